package app.themes.core.ui.adapters;

/**
 * One dark colour scheme from the "presets_dark" array of the theme JSON. Colours are strings
 * such as "#ff202124", as Color.parseColor reads them; actionbar2 and actionbar3 are the
 * variants the action bar spinner chooses between.
 */
public class DarkPreset {
    public String name;
    public String background;
    public String actionbar;
    public String actionbar2;
    public String actionbar3;
    public String accent;
    /**
     * Comes from optBoolean("pro") in ColorsTask, so a missing "pro" gives false.
     */
    public boolean proOnly;

    /**
     * All colour arguments are Strings, so a swapped order still compiles. Keep it in step with
     * the calls in ColorsTask.
     */
    public DarkPreset(String name, String background, String actionbar, String actionbar2, String actionbar3, String accent, boolean proOnly) {
        this.name = name;
        this.background = background;
        this.actionbar = actionbar;
        this.actionbar2 = actionbar2;
        this.actionbar3 = actionbar3;
        this.accent = accent;
        this.proOnly = proOnly;
    }
}
