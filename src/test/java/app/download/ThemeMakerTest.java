/*
 * Robolectric tests of theme building. They go through MainActivity for the EMUI (.hwt) and MIUI
 * (.mtz) flows, then call ThemeMaker directly for colour substitution and createTheme's naming and
 * save folders. reset clears the preferences, static flags and every storage folder before each
 * test. start then waits for the theme data download. build picks an icon pack by a touch, writes
 * the colours, taps done and waits for the snackbar before reading the packed archive. Nested
 * archives inside a theme are read by writing them to temporary files.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import h7.hamzio.emuithemeotg.Host;
import h7.hamzio.emuithemeotg.MainActivity;
import h7.hamzio.emuithemeotg.R;
import h7.hamzio.emuithemeotg.fragments.colors.Fragment_Colors;

/** Making the theme through MainActivity, then the rules ThemeMaker rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ThemeMakerTest {

    /**
     * Preference name and value pairs read two at a time by putColors. The settings values
     * reappear in assertSettingsColours, and the accent and action bar values reappear in the
     * expected colours.
     */
    private static final String[] COLORS = {"color_background", "#ff121212", "color_actionbar", "#ff1e1e1e",
            "color_accent", "#ff009688", "color_settings", "#ff112233", "color_tiles_settings", "#ff445566",
            "color_icons_settings", "#ffffffff", "color_quickSettings", "#FF1E1E1E"};

    private Application app;

    /**
     * Each test starts with no cached assets, icon pack, pro flag or earlier theme files, so the
     * first tap on done in makeThemeEmui sees no assets.
     */
    @Before
    public void reset() {
        app = Host.prepare();
        for (String name : new String[]{"colors", "settings", "fonts", "icon_pack"}) {
            app.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
        }
        MainActivity.isPro = false;
        Fragment_Colors.pickedImages.clear();
        for (String dir : new String[]{StoragePaths.HIDDEN_PEACOCK_DIR, StoragePaths.TEMP_DIR_ONE, StoragePaths.TEMP_DIR_TWO,
                StoragePaths.HUAWEI_THEMES_DIR, StoragePaths.hwThemesDir, StoragePaths.PEACOCK_DIR}) {
            DownloadManager.deleteRecursively(new File(dir));
        }
    }

    /** EMUI 10 dark: no assets starts their download, no pack says so, then the .hwt and Apply. */
    @Test
    public void makeThemeEmui() throws Exception {
        MainActivity activity = start();
        View done = activity.findViewById(R.id.done_btn);
        // With no assets cached, the tap shows the downloading toast and hides the button. The
        // wait then needs both the cached icons and the button shown again.
        done.performClick();
        assertEquals("Downloading Assets... Please Wait.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, done.getVisibility());
        assertTrue(Host.runUntil(() -> DownloadManager.isIconCached(app) && done.getVisibility() == View.VISIBLE));

        // Assets are now present but no pack has been chosen, so the select_iconpack toast is
        // expected.
        done.performClick();
        String selectPack = activity.getString(R.string.select_iconpack);
        assertTrue(Host.runUntil(() -> selectPack.equals(ShadowToast.getTextOfLatestToast())));

        Map<String, byte[]> theme = build(activity, "Emui Test", new File(StoragePaths.HUAWEI_THEMES_DIR, "Emui Test.hwt"));
        String description = text(theme.get("description.xml"));
        assertTrue(description, description.contains("<HwTheme>") && description.contains("<title>Emui Test_By ThemeDesigner</title>"));
        assertSettingsColours(text(unzip(theme.get("com.android.settings")).get("theme.xml")));
        String framework = text(unzip(theme.get("framework-res-hwext")).get("theme.xml"));
        // Accent #ff009688 appears as #80009688 and #33009688: the alpha byte is replaced and the
        // RGB kept. The action bar colour appears unchanged.
        assertTrue(framework, framework.contains(">#80009688<") && framework.contains(">#33009688<") && framework.contains(">#ff1e1e1e<"));

        // The toast is reset so the assertion below sees only what Apply shows. Under Robolectric
        // the device is not taken as Huawei, so no activity starts.
        ShadowToast.reset();
        snackbarAction(activity).performClick();
        assertEquals(activity.getString(R.string.not_huawei), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** MIUI 11 (stored choice): assets downloaded from settings, the .mtz, and Apply opening the theme manager. */
    @Test
    public void makeThemeMiui() throws Exception {
        // The stored ui_version and UI values choose the MIUI build without touching the selector.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("ui_version", "miui11").putInt("UI", 0).commit();
        MainActivity activity = start();
        ArrayList<View> button = new ArrayList<>();
        // The download button is found by its text within the settings view.
        activity.findViewById(R.id.settings).findViewsWithText(button, activity.getString(R.string.download_assets), View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        assertTrue(Host.runUntil(() -> DownloadManager.isIconCached(app)
                && activity.findViewById(R.id.done_btn).getVisibility() == View.VISIBLE));

        Map<String, byte[]> theme = build(activity, "Miui Test", new File(StoragePaths.PEACOCK_DIR, "Miui Test.mtz"));
        String description = text(theme.get("description.xml"));
        assertTrue(description, description.contains("<MIUI-Theme>") && description.contains("<title>Miui Test_By ThemeDesigner</title>"));
        Map<String, byte[]> settings = unzip(theme.get("com.android.settings"));
        assertSettingsColours(text(settings.get("theme_values.xml")));
        assertTrue(settings.keySet().toString(), settings.keySet().stream().anyMatch(n -> n.startsWith("nightmode/")));
        assertTrue(theme.containsKey("wallpaper/default_wallpaper.jpg"));

        ComponentName manager = new ComponentName("com.android.thememanager", "com.android.thememanager.Main");
        // The theme manager is registered with a launcher filter in the shadow package manager so
        // Apply can resolve it. The next started intent must target that package.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(manager);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(manager, launcher);
        snackbarAction(activity).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.android.thememanager", started.getComponent().getPackageName());
    }

    /** applyColors: pressed/disabled alphas, the quick-settings seekbar value, transparent action bars. */
    @Test
    public void applyColorsRules() throws Exception {
        MainActivity activity = start();
        putColors();
        SeekBar qs = activity.findViewById(R.id.seekbar_transparency);
        View transparent = activity.findViewById(R.id.switch_transparent_actionbars);
        ThemeMaker maker = new ThemeMaker(app, false, true, null, null);
        String[] placeholders = {"H7_ACCENT_COLOR_PRESS", "H7_ACCENT_COLOR_DISABLED", "H7_COLOR_SETTINGS_PRESS",
                "H7_BACKGROUND_PRESS", "H7_COLOR_QSBG", "H7_ACTIONBAR", "H7_COLOR_DIALER_AB", "H7_ACTIONBAR_BLUR"};

        // Progress 1 with transparent action bars on gives QSBG alpha 80. H7_ACTIONBAR and the
        // dialer bar become #00000000, while H7_ACTIONBAR_BLUR keeps the opaque #ff1e1e1e.
        qs.setProgress(1);
        transparent.performClick();
        assertTrue(Fragment_Colors.transparentActionbars);
        assertColors(maker, placeholders, "#80009688", "#33009688", "#80112233", "#80121212",
                "#801e1e1e", "#00000000", "#00000000", "#ff1e1e1e");

        // Progress 2 gives QSBG alpha 00. The second click turns transparency off, so both action
        // bars return to #ff1e1e1e.
        qs.setProgress(2);
        transparent.performClick();
        assertColors(maker, placeholders, "#80009688", "#33009688", "#80112233", "#80121212",
                "#001e1e1e", "#ff1e1e1e", "#ff1e1e1e", "#ff1e1e1e");

        // Progress 0 leaves the quick settings colour opaque.
        qs.setProgress(0);
        assertColors(maker, new String[]{"H7_COLOR_QSBG"}, "#ff1e1e1e");
        // no quick-settings transparency stored: the opaque colour, not the placeholder
        MainActivity.colors_editor.remove("QSTRANS").commit();
        assertColors(maker, new String[]{"H7_COLOR_QSBG"}, "#ff1e1e1e");
    }

    /** createTheme: the title rule (empty input falls back to "<icon_pack> <preset>"), alternative save, no icon folder, installing. */
    @Test
    public void createThemeTitleAndSaveFolder() throws Exception {
        MainActivity activity = start();
        putColors();
        MainActivity.colors_editor.putString("preset", "Teal Dark").commit();
        // a base theme with one app, and no icon folder: the theme is packed without icons
        new File(StoragePaths.ASSETS_DIR + "/ten_dark/com.android.settings").mkdirs();
        EditText name = activity.findViewById(R.id.themeNameET);

        // An empty name gives the fallback title and file name, with the preset name "Teal Dark"
        // at the end.
        name.setText("");
        new ThemeMaker(app, false, true, name, null).createTheme(false, true, null);
        File fallback = new File(StoragePaths.HUAWEI_THEMES_DIR, "Peafowl Themer Teal Dark.hwt");
        assertTrue(text(entries(fallback).get("description.xml")).contains("<title>Peafowl Themer Teal Dark_By ThemeDesigner</title>"));

        // With alt_save on, the file goes to hwThemesDir instead of HUAWEI_THEMES_DIR. The spaces
        // in " Mine " are kept in both the file name and the title.
        activity.findViewById(R.id.alternative_save).performClick();
        assertTrue(MainActivity.pref_settings.getBoolean("alt_save", false));
        name.setText(" Mine ");
        new ThemeMaker(app, false, true, name, null).createTheme(false, true, null);
        assertTrue(text(entries(new File(StoragePaths.hwThemesDir, " Mine .hwt")).get("description.xml"))
                .contains("<title> Mine _By ThemeDesigner</title>"));
        assertFalse(new File(StoragePaths.HUAWEI_THEMES_DIR, " Mine .hwt").exists());

        // The same call with the third argument false writes a .mtz under PEACOCK_DIR.
        new ThemeMaker(app, false, false, name, null).createTheme(false, true, null);
        assertTrue(new File(StoragePaths.PEACOCK_DIR, " Mine .mtz").exists());

        // installTheme unpacks the named archive from the app's themes folder into storage
        File archive = new File(app.getExternalFilesDir("themes"), "Saved.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            zip.putNextEntry(new ZipEntry("Saved/theme.txt"));
            zip.write("saved".getBytes(StandardCharsets.UTF_8));
        }
        // The archive is named without ".zip". The entry "Saved/theme.txt" has to land beside
        // HIDDEN_PEACOCK_DIR, in its parent folder.
        new ThemeMaker(app, false, true, name, null).createTheme(true, true, "Saved");
        assertEquals("saved", text(Files.readAllBytes(new File(new File(StoragePaths.HIDDEN_PEACOCK_DIR).getParentFile(), "Saved/theme.txt").toPath())));
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File data = new File(StoragePaths.HIDDEN_PEACOCK_DIR + "/dream_pixel/data.zip");
        // Waits for the same start-up state DownloadTest checks, so every test begins with
        // data.zip present and done shown.
        assertTrue(Host.runUntil(() -> data.exists() && activity.findViewById(R.id.done_btn).getVisibility() == View.VISIBLE));
        return activity;
    }

    private static void putColors() {
        for (int i = 0; i < COLORS.length; i += 2) {
            MainActivity.colors_editor.putString(COLORS[i], COLORS[i + 1]);
        }
        // One commit after all the puts, so the values are stored together.
        MainActivity.colors_editor.commit();
    }

    /** Taps the Square pack, waits for it, names the theme and taps done; returns the packed file's entries. */
    private Map<String, byte[]> build(MainActivity activity, String title, File packed) throws IOException {
        RecyclerView list = activity.findViewById(R.id.RV_Adaptive);
        // Waits until the pack list holds three items and position 1 has a view, because the touch
        // below needs its laid-out bounds.
        assertTrue(Host.runUntil(() -> list.findViewHolderForAdapterPosition(1) != null
                && list.getAdapter().getItemCount() == 3));
        View square = list.findViewHolderForAdapterPosition(1).itemView;
        float x = square.getLeft() + square.getWidth() / 2f, y = square.getTop() + square.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and up pair 50 ms apart at the item's centre, sent through the list. The settings
        // icon appearing in ICON_DIR is taken as the sign that the pack was fetched.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(Host.runUntil(() -> new File(StoragePaths.ICON_DIR, "com.android.settings.png").exists()));
        // an icon file that does not decode is kept as it is, and the others are still redrawn
        Files.write(new File(StoragePaths.ICON_DIR, "broken.png").toPath(), new byte[]{1, 2, 3});

        putColors();
        ((EditText) activity.findViewById(R.id.themeNameET)).setText(title);
        activity.findViewById(R.id.done_btn).performClick();
        // The shown snackbar action marks the end of the build. Only after it does the packed file
        // get checked.
        assertTrue(Host.runUntil(() -> findAction(activity.getWindow().getDecorView()) != null));
        assertTrue(packed.getPath(), packed.exists());
        Map<String, byte[]> theme = entries(packed);
        Map<String, byte[]> icons = unzip(theme.get("icons"));
        assertTrue(icons.keySet().toString(), icons.containsKey("com.android.settings.png") && icons.containsKey("com.android.mms.png"));
        assertArrayEquals(new byte[]{1, 2, 3}, icons.get("broken.png"));
        // icon_mask.png is redrawn: the gray fill cut by the rounded mask (icon_size 0: a 186 px square at 3,3)
        byte[] png = icons.get("icon_mask.png");
        Bitmap mask = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(192, mask.getWidth());
        assertEquals(0xff808080, mask.getPixel(96, 96));
        assertEquals(0, mask.getPixel(1, 1) >>> 24);
        return theme;
    }

    private static void assertSettingsColours(String xml) {
        // No H7_ placeholder may survive. #ff112233 must also appear with alpha 80 as the pressed
        // colour and alpha 33 as the disabled colour.
        assertFalse(xml, xml.contains("H7_"));
        assertTrue(xml, xml.contains("\"settings_color\">#ff112233<") && xml.contains("\"settings_pressed\">#80112233<")
                && xml.contains("\"settings_disabled\">#33112233<") && xml.contains("\"tiles\">#ff445566<")
                && xml.contains("\"icons\">#ffffffff<"));
    }

    private static void assertColors(ThemeMaker maker, String[] placeholders, String... expected) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("resources");
        doc.appendChild(root);
        for (String placeholder : placeholders) {
            // Placeholders starting with H7_ACTIONBAR go in drawable elements and the rest in
            // color elements, so applyColors is expected to replace text in both kinds.
            Element node = doc.createElement(placeholder.startsWith("H7_ACTIONBAR") ? "drawable" : "color");
            node.setTextContent(placeholder);
            root.appendChild(node);
        }
        maker.applyColors(doc);
        NodeList nodes = root.getChildNodes();
        // Nodes keep the order of the placeholders. The message names the placeholder whose value
        // differs.
        for (int i = 0; i < placeholders.length; i++) {
            assertEquals(placeholders[i], expected[i], nodes.item(i).getTextContent());
        }
    }

    private static View findAction(View view) {
        View action = view.findViewById(R.id.snackbar_action);
        // A found but hidden action counts as absent, so the wait in build holds until the
        // snackbar is actually shown.
        return action != null && action.isShown() ? action : null;
    }

    private static View snackbarAction(MainActivity activity) {
        View action = findAction(activity.getWindow().getDecorView());
        assertNotNull(action);
        return action;
    }

    private static Map<String, byte[]> entries(File file) throws IOException {
        Map<String, byte[]> map = new HashMap<>();
        try (ZipFile zip = new ZipFile(file)) {
            // Each entry is read in full and keyed by its name, and the archive is closed before
            // the map is returned.
            for (ZipEntry e : Collections.list(zip.entries())) {
                try (InputStream in = zip.getInputStream(e)) {
                    map.put(e.getName(), in.readAllBytes());
                }
            }
        }
        return map;
    }

    /**
     * Entries such as "icons" and "com.android.settings" hold zip bytes. They are written to a
     * temporary file so entries can open them with ZipFile.
     */
    private static Map<String, byte[]> unzip(byte[] zip) throws IOException {
        assertNotNull(zip);
        File file = File.createTempFile("nested", ".zip");
        file.deleteOnExit();
        Files.write(file.toPath(), zip);
        return entries(file);
    }

    private static String text(byte[] bytes) {
        // A missing entry fails here as an assertion instead of a NullPointerException in the
        // String constructor.
        assertNotNull(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
