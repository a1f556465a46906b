package app.themes.core.ui.adapters;

/**
 * One light colour scheme from the "presets_light" array of the theme JSON. It has a single
 * action bar colour, which applyLightPreset writes to all three action bar slots.
 */
public class LightPreset {
    public String name;
    public String background;
    /**
     * The only action bar colour. LightPresetAdapter passes it as both appsActionbar and
     * mainActionbar.
     */
    public String actionbar;
    public String accent;
    public boolean proOnly;

    public LightPreset(String name, String background, String actionbar, String accent, boolean proOnly) {
        this.name = name;
        this.background = background;
        this.actionbar = actionbar;
        this.accent = accent;
        this.proOnly = proOnly;
    }
}
