package app.iconpack.task;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.iconpack.ui.IconPackItem;

import java.util.ArrayList;

/**
 * Runs the download on the background thread and hands the last "data_link" found to the callback;
 * the callback reports LoadStatus.FAILED when no link was found.
 */
public class IconPackTask extends AsyncTask<String, Void, String> implements ThemeDownloader.DownloadListener {

    public static final String TAG = "GetIconPackData";

    public String themeLink = null;
    // The packs read from "icon_packs"; stays empty when the download or the parse fails.
    public final ArrayList<IconPackItem> iconPacks = new ArrayList<>();
    public final Callback listener;

    public interface Callback {
        void onResult(String data, LoadStatus status);

        /**
         * Also receives the icon packs. By default it passes on only the link, so a callback
         * written as a lambda still works.
         */
        default void onResult(String data, LoadStatus status, ArrayList<IconPackItem> iconPacks) {
            onResult(data, status);
        }
    }

    public IconPackTask(Callback listener) {
        Log.d(TAG, "GetIconPackData called");
        this.listener = listener;
    }


    @Override
    public String doInBackground(String... strings) {
        Log.d(TAG, "doInBackground starts");

        String destinationLink = "https://themes.example/testings/raw/master/old_themes/dream_pixel/theme.json";

        ThemeDownloader themeDownloader = new ThemeDownloader(this);

        themeDownloader.download(destinationLink);

        Log.d(TAG, "doInBackground ends");

        // Returns whatever onDownloadComplete stored before download returned; if the listener is
        // called later, or never, this stays null.
        return themeLink;
    }

    @Override
    public void onPostExecute(String linkUrl) {
        Log.d(TAG, "onPostExecute starts");

        if (listener != null) {

            // Passes the field rather than the linkUrl argument; both hold the same value, since
            // doInBackground returned it.
            listener.onResult(themeLink, themeLink != null ? LoadStatus.OK : LoadStatus.FAILED, iconPacks);
        }

        Log.d(TAG, "onPostExecute ends");
    }

    @Override
    public void onDownloadComplete(String linkUrl, LoadStatus status) {
        if (status == LoadStatus.OK) {
            try {
                JSONObject jsonData = new JSONObject(linkUrl);
                JSONArray itemsArray = jsonData.getJSONArray("theme_data");

                // Each pass overwrites themeLink, so only the last entry's link is kept; an empty
                // array leaves it null.
                for (int i = 0; i < itemsArray.length(); i++) {
                    JSONObject jsonObject = itemsArray.getJSONObject(i);
                    String link = jsonObject.getString("data_link");
                    themeLink = link;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "onDownloadComplete: Error processing Json data " + e.getMessage());
            }
            // Read apart from "theme_data", so the packs still load when that array is missing.
            try {
                JSONArray packsArray = new JSONObject(linkUrl).getJSONArray("icon_packs");
                for (int i = 0; i < packsArray.length(); i++) {
                    JSONObject pack = packsArray.getJSONObject(i);
                    iconPacks.add(new IconPackItem(pack.getString("name"), pack.getString("preview"),
                            pack.getString("link"), pack.optBoolean("pro"), pack.optBoolean("featured")));
                }
            } catch (JSONException e) {
                Log.e(TAG, "onDownloadComplete: Error processing icon packs " + e.getMessage());
            }
        }
    }

}
