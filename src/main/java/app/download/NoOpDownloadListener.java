/*
 * A stateless Func whose call ignores its argument; use the shared INSTANCE.
 */
package app.download;

import com.tonyodev.fetch2core.Func;

public final class NoOpDownloadListener implements Func {

    public static final NoOpDownloadListener INSTANCE = new NoOpDownloadListener();

    private NoOpDownloadListener() {}

    @Override
    public final void call(Object download) {}
}
