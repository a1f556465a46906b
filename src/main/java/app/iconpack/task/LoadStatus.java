package app.iconpack.task;

/**
 * How a ThemeDownloader fetch ended: OK with the text, or FAILED with none.
 */
public enum LoadStatus {
    OK,
    /**
     * FAILED always comes with null text, and OK always with non-null text.
     */
    FAILED
}
