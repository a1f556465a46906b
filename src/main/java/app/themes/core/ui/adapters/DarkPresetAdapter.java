package app.themes.core.ui.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import h7.hamzio.emuithemeotg.R;

import java.util.List;

/**
 * Lists the dark presets, each as a small preview in its colours. Every bind reads "actinbar"
 * and "app_name" from the "colors" preferences again, so the fragment's notifyDataSetChanged
 * after either changes redraws the previews to match.
 */
public class DarkPresetAdapter extends RecyclerView.Adapter<DarkPresetAdapter.PresetViewHolder> {

    /**
     * The list is kept, not copied. Changes to it show once the adapter is notified, and null
     * counts as no items.
     */
    public List<DarkPreset> presets;
    public Context context;

    /**
     * The item of both preset lists (item_preset).
     */
    public static class PresetViewHolder extends RecyclerView.ViewHolder {
        public View preview;
        public View quickSettings;
        public View actionbar;
        public View accent;
        public View dialpad;
        public TextView name;
        public TextView proBadge;

        public PresetViewHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.preset_preview);
            quickSettings = itemView.findViewById(R.id.preset_quick_settings);
            actionbar = itemView.findViewById(R.id.preset_actionbar);
            accent = itemView.findViewById(R.id.preset_accent);
            dialpad = itemView.findViewById(R.id.preset_dialpad);
            name = itemView.findViewById(R.id.preset_name);
            proBadge = itemView.findViewById(R.id.preset_pro);
        }

        /**
         * Shows the screen named by app ("apps", "systemui" or "dialer"; anything else counts as
         * "apps") the way the preset would colour it: apps get appsActionbar on their action bar,
         * systemui gets mainActionbar on the quick settings panel, the dialer gets mainActionbar
         * on its action bar and dial pad. The accent square stands for the accent-coloured parts.
         */
        public void show(String app, String presetName, String background, String appsActionbar,
                         String mainActionbar, String accentColor, boolean proOnly) {
            name.setText(presetName);
            proBadge.setVisibility(proOnly ? View.VISIBLE : View.GONE);
            // Visibility is set for every part on every bind, because a recycled holder keeps
            // what its previous position showed.
            quickSettings.setVisibility("systemui".equals(app) ? View.VISIBLE : View.GONE);
            actionbar.setVisibility("systemui".equals(app) ? View.GONE : View.VISIBLE);
            dialpad.setVisibility("dialer".equals(app) ? View.VISIBLE : View.GONE);
            // Colours are applied in this order, and the first bad one stops the rest. Parts after
            // it keep the colours of whatever position this holder showed before.
            try {
                preview.setBackgroundColor(Color.parseColor(background));
                quickSettings.setBackgroundColor(Color.parseColor(mainActionbar));
                actionbar.setBackgroundColor(Color.parseColor("dialer".equals(app) ? mainActionbar : appsActionbar));
                dialpad.setBackgroundColor(Color.parseColor(mainActionbar));
                accent.setBackgroundColor(Color.parseColor(accentColor));
            } catch (RuntimeException e) {
                // A missing or malformed colour leaves the rest of the preview as it was.
                Log.e("Constraints", "preset " + presetName + ": " + e.getMessage());
            }
        }
    }

    public DarkPresetAdapter(List<DarkPreset> presets, Context context) {
        this.presets = presets;
        this.context = context;
    }

    @NonNull
    @Override
    public PresetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself. The parent is still
        // passed so item_preset's layout params apply.
        return new PresetViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preset, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PresetViewHolder holder, int position) {
        // RecyclerView binds only positions below getItemCount, so presets is not null here.
        DarkPreset preset = presets.get(position);
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("colors", Context.MODE_PRIVATE);
        // The apps action bar shows the variant the spinner stored, as applyDarkPreset uses it
        // for "color_actionbar"; the quick settings panel and the dialer always take actionbar.
        String appsActionbar;
        // Any value other than "02" or "03", a missing key included, falls back to actionbar.
        switch (prefs.getString("actinbar", "01")) {
            case "02":
                appsActionbar = preset.actionbar2;
                break;
            case "03":
                appsActionbar = preset.actionbar3;
                break;
            default:
                appsActionbar = preset.actionbar;
                break;
        }
        // A missing "app_name" shows the apps preview.
        holder.show(prefs.getString("app_name", "apps"), preset.name, preset.background, appsActionbar,
                preset.actionbar, preset.accent, preset.proOnly);
    }

    @Override
    public int getItemCount() {
        return presets == null ? 0 : presets.size();
    }
}
