// Stand-in for the Fetch download manager's Download, which no registry serves.
package com.tonyodev.fetch2;

/**
 * The state of a download when an event is reported.
 */
public final class Download {

    /**
     * Only the progress is held here, unlike Fetch, whose Download also gives its id, url, file
     * and status.
     */
    private final int progress;

    Download(int progress) {
        this.progress = progress;
    }

    /**
     * The percent done, 0 to 100, or -1 while the server has not told the size.
     */
    public int getProgress() {
        return progress;
    }
}
