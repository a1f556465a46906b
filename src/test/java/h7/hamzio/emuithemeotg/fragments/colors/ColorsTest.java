/*
 * Tests Fragment_Colors as it lives inside MainActivity: the dark and light preset lists, the
 * preview tabs, the custom colour picker, the options and the background image. setUp clears the
 * colors and settings files and the fragment's static image list, starts the activity and waits
 * until the dark preset list shows three rows. The tests then drive the shared RecyclerView
 * directly: taps are real touch events on its children, and view holders are read back through
 * preset() or page(). Results are checked in MainActivity.pref_colors, which is the preferences
 * object the fragment writes to, and in the preview views' colours and visibility.
 */
package h7.hamzio.emuithemeotg.fragments.colors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerView;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import app.themes.core.ui.adapters.DarkPresetAdapter.PresetViewHolder;
import app.themes.preview.ThemeColorAdapter;
import h7.hamzio.emuithemeotg.Host;
import h7.hamzio.emuithemeotg.MainActivity;
import h7.hamzio.emuithemeotg.R;

/** Presets, custom colours and the background image, through MainActivity's Fragment_Colors. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ColorsTest {

    private MainActivity activity;
    /**
     * The fragment declared in the activity layout, not a separate instance, so its views are the
     * ones on screen.
     */
    private Fragment_Colors colors;
    /**
     * The one RecyclerView whose adapter changes with the tab: presets on the Dark and Light tabs,
     * the custom preview on the pick tab.
     */
    private RecyclerView list;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Context app = Host.prepare();
        app.getSharedPreferences("colors", Context.MODE_PRIVATE).edit().clear().commit();
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().clear().commit();
        // A static list that survives between tests in the same sandbox, so it is replaced with an
        // empty one before each test.
        Fragment_Colors.pickedImages = new ArrayList<>();
        // Pro is reset before the activity starts, so pro-only presets begin locked.
        MainActivity.isPro = false;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        colors = (Fragment_Colors) activity.getSupportFragmentManager().findFragmentById(R.id.fr_colors);
        list = activity.findViewById(R.id.rv_scheme);
        prefs = MainActivity.pref_colors;
        // Three rows is the size of the dark preset list; waiting for them ensures every test
        // starts from the Dark tab after layout.
        assertTrue(Host.runUntil(() -> list.getChildCount() == 3));
    }

    @Test
    public void presetsListedAppliedRefusedWithoutProAndLightTab() {
        assertEquals("Pixel Night", preset(0).name.getText().toString());
        assertEquals("Teal Dark", preset(1).name.getText().toString());
        assertEquals("Amoled", preset(2).name.getText().toString());
        // Only the pro-only preset shows the badge.
        assertEquals(View.VISIBLE, preset(2).proBadge.getVisibility());
        assertEquals(View.GONE, preset(0).proBadge.getVisibility());
        assertEquals(0xff000000, color(preset(2).preview));
        assertEquals(0xffbb86fc, color(preset(2).accent));

        // Applying a preset writes all of its slots at once. Teal Dark, for example, stores
        // background #ff121212, action bar #ff1e1e1e and accent #ff009688.
        tap(1);
        assertEquals("Selected Teal Dark", ShadowToast.getTextOfLatestToast());
        assertEquals("Teal Dark", prefs.getString("preset", null));
        assertEquals("#ff121212", prefs.getString("color_background", null));
        assertEquals("#ff1e1e1e", prefs.getString("color_actionbar", null));
        assertEquals("#ff232323", prefs.getString("color_actionbar_2", null));
        assertEquals("#ff009688", prefs.getString("color_accent", null));
        assertEquals("#ffffffff", prefs.getString("dialer_text", null));

        // Without pro the tap only shows a toast; the stored preset and background still come from
        // Teal Dark.
        tap(2);
        assertEquals(activity.getString(R.string.for_pro_users_only), ShadowToast.getTextOfLatestToast());
        assertEquals("Teal Dark", prefs.getString("preset", null));
        assertEquals("#ff121212", prefs.getString("color_background", null));
        Host.earnReward(activity);
        tap(2);
        assertEquals("Amoled", prefs.getString("preset", null));
        assertEquals("#ff000000", prefs.getString("color_background", null));
        // Pro is switched off again so the pro-only light preset below is refused too.
        MainActivity.isPro = false;

        activity.findViewById(R.id.item_light).performClick();
        // The Light tab has two presets, so the list shrinks to two rows, and the base becomes
        // "ten".
        assertTrue(Host.runUntil(() -> list.getChildCount() == 2));
        assertEquals("ten", prefs.getString("base", null));
        assertEquals(View.GONE, colors.actionbarSpinner.getVisibility());
        assertEquals("Pixel Day", preset(0).name.getText().toString());
        assertEquals(0xffffffff, color(preset(0).preview));
        tap(1);
        assertEquals(activity.getString(R.string.for_pro_users_only), ShadowToast.getTextOfLatestToast());
        assertEquals("Amoled", prefs.getString("preset", null));
        tap(0);
        assertEquals("Pixel Day", prefs.getString("preset", null));
        assertEquals("#ffffffff", prefs.getString("color_background", null));
        // The light preset writes the same shade into every action bar slot and the quick
        // settings.
        for (String slot : new String[]{"color_actionbar", "color_actionbar_1", "color_actionbar_3", "color_quickSettings"}) {
            assertEquals("#fff1f3f4", prefs.getString(slot, null));
        }
        assertEquals("#ff1a73e8", prefs.getString("color_accent", null));
        assertEquals("#ff000000", prefs.getString("dialer_text", null));

        // back on the Dark tab, taps read the dark list again
        activity.findViewById(R.id.item_dark).performClick();
        assertTrue(Host.runUntil(() -> list.getChildCount() == 3));
        assertEquals("ten_dark", prefs.getString("base", null));
        tap(0);
        assertEquals("Pixel Night", prefs.getString("preset", null));
        assertEquals("#ffffffff", prefs.getString("dialer_text", null));

        // a new view of the same fragment, here one added to a container, keeps the presets
        Fragment_Colors added = new Fragment_Colors();
        // The new fragment gets its presets in its first view; after the detach and attach the
        // adapters still hold three dark and two light entries, so a rebuilt view doesn't lose the
        // lists.
        assertTrue(Host.addAndRenewView(activity, added, () -> added.darkPresetAdapter.getItemCount() == 3));
        assertEquals(3, added.darkPresetAdapter.getItemCount());
        assertEquals(2, added.lightPresetAdapter.getItemCount());
    }

    @Test
    public void miuiChoiceGivesMiuiBases() {
        ((Spinner) activity.findViewById(R.id.sett_ui_version)).setSelection(3);
        idle();
        activity.findViewById(R.id.item_light).performClick();
        idle();
        assertEquals("miui" + File.separator + "light", prefs.getString("base", null));
        // Opening the custom tab keeps the current base; only the style spinner changes it, and
        // its position 0 gives the dark base.
        activity.findViewById(R.id.item_pick).performClick();
        idle();
        assertEquals("miui" + File.separator + "light", prefs.getString("base", null));
        colors.styleSpinner.setSelection(0);
        idle();
        assertEquals("miui" + File.separator + "dark", prefs.getString("base", null));
    }

    @Test
    public void previewNavigationAndSpinners() {
        // The preview tab is stored as "app_name". The action bar shade spinner only shows on the
        // apps tab, and each tab shows its own part of the preset rows, such as quick settings or
        // the dialpad.
        activity.findViewById(R.id.item_systemui).performClick();
        idle();
        assertEquals("systemui", prefs.getString("app_name", null));
        assertEquals(View.GONE, colors.actionbarSpinner.getVisibility());
        assertEquals(View.VISIBLE, preset(0).quickSettings.getVisibility());
        assertEquals(View.GONE, preset(0).actionbar.getVisibility());
        activity.findViewById(R.id.item_dialer).performClick();
        idle();
        assertEquals("dialer", prefs.getString("app_name", null));
        assertEquals(View.VISIBLE, preset(0).dialpad.getVisibility());
        activity.findViewById(R.id.item_app).performClick();
        idle();
        assertEquals("apps", prefs.getString("app_name", null));
        assertEquals(View.VISIBLE, colors.actionbarSpinner.getVisibility());

        // the third action bar shade: the apps preview shows it and a preset applies it
        tap(0);
        // Shade position 2 is stored as "03" under the key "actinbar". It rewrites color_actionbar
        // to #ff5f6368, and the first preset row shows that colour.
        colors.actionbarSpinner.setSelection(2);
        idle();
        assertEquals("03", prefs.getString("actinbar", null));
        assertEquals("#ff5f6368", prefs.getString("color_actionbar", null));
        assertEquals(0xff5f6368, color(preset(0).actionbar));
        // With shade 03 still chosen, Teal Dark puts #ff2c2c2c into color_actionbar while
        // color_actionbar_1 keeps its own #ff1e1e1e.
        tap(1);
        assertEquals("#ff2c2c2c", prefs.getString("color_actionbar", null));
        assertEquals("#ff1e1e1e", prefs.getString("color_actionbar_1", null));

        // custom tab: the picker and the style spinner replace the previews
        activity.findViewById(R.id.item_pick).performClick();
        idle();
        assertEquals(View.VISIBLE, colors.customPicker.getVisibility());
        assertEquals(View.GONE, colors.previewNavigation.getVisibility());
        assertEquals(View.VISIBLE, colors.styleSpinner.getVisibility());
        // On the custom tab the list's adapter is swapped for pickAdapter, so position 0 becomes
        // the custom preview page.
        assertEquals(colors.pickAdapter, list.getAdapter());
        assertEquals("ten_dark", prefs.getString("base", null));
        // a tap on the custom preview applies no preset
        tap(0);
        assertEquals("#ff2c2c2c", prefs.getString("color_actionbar", null));
        // Style position 1 switches to the light base, which writes black dialer text and turns
        // the preview's theme name label black.
        colors.styleSpinner.setSelection(1);
        idle();
        assertEquals("ten", prefs.getString("base", null));
        assertEquals("#ff000000", prefs.getString("dialer_text", null));
        assertEquals(Color.BLACK, page().themeNameLabel.getCurrentTextColor());
    }

    @Test
    public void customColourPickedSavedTintedAndPreviewed() {
        activity.findViewById(R.id.item_pick).performClick();
        idle();
        // A dark accent is stored as an ARGB hex string, tints its own button, gets white button
        // text and tints the preview's floating button.
        Button accent = pick(R.id.clr_accent, 0xff123456);
        assertEquals("#ff123456", prefs.getString("color_accent", null));
        assertEquals(0xff123456, accent.getBackgroundTintList().getDefaultColor());
        assertEquals(Color.WHITE, accent.getCurrentTextColor());
        assertEquals(0xff123456, page().fab.getBackgroundTintList().getDefaultColor());

        // One action bar pick fills all five action bar slots; a light colour gets black button
        // text.
        Button actionbar = pick(R.id.clr_actionbar, 0xfff0f0f0);
        for (String slot : new String[]{"color_actionbar", "color_actionbar_1", "color_actionbar_2", "color_actionbar_3", "color_actionbar_dialer"}) {
            assertEquals("#fff0f0f0", prefs.getString(slot, null));
        }
        assertEquals(Color.BLACK, actionbar.getCurrentTextColor());
        assertEquals(0xfff0f0f0, page().actionBarImage.getBackgroundTintList().getDefaultColor());
    }

    @Test
    public void customOptionsSaveTheirPrefs() {
        activity.findViewById(R.id.item_pick).performClick();
        idle();
        SwitchMaterial transparent = activity.findViewById(R.id.switch_transparent_actionbars);
        // The switch writes both the pref and the static flag, and the preview action bar's alpha
        // follows it: 0 when on, 1 when off.
        transparent.performClick();
        idle();
        assertTrue(prefs.getBoolean("transparent_actionbars", false));
        assertTrue(Fragment_Colors.transparentActionbars);
        assertEquals(0f, page().actionBarImage.getAlpha(), 0f);
        transparent.performClick();
        idle();
        assertFalse(prefs.getBoolean("transparent_actionbars", true));
        assertEquals(1f, page().actionBarImage.getAlpha(), 0f);

        SwitchMaterial icons = activity.findViewById(R.id.switch_custom_icons);
        // Custom icons default to on. setChecked alone, without a click, is enough to store false.
        assertTrue(icons.isChecked());
        icons.setChecked(false);
        assertFalse(prefs.getBoolean("custom_settings_icons", true));

        SeekBar seekBar = activity.findViewById(R.id.seekbar_transparency);
        // The progress value indexes this array, so 0 gives "#ff", 1 gives "#80" and 2 gives
        // "#00". The order 1, 2, 0 makes every step change the stored value.
        String[] alphas = {"#ff", "#80", "#00"};
        for (int progress : new int[]{1, 2, 0}) {
            seekBar.setProgress(progress);
            assertEquals(alphas[progress], prefs.getString("QSTRANS", null));
        }
    }

    @Test
    public void backgroundImagePickedShownAndCleared() throws Exception {
        // This public pictures folder sits under the external storage root that Host.prepare
        // pointed at, so the picker can list the image written here.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(pictures.isDirectory() || pictures.mkdirs());
        File image = new File(pictures, "wall.png");
        // A solid red 8×8 image, so any pixel of the shown background, such as (4, 4), must read
        // red.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.item_pick).performClick();
        idle();
        View imageButton = activity.findViewById(R.id.clr_imagebg);

        Intent request = openPicker(imageButton);
        e.f.a.j.a config = request.getParcelableExtra("ImagePickerConfig");
        assertEquals(102, config.t);
        assertEquals(1, config.l);
        // The picker is started with the same request intent the fragment sent. Its first row is
        // clicked and its result is handed back to MainActivity as if the picker had returned.
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, request).setup().get();
        ListView rows = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(rows).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();
        assertEquals(1, Fragment_Colors.pickedImages.size());
        assertEquals(image.getAbsolutePath(), Fragment_Colors.pickedImages.get(0).path);
        assertEquals(Color.RED, ((BitmapDrawable) page().backgroundImage.getBackground()).getBitmap().getPixel(4, 4));
        // A picked image hides the second background layer; clearing it shows that layer again.
        assertEquals(View.GONE, page().background2.getVisibility());

        // a cancelled pick keeps the image
        shadowOf(activity).receiveResult(openPicker(imageButton), Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(1, Fragment_Colors.pickedImages.size());

        // A long click clears the picked image: it empties the static list, removes the preview
        // background and shows a toast.
        assertTrue(imageButton.performLongClick());
        idle();
        assertEquals(activity.getString(R.string.cleared_background), ShadowToast.getTextOfLatestToast());
        assertTrue(Fragment_Colors.pickedImages.isEmpty());
        assertNull(page().backgroundImage.getBackground());
        assertEquals(View.VISIBLE, page().background2.getVisibility());
    }

    private Intent openPicker(View imageButton) {
        // Queued intents are dropped first, so the one read back is the picker request from this
        // click.
        shadowOf(activity).clearNextStartedActivities();
        imageButton.performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), request.getComponent().getClassName());
        return request;
    }

    /** Clicks a colour button, chooses the colour in the picker dialog and presses its select button. */
    private Button pick(int buttonId, int chosen) {
        // The fragment opens a ColorPickerDialog fragment for the clicked button. If several are
        // present, the last one found in the fragment list is used.
        Button button = activity.findViewById(buttonId);
        button.performClick();
        idle();
        ColorPickerDialog dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ColorPickerDialog) {
                dialog = (ColorPickerDialog) f;
            }
        }
        AlertDialog shown = (AlertDialog) dialog.getDialog();
        ColorPickerView view = shown.findViewById(com.jaredrummler.android.colorpicker.R.id.cpv_color_picker_view);
        // The colour is set in the dialog's picker view and then confirmed with the positive
        // button, which is how the fragment receives the chosen value.
        view.setColor(chosen, true);
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return button;
    }

    private void tap(int child) {
        // The child index counts the rows currently laid out, not adapter positions.
        View item = list.getChildAt(child);
        // The touch lands at the centre of the child. For a row spanning 0 to 720 px across, x is
        // 360.
        float x = (item.getLeft() + item.getRight()) / 2f;
        float y = (item.getTop() + item.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms apart are sent through the list's own touch dispatch,
        // so whatever handles touches on the rows sees a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private PresetViewHolder preset(int child) {
        // The cast only holds on the Dark and Light tabs, where the rows are preset holders.
        return (PresetViewHolder) list.getChildViewHolder(list.getChildAt(child));
    }

    private ThemeColorAdapter.ThemeViewHolder page() {
        // Adapter position 0 is the custom preview page, so this is only valid after the pick tab
        // is open.
        return (ThemeColorAdapter.ThemeViewHolder) list.findViewHolderForAdapterPosition(0);
    }

    private static int color(View view) {
        // Works only for views whose background is a plain ColorDrawable, as the preset swatches'
        // backgrounds are.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static void idle() {
        // 300 ms of looper time covers the posted work after a click, selection or dialog in these
        // tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
