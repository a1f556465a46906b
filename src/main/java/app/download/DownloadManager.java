/*
 * Downloads a URL to a local file with the Fetch library and passes its start, progress,
 * completion and error events to a caller's DownloadCallback. It also offers static file helpers:
 * a check for a cached icon file, recursive deletion, stream copying and zip extraction. The
 * download method returns as soon as the request is queued, and all results arrive later through
 * the listener it registers. The helpers share no state and can be called in any order.
 */
package app.download;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.DownloadBlock;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.text.TextUtils2;

public class DownloadManager {

    /**
     * Builds a Fetch instance, queues one high-priority request that writes to assetPath, then
     * registers a listener that turns Fetch events into callback calls. Events are forwarded
     * without checking which download they belong to.
     */
    public void download(Context context, String downloadURL, final String assetPath, DownloadCallback callback) {

        // The application context outlives any Activity, so the Fetch instance holds no reference
        // to a screen that may be destroyed.
        Context appContext = context.getApplicationContext();
        // The namespace is fixed, so every call builds its configuration with the same namespace
        // string.
        FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(appContext)
                .setNamespace("LibGlobalFetchLib")
                .build();
        final Fetch fetch = Fetch.Impl.getInstance(fetchConfiguration);
        // The second argument is the file path Fetch writes to, and it is the same path later
        // reported on success.
        Request request = new Request(downloadURL, assetPath);
        request.setPriority(Priority.HIGH);
        request.setNetworkType(NetworkType.ALL);
        request.addHeader("clientKey", "YOUR_CLIENT_KEY");
        // Success and failure of the enqueue call itself go to functions that do nothing, so the
        // outcome is seen only through the listener events below.
        fetch.enqueue(request, NoOpDownloadListener.INSTANCE, NoOpRequestListener.INSTANCE);
        FetchListener listener = new FetchListener() {
            @Override
            public void onStarted(Download download, List<? extends DownloadBlock> downloadBlocks, int totalBlocks) {
                 callback.downloadStarted();
            }

            @Override
            public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
                 // Passes on Fetch's integer progress percentage for the download.
                 callback.downloadProgress(download.getProgress());
            }

            @Override
            public void onDownloadBlockUpdated(Download download, DownloadBlock downloadBlock, int totalBlocks) {

            }

            @Override
            public void onAdded(Download download) {

            }

            @Override
            public void onPaused(Download download) {

            }

            @Override
            public void onResumed(Download download) {

            }

            @Override
            public void onCancelled(Download download) {

            }

            @Override
            public void onRemoved(Download download) {

            }

            @Override
            public void onDeleted(Download download) {

            }

            @Override
            public void onCompleted(Download download) {
                 // Reports the path the caller passed in, not a path read from the Download
                 // object.
                 callback.done(true, assetPath);
            }

            @Override
            public void onError(Download download, Error error, Throwable throwable) {
                // The isClosed check means repeated error events close the instance at most once.
                if (!fetch.isClosed()) {
                    fetch.close();
                }
                 // The path is null on failure, so a DownloadCallback must check status before it
                 // uses the path.
                 callback.done(false, null);
                // The library may report an error without a throwable; Log takes a null one.
                Log.d("TAG", "onError: " + error, throwable);

            }

            @Override
            public void onQueued(Download download, boolean waitingOnNetwork) {

            }
        };
        fetch.addListener(listener);
    }

    /**
     * done runs once per completion or error event; downloadProgress receives the value from
     * Download.getProgress.
     */
    public interface DownloadCallback {
        void done(boolean status, String assetPath);
        void downloadStarted();
        void downloadProgress(int progress);
    }

    /**
     * Only tests whether a file exists at the built wallpaper icon path on external storage; its
     * size and contents are not checked.
     */
    public static boolean isIconCached(Context context){
        String iconCachePath = TextUtils2.appendTwo(new StringBuilder()
                .append(Environment.getExternalStorageDirectory())
                .append(StoragePaths.separator)
                .append(".peafowl")
                .append(StoragePaths.separator)
                .append("assets")
                .append(StoragePaths.separator)
                .append("wallpaper"), StoragePaths.separator, "icon_small.jpg");
        return new File(iconCachePath).exists();
    }

    /**
     * Deletes depth first, because File.delete fails on a directory that still has entries. It
     * stops at the first child that cannot be deleted and returns false, leaving the remaining
     * children in place. A plain file skips the loop and is simply deleted.
     */
    public static boolean deleteRecursively(File dir) {
        try {
            // File.list returns null on an I/O error. requireNonNull turns that into an exception
            // that is caught, logged, and then followed by the attempt to delete dir itself.
            if (dir.isDirectory())
                for (String child : Objects.requireNonNull(dir.list())) {
                    if (!deleteRecursively(new File(dir, child)))
                        return false;
                }
        } catch (Exception e){
            Log.d("Util", TextUtils2.newBuilder("op_delete_dir: ").append(e.getLocalizedMessage()).toString());
        }
        // Returns false when dir still holds entries or cannot be removed.
        return dir.delete();
    }

    /**
     * Copies until end of stream, then closes both streams, also when a read or write fails; errors
     * while flushing or closing are logged and propagate like read or write errors.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        // Uses an 8 KiB chunk. A read may fill less than the buffer, so only len bytes are written
        // each time.
        byte[] buf = new byte[8192];
        int len;
        try {
            while((len = input.read(buf)) != -1) {
                output.write(buf, 0, len);
            }
        } catch (IOException e) {
            input.close();
            output.close();
            throw e;
        }
        try {
            input.close();
            // The flush comes before close so that buffered output reaches the underlying stream
            // before it is released.
            output.flush();
            output.close();
        } catch (Exception e) {
            Log.d("TAG", TextUtils2.newBuilder("cp_helper: ").append(e.getLocalizedMessage()).toString());
            throw e;
        }
    }

    /**
     * Extracts each entry of zipFile under targetDirectory and creates directories as needed. An
     * existing file with the same name is overwritten, and an entry that resolves outside the
     * target throws IOException, which stops extraction and keeps the entries already written.
     */
    public static void unzip(File zipFile, File targetDirectory) throws IOException {
        try (ZipInputStream zis = new ZipInputStream(
                new BufferedInputStream(new FileInputStream(zipFile)))) {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            // Canonical paths resolve ".." and symbolic links, so both sides of the containment
            // check are compared in the same form.
            String targetPath = targetDirectory.getCanonicalPath();
            while ((ze = zis.getNextEntry()) != null) {
                File file = new File(targetDirectory, ze.getName());
                // Refuse entries that would be written outside the target directory
                String filePath = file.getCanonicalPath();
                // The separator suffix matters. With target /data/out, the entry "../outside/a"
                // resolves to /data/outside/a. That path starts with "/data/out" but not with
                // "/data/out/", so it is rejected.
                if (!filePath.equals(targetPath) && !filePath.startsWith(targetPath + File.separator))
                    throw new IOException("Entry is outside of the target directory: " + ze.getName());
                // For file entries the parent directory is created here, so nested files extract
                // even when the archive has no directory entries for them.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!Objects.requireNonNull(dir).isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                try (FileOutputStream fout = new FileOutputStream(file)) {
                    // read returns -1 at the end of the current entry, not the whole archive;
                    // getNextEntry then moves on to the next entry.
                    while ((count = zis.read(buffer)) != -1)
                        fout.write(buffer, 0, count);
                }
            }
        }
    }

}
