// Stand-in for the Fetch download manager's Fetch (com.tonyodev.fetch2), which no registry serves.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads each enqueued request on its own background thread through URL.openConnection(), so a
 * URLStreamHandlerFactory installed in this JVM serves it. Every event is posted to the main
 * thread and goes to the listeners registered when it is delivered.
 */
public interface Fetch {

    Fetch enqueue(Request request, Func<Request> func, Func<Error> func2);

    Fetch addListener(FetchListener listener);

    boolean isClosed();

    void close();

    final class Impl implements Fetch {

        private final String namespace;
        private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();
        private volatile boolean closed;

        private Impl(FetchConfiguration configuration) {
            this.namespace = configuration.namespace;
        }

        public static Fetch getInstance(FetchConfiguration configuration) {
            return new Impl(configuration);
        }

        /**
         * Starts the download and reports the accepted request to func. Enqueuing itself cannot
         * fail here, so func2 is never called: every failure reaches the listeners' onError.
         */
        @Override
        public Fetch enqueue(Request request, Func<Request> func, Func<Error> func2) {
            checkOpen();
            if (func != null) {
                post(() -> func.call(request));
            }
            // Each request gets a thread of its own at once, whatever its priority or network
            // type, and there is no limit on how many run together. The real Fetch queues
            // downloads and runs them up to its concurrent-download limit.
            Thread worker = new Thread(() -> download(request), namespace + " " + request.url);
            worker.setDaemon(true);
            worker.start();
            return this;
        }

        @Override
        public Fetch addListener(FetchListener listener) {
            checkOpen();
            listeners.add(listener);
            return this;
        }

        @Override
        public boolean isClosed() {
            return closed;
        }

        /**
         * Drops the listeners; downloads in flight stop at their next read and report nothing.
         */
        @Override
        public void close() {
            closed = true;
            listeners.clear();
        }

        private void checkOpen() {
            if (closed) {
                // The real Fetch throws its own FetchException with this message. This stub throws
                // IllegalStateException, so code that catches FetchException will not catch it
                // here.
                throw new IllegalStateException("This fetch instance has been closed. Create a new instance using the builder.");
            }
        }

        private void download(Request request) {
            URLConnection connection = null;
            InputStream in;
            try {
                connection = new URL(request.url).openConnection();
                for (Map.Entry<String, String> header : request.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                connection.connect();
                if (connection instanceof HttpURLConnection) {
                    int code = ((HttpURLConnection) connection).getResponseCode();
                    if (code < 200 || code > 299) {
                        throw new IOException("HTTP " + code + " for " + request.url);
                    }
                }
                in = connection.getInputStream();
            } catch (IOException | RuntimeException e) {
                disconnect(connection);
                fail(Error.REQUEST_NOT_SUCCESSFUL, e, -1);
                return;
            }
            long total = connection.getContentLengthLong();
            File file = new File(request.file);
            File parent = file.getParentFile();
            OutputStream out;
            try {
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("Failed to create folder " + parent);
                }
                out = new FileOutputStream(file);
            } catch (IOException e) {
                closeQuietly(in);
                disconnect(connection);
                fail(Error.FILE_NOT_CREATED, e, -1);
                return;
            }
            int started = progress(0, total);
            post(() -> {
                for (FetchListener listener : listeners) {
                    listener.onStarted(new Download(started), Collections.emptyList(), 1);
                }
            });
            long start = System.currentTimeMillis();
            long downloaded = 0;
            int reported = started;
            try (InputStream input = in; OutputStream output = out) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = input.read(buffer)) != -1) {
                    if (closed) {
                        throw new IOException("This fetch instance has been closed.");
                    }
                    output.write(buffer, 0, count);
                    downloaded += count;
                    int percent = progress(downloaded, total);
                    if (percent != reported) {
                        reported = percent;
                        long elapsed = Math.max(1, System.currentTimeMillis() - start);
                        long perSecond = downloaded * 1000 / elapsed;
                        long eta = total > 0 && perSecond > 0 ? (total - downloaded) * 1000 / perSecond : -1;
                        post(() -> {
                            for (FetchListener listener : listeners) {
                                listener.onProgress(new Download(percent), eta, perSecond);
                            }
                        });
                    }
                }
            } catch (IOException e) {
                disconnect(connection);
                // A partial file would pass for a finished one, so it is removed.
                file.delete();
                if (!closed) {
                    fail(Error.UNKNOWN_IO_ERROR, e, reported);
                }
                return;
            }
            disconnect(connection);
            post(() -> {
                for (FetchListener listener : listeners) {
                    listener.onCompleted(new Download(100));
                }
            });
        }

        private void fail(Error error, Throwable throwable, int progress) {
            post(() -> {
                for (FetchListener listener : listeners) {
                    listener.onError(new Download(progress), error, throwable);
                }
            });
        }

        private static int progress(long downloaded, long total) {
            return total > 0 ? (int) (downloaded * 100 / total) : -1;
        }

        private static void closeQuietly(InputStream in) {
            try {
                in.close();
            } catch (IOException ignored) {
                // Nothing more can be done with a stream that was never read.
            }
        }

        private static void disconnect(URLConnection connection) {
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }

        private static void post(Runnable event) {
            new Handler(Looper.getMainLooper()).post(event);
        }
    }
}
