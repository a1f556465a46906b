package app.iconpack.task;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * Fetches the text at a URL on the calling thread, so the listener has been called by the time
 * download returns. Any failure (connection, answer other than 200, read) is reported as
 * LoadStatus.FAILED with null text.
 */
public class ThemeDownloader {

    public static final String TAG = "ThemeDownloader";

    public final DownloadListener listener;

    public interface DownloadListener {
        void onDownloadComplete(String text, LoadStatus status);
    }

    public ThemeDownloader(DownloadListener listener) {
        this.listener = listener;
    }

    public void download(String link) {
        String text = null;
        URLConnection connection = null;
        try {
            connection = new URL(link).openConnection();
            // Each timeout bounds a single wait, not the whole fetch, so a slow but steady body
            // can take longer than 15 s.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Non-HTTP connections skip the status check and are read as they are.
            if (connection instanceof HttpURLConnection
                    && ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Answer " + ((HttpURLConnection) connection).getResponseCode() + " for " + link);
            }
            StringBuilder builder = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops the line ending, so every line, the last included, ends in
                    // one '\n'. An empty body still reports OK with empty text.
                    builder.append(line).append('\n');
                }
            }
            text = builder.toString();
        } catch (IOException e) {
            Log.e(TAG, "download: " + e.getMessage());
        } finally {
            // This runs on failure too, after the reader has been closed.
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }

        // Called outside the try, so an exception thrown by the listener is not taken for a
        // failed download.
        if (listener != null) {
            if (text != null) {
                listener.onDownloadComplete(text, LoadStatus.OK);
            } else {
                listener.onDownloadComplete(null, LoadStatus.FAILED);
            }
        }
    }
}
