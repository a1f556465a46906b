/*
 * Fetches the theme JSON and turns its two preset arrays into DarkPreset and LightPreset lists for
 * the colours screen. doInBackground calls ThemeDownloader on the worker thread, and because
 * download is synchronous, onDownloadComplete fills both lists before doInBackground returns.
 * onPostExecute then runs on the main thread and hands those same list objects to the listener.
 */
package app.themes.core.ui.tasks;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.iconpack.task.LoadStatus;
import app.iconpack.task.ThemeDownloader;
import app.themes.core.ui.adapters.DarkPreset;
import app.themes.core.ui.adapters.LightPreset;

import java.util.ArrayList;

/**
 * Loads the theme JSON on the background thread and hands its "presets_dark" and "presets_light"
 * arrays to the listener; both lists stay empty when the download or the parse fails.
 */
public class ColorsTask extends AsyncTask<Void, Void, Void> implements ThemeDownloader.DownloadListener {

    public static final String TAG = "ColorsTask";

    /**
     * Written only from onDownloadComplete on the worker thread, and read in onPostExecute after
     * doInBackground has finished.
     */
    public final ArrayList<DarkPreset> darkPresets = new ArrayList<>();
    public final ArrayList<LightPreset> lightPresets = new ArrayList<>();
    public final Listener listener;

    public interface Listener {
        void onPresetsLoaded(ArrayList<DarkPreset> darkPresets, ArrayList<LightPreset> lightPresets);
    }

    public ColorsTask(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Void doInBackground(Void... voids) {
        // The same theme JSON that IconPackTask reads; download returns after onDownloadComplete.
        new ThemeDownloader(this).download("https://themes.example/testings/raw/master/old_themes/dream_pixel/theme.json");
        return null;
    }

    @Override
    public void onPostExecute(Void unused) {
        if (listener != null) {
            // The task's own lists are passed, not copies, so the listener receives whatever
            // parsing managed to add.
            listener.onPresetsLoaded(darkPresets, lightPresets);
        }
    }

    @Override
    public void onDownloadComplete(String text, LoadStatus status) {
        // FAILED adds nothing, so the listener receives two empty lists.
        if (status == LoadStatus.OK) {
            try {
                JSONObject jsonData = new JSONObject(text);
                // getJSONArray and getString throw on a missing key. The catch below then stops
                // parsing at that point, and entries already added stay. For example, a valid
                // "presets_dark" with no "presets_light" leaves the dark list filled and the light
                // list empty.
                JSONArray darkArray = jsonData.getJSONArray("presets_dark");
                for (int i = 0; i < darkArray.length(); i++) {
                    JSONObject preset = darkArray.getJSONObject(i);
                    // optBoolean gives false when "pro" is absent, so a preset without the key
                    // counts as free.
                    darkPresets.add(new DarkPreset(preset.getString("name"), preset.getString("background"),
                            preset.getString("actionbar"), preset.getString("actionbar2"), preset.getString("actionbar3"),
                            preset.getString("accent"), preset.optBoolean("pro")));
                }
                JSONArray lightArray = jsonData.getJSONArray("presets_light");
                for (int i = 0; i < lightArray.length(); i++) {
                    JSONObject preset = lightArray.getJSONObject(i);
                    lightPresets.add(new LightPreset(preset.getString("name"), preset.getString("background"),
                            preset.getString("actionbar"), preset.getString("accent"), preset.optBoolean("pro")));
                }
            } catch (JSONException e) {
                Log.e(TAG, "onDownloadComplete: Error processing presets " + e.getMessage());
            }
        }
    }
}
