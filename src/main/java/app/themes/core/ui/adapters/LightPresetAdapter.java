/*
 * Both adapters bind the shared item_preset holder from DarkPresetAdapter, so the preview parts
 * and the way they are shown by screen stay alike for light and dark presets. Each bind reads the
 * "colors" preferences again.
 */
package app.themes.core.ui.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import h7.hamzio.emuithemeotg.R;

import java.util.List;

/**
 * Lists the light presets in the same item as the dark ones. A light preset has one action bar
 * colour, so only "app_name" changes what a bind shows.
 */
public class LightPresetAdapter extends RecyclerView.Adapter<DarkPresetAdapter.PresetViewHolder> {

    public List<LightPreset> presets;
    public Context context;

    public LightPresetAdapter(List<LightPreset> presets, Context context) {
        this.presets = presets;
        this.context = context;
    }

    @NonNull
    @Override
    public DarkPresetAdapter.PresetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DarkPresetAdapter.PresetViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preset, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DarkPresetAdapter.PresetViewHolder holder, int position) {
        LightPreset preset = presets.get(position);
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("colors", Context.MODE_PRIVATE);
        // preset.actionbar goes in as both the apps and the main colour, so the apps action bar,
        // the quick settings panel and the dialer parts all show the same colour whatever the
        // spinner stored.
        holder.show(prefs.getString("app_name", "apps"), preset.name, preset.background, preset.actionbar,
                preset.actionbar, preset.accent, preset.proOnly);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list draws nothing instead of failing before presets
        // are set.
        return presets == null ? 0 : presets.size();
    }
}
