package app.download;

import e.j.b.n;

/**
 * Stateless listener that drops every callback, passed where the download API requires a non-null
 * listener.
 */
public final class NoOpDownloadListener implements n {

    public static final NoOpDownloadListener INSTANCE = new NoOpDownloadListener();

    private NoOpDownloadListener() {}

    @Override
    public final void a(Object download) {}
}
