/*
 * Shows a list of IconPackItem in RecyclerView cells inflated from item_iconpack. Each bind loads
 * the item's preview URL through Picasso into the icon view, using ic_thumb while loading and on
 * error, and shows the pro badge only for pro items. A null or empty list is reported as two cells
 * that get only the ic_thumb image. The list is kept by reference and read again on every count
 * and bind.
 */
package app.iconpack.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import h7.hamzio.emuithemeotg.R;

import java.util.List;

public class IconPackAdapter extends RecyclerView.Adapter {
  public List<IconPackItem> icons;

  public static class IconViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public ImageView proBadge;

    public IconViewHolder(View itemView) {
      super(itemView);
      icon = itemView.findViewById(R.id.icon);
      proBadge = itemView.findViewById(R.id.isPro);
    }
  }

  public IconPackAdapter(List<IconPackItem> icons, Context context) {
    this.icons = icons;
  }

  @Override // RecyclerView.Adapter
  public int getItemCount() {
    if (this.icons != null && this.icons.size() != 0) {
      return this.icons.size();
    }
    return 2;
  }

  /**
   * Returns null for a null or empty list, including for the two placeholder positions; otherwise
   * an index outside the list throws IndexOutOfBoundsException from List.get.
   */
  public IconPackItem getItem(int i) {
    if (this.icons == null || this.icons.size() == 0) {
      return null;
    }
    return this.icons.get(i);
  }

  @Override // RecyclerView.Adapter
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup
                                                    viewGroup, int i) {
    return new IconViewHolder(LayoutInflater.from(viewGroup.
            getContext()).inflate(R.layout.item_iconpack, viewGroup, false));
  }

  @Override // RecyclerView.Adapter
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
    IconViewHolder iconViewHolder = (IconViewHolder) holder;
    try {
      // A null or an empty list shows the placeholder thumbnail in each of the two placeholder
      // cells that getItemCount reports for it.
      if (this.icons == null || this.icons.isEmpty()) {
        iconViewHolder.icon.setImageResource(R.drawable.ic_thumb);
        return;
      }
      IconPackItem iconPackItem = this.icons.get(i);
      Picasso loader = Picasso.get();
      String str = iconPackItem.previewUrl;
      RequestCreator load;
      if (loader == null) {
        throw null;
      } else if (str == null) {
        load = loader.load((Uri) null);
      } else if (str.trim().length() != 0) {
        Uri uri = Uri.parse(str);
        load = loader.load(uri);
      } else {
        // A blank URL, such as one of only spaces, throws here; the empty catch below swallows it,
        // so the cell keeps its previous image and badge state.
        throw new IllegalArgumentException("Path must not be empty.");
      }
      // This resource is set as both error and placeholder, so the same thumbnail shows while
      // loading and on failure.
      load.error(R.drawable.ic_thumb);
      load.placeholder(R.drawable.ic_thumb);
      load.into(iconViewHolder.icon, null);
      // Both branches are needed because holders are reused across positions; a badge left VISIBLE
      // from a pro item would otherwise stay on the next non-pro one.
      if (!iconPackItem.pro) {
        iconViewHolder.proBadge.setVisibility(View.GONE);
      } else {
        iconViewHolder.proBadge.setVisibility(View.VISIBLE);
      }
    } catch (Exception unused) {
    }
  }
}
