package app.download;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import e.j.a.m;
import e.j.a.n;
import e.j.a.o;
import e.j.a.q;
import e.j.a.s.g_2;
import e.j.a.v.j_2;
import e.j.b.h_2;
import e.j.b.i_2;
import e.j.b.k;
import e.j.b.p;
import e.j.b.r;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.text.TextUtils2;

public class DownloadManager {

    /**
     * Starts one high-priority download of downloadURL to assetPath and reports start, progress
     * and outcome through callback.
     */
    public void download(Context context, String downloadURL, final String assetPath, DownloadCallback callback) {

        Context appContext = context.getApplicationContext();
        e.j.b.e_2 defaultDownloader = e.j.a.z.b.h;
        m networkType = m.GLOBAL_OFF;
        r logger = e.j.a.z.b.j;
        k defaultServerDownloader = e.j.a.z.b.i;
        e.j.b.b storageResolver = new e.j.b.b(appContext, h_2.C(appContext));
        o defaultSort = e.j.a.z.b.f;
        boolean isLibraryLogger = logger instanceof i_2;
        // Logging is turned off before the configuration is built from this logger.
        logger.setEnabled(false);
        if (isLibraryLogger) {
            i_2 libraryLogger = (i_2) logger;
            // The default tag is renamed to match the namespace used below.
            if (Objects.equals(libraryLogger.b, "fetch2")) {
                libraryLogger.b = "LibGlobalFetchLib";
            }
        }
        e.j.a.e_2 fetchConfiguration = new e.j.a.e_2(appContext, "LibGlobalFetchLib", 1, 2000L, false,
                defaultDownloader, networkType, logger, true, true, defaultServerDownloader, false, true,
                storageResolver, null, null, null, defaultSort, null, 300000L, true, -1, true, null);
        e.j.a.v.h_2.b modules;
        // Reuse the modules cached for this namespace, or create and cache new ones
        synchronized (e.j.a.v.h_2.a_4) {
            // Modules are cached per namespace, so each call reuses the handler, database and
            // providers from the first call with "LibGlobalFetchLib".
            e.j.a.v.h_2.a cached = e.j.a.v.h_2.b.get(fetchConfiguration.b);
            if (cached != null) {
                modules = new e.j.a.v.h_2.b(fetchConfiguration, cached.a_4, cached.b, cached.c, cached.d,
                        cached.e_4, cached.f, cached.g_3);
            } else {
                p handlerWrapper = new p(fetchConfiguration.b, fetchConfiguration.q);
                e.j.a.v.k liveSettings = new e.j.a.v.k(fetchConfiguration.b);
                e.j.a.s.f_2<e.j.a.s.e_2> customDatabase = fetchConfiguration.p;
                e.j.a.s.f_2 database = customDatabase == null
                        ? new g_2(fetchConfiguration.a_4, fetchConfiguration.b, fetchConfiguration.h,
                        new e.j.a.s.i.a[]{new e.j.a.s.i.d_2(), new e.j.a.s.i.g_2(), new e.j.a.s.i.f_2(),
                        new e.j.a.s.i.c_2(), new e.j.a.s.i.b(), new e.j.a.s.i.e_2()}, liveSettings,
                        fetchConfiguration.m,
                        new e.j.b.b(fetchConfiguration.a_4, h_2.C(fetchConfiguration.a_4))) : customDatabase;
                e.j.a.s.h_2 databaseManager = new e.j.a.s.h_2(database);
                e.j.a.y.a downloadProvider = new e.j.a.y.a(databaseManager);
                e.j.a.t.b groupProvider = new e.j.a.t.b(fetchConfiguration.b);
                e.j.a.y.b infoProvider = new e.j.a.y.b(fetchConfiguration.b, downloadProvider);
                j_2 coordinator = new j_2(fetchConfiguration.b, infoProvider, downloadProvider, e.j.a.v.h_2.c);
                modules = new e.j.a.v.h_2.b(fetchConfiguration, handlerWrapper, databaseManager, downloadProvider,
                        infoProvider, e.j.a.v.h_2.c, groupProvider, coordinator);
                Map<String, e.j.a.v.h_2.a> cache = e.j.a.v.h_2.b;
                String namespace = fetchConfiguration.b;
                e.j.a.v.h_2.a entry;
                entry = new e.j.a.v.h_2.a(handlerWrapper, databaseManager, downloadProvider, infoProvider,
                        e.j.a.v.h_2.c, groupProvider, coordinator, modules.d);
                cache.put(namespace, entry);
            }
            // The shared handler counts its users; the count rises only while the handler is not
            // yet closed, and stays inside the cache lock so it cannot race another call.
            p sharedHandler = modules.g_3;
            synchronized (sharedHandler.a) {
                if (!sharedHandler.b) {
                    sharedHandler.c++;
                }
            }
        }
        e.j.a.e_2 moduleConfiguration = modules.f;
        e.j.a.v.c_2 fetchImpl = new e.j.a.v.c_2(moduleConfiguration.b, moduleConfiguration, modules.g_3, modules.k,
                modules.e_4, moduleConfiguration.h, modules.l, modules.h);
        final e.j.a.d_2 fetch = fetchImpl;
        q request = new e.j.a.p(downloadURL, assetPath);
        request.e_4 = n.HIGH;
        request.f = m.ALL;
        request.a("clientKey", "YOUR_CLIENT_KEY");
        List requests = h_2.Y(request);
        e.j.a.v.f_2 enqueueCallback = new e.j.a.v.f_2<>(fetchImpl, NoOpDownloadListener.INSTANCE,
                NoOpRequestListener.INSTANCE);
        // Enqueue is refused on a closed instance; the check and the posted work share the
        // instance lock so a concurrent close cannot slip between them.
        synchronized (fetchImpl.b) {
            if (fetchImpl.c) {
                throw new e.j.a.u.a("This fetch instance has been closed. Create a new instance using the builder.");
            }
            fetchImpl.h.b(new e.j.a.v.g_2(fetchImpl, requests, enqueueCallback, NoOpDownloadListener.INSTANCE));
        }
        e.j.a.j_2 listener = new e.j.a.j_2() {
            @Override
            public void a(e.j.a.a download, List<? extends e.j.b.c_2> downloadBlocks, int totalBlocks) {
                 callback.downloadStarted();
            }

            @Override
            public void b(e.j.a.a download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
                 callback.downloadProgress(download.R());
            }

            @Override
            public void d(e.j.a.a download, e.j.b.c_2 downloadBlock, int totalBlocks) {

            }

            @Override
            public void g(e.j.a.a download) {

            }

            @Override
            public void j(e.j.a.a download) {

            }

            @Override
            public void k(e.j.a.a download) {

            }

            @Override
            public void m(e.j.a.a download) {

            }

            @Override
            public void o(e.j.a.a download) {

            }

            @Override
            public void s(e.j.a.a download) {

            }

            @Override
            public void v(e.j.a.a download) {
                 callback.done(true, assetPath);
            }

            @Override
            public void c(e.j.a.a download, e.j.a.c_2 error, Throwable throwable) {
                // On error the instance is closed unless it already is; later callbacks for it
                // then stop.
                if (!fetch.a()) {
                    fetch.close();
                }
                 callback.done(false, null);
                // requireNonNull throws here if no throwable is supplied, after the callback has
                // already run.
                Log.d("TAG", "onError: "+ Objects.requireNonNull(throwable).getLocalizedMessage());

            }

            @Override
            public void w(e.j.a.a download, boolean waitingOnNetwork) {

            }
        };
        // The listener is registered only after the request was queued, so events raised before
        // this point are not delivered to it.
        synchronized (fetchImpl.b) {
            if (fetchImpl.c) {
                throw new e.j.a.u.a("This fetch instance has been closed. Create a new instance using the builder.");
            }
            fetchImpl.h.b(new e.j.a.v.d_2(fetchImpl, listener, false, false));
        }
    }

    public interface DownloadCallback {
        void done(boolean status, String assetPath);
        void downloadStarted();
        void downloadProgress(int progress);
    }

    /**
     * True when the small wallpaper icon exists under hidden assets/wallpaper; the context is not
     * used.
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
     * Deletes children depth-first, stops on the first child that cannot be deleted, then deletes
     * dir itself.
     */
    public static boolean deleteRecursively(File dir) {
        try {
            if (dir.isDirectory())
                for (String child : Objects.requireNonNull(dir.list())) {
                    if (!deleteRecursively(new File(dir, child)))
                        return false;
                }
        } catch (Exception e){
            Log.d("Util", TextUtils2.newBuilder("op_delete_dir: ").append(e.getLocalizedMessage()).toString());
        }
        return dir.delete();
    }

    /**
     * Copies until end of stream, then closes both streams; errors while closing are only logged,
     * but read or write errors propagate.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buf = new byte[8192];
        int len;
        while((len = input.read(buf)) != -1) {
            output.write(buf, 0, len);
        }
        try {
            input.close();
            output.flush();
            output.close();
        } catch (Exception e) {
            Log.d("TAG", TextUtils2.newBuilder("cp_helper: ").append(e.getLocalizedMessage()).toString());
        }
    }

    /**
     * Extracts every entry into targetDirectory, creating parent folders as needed; existing files
     * are overwritten.
     */
    public static void unzip(File zipFile, File targetDirectory) throws IOException {
        try (ZipInputStream zis = new ZipInputStream(
                new BufferedInputStream(new FileInputStream(zipFile)))) {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            String targetPath = targetDirectory.getCanonicalPath();
            while ((ze = zis.getNextEntry()) != null) {
                File file = new File(targetDirectory, ze.getName());
                // Refuse entries that would be written outside the target directory
                String filePath = file.getCanonicalPath();
                // The separator suffix keeps a sibling like "/out2" from passing as inside "/out".
                if (!filePath.equals(targetPath) && !filePath.startsWith(targetPath + File.separator))
                    throw new IOException("Entry is outside of the target directory: " + ze.getName());
                File dir = ze.isDirectory() ? file : file.getParentFile();
                // The parent is null only for a path with no parent; requireNonNull throws instead
                // of failing later.
                if (!Objects.requireNonNull(dir).isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                // Directory entries need only the folder created above.
                if (ze.isDirectory())
                    continue;
                try (FileOutputStream fout = new FileOutputStream(file)) {
                    while ((count = zis.read(buffer)) != -1)
                        fout.write(buffer, 0, count);
                }
            }
        }
    }

}
