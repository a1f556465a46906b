package h7.hamzio.emuithemeotg.fragments.icons;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.download.DownloadManager;
import app.download.StoragePaths;
import app.iconpack.ui.IconRenderer;
import h7.hamzio.emuithemeotg.Host;
import h7.hamzio.emuithemeotg.MainActivity;
import h7.hamzio.emuithemeotg.R;

/** The icon packs and the icon shape controls of fr_iconPack inside MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class IconPackTest {

    private static final String PACKS = "stubs/server/themes.example/testings/raw/master/old_themes/dream_pixel/icon_packs/";
    private static final String IC = StoragePaths.TEMP_DIR_ONE + "/ic/";
    private static final String ICONS = StoragePaths.HIDDEN_PEACOCK_DIR + "/dream_pixel/icons/";
    private static final int[] PREVIEWS = {R.id.icon_1, R.id.icon_2, R.id.icon_3, R.id.icon_4};

    private MainActivity activity;

    @Before
    public void setUp() {
        // The statics and files set here outlive a single test, so each test resets them before
        // the activity is built.
        Host.prepare();
        MainActivity.isPro = false;
        fr_iconPack.dynamicIcons = true;
        RuntimeEnvironment.getApplication().getSharedPreferences("icon_pack", 0).edit().clear().commit();
        // A leftover icon folder or zip would let the exists() and length() waits below pass
        // before the new install has run.
        for (String path : new String[]{IC, ICONS, StoragePaths.HIDDEN_PEACOCK_DIR + "/Pixel.zip", StoragePaths.HIDDEN_PEACOCK_DIR + "/Square.zip"}) {
            DownloadManager.deleteRecursively(new File(path));
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The list shows the JSON's packs; a tap on the featured and on a plain pack installs it and the previews show it. */
    @Test
    public void iconPacksListedAndInstalled() throws Exception {
        RecyclerView list = activity.findViewById(R.id.RV_Adaptive);
        // Waiting on the child count as well ensures the view holders exist, since
        // findViewHolderForAdapterPosition gives null for rows not yet laid out.
        assertTrue(Host.runUntil(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3));
        StringBuilder badges = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            badges.append(list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.isPro).getVisibility() == View.VISIBLE ? "pro " : "- ");
        }
        assertEquals("- - pro ", badges.toString());

        File settings = new File(IC + "com.android.settings.png");
        // an icon an earlier featured pack left, which this one lacks, stays out of the new theme
        new File(ICONS).mkdirs();
        // This plants a stale icon in the pack folder before the first install; the check that
        // com.android.browser.png is absent relies on it.
        Files.copy(new File(PACKS + "pixel/phone.png").toPath(), new File(ICONS + "browser.png").toPath());
        tap(list, list.findViewHolderForAdapterPosition(0).itemView, 0.5f, 0.5f);
        // Installing runs in the background, so the test waits for the file instead of checking it
        // at once.
        assertTrue(Host.runUntil(settings::exists));
        assertTrue(new File(StoragePaths.HIDDEN_PEACOCK_DIR + "/Pixel.zip").length() > 0);
        assertArrayEquals(bytes(ICONS + "settings.png"), bytes(IC + "com.android.settings.png"));
        assertArrayEquals(bytes(ICONS + "sms.png"), bytes(IC + "com.android.mms.png"));
        assertArrayEquals(bytes(ICONS + "phone.png"), bytes(IC + "com.android.contacts.activities.DialtactsActivity.png"));
        assertTrue(new File(IC + "icon_mask.png").exists());
        assertFalse(new File(IC + "com.android.browser.png").exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.theme_done).getVisibility());
        // The first preview is kept so the second install can be told apart by a changed bitmap.
        Bitmap featured = assertPreviews(PACKS + "pixel/phone.png");

        tap(list, list.findViewHolderForAdapterPosition(1).itemView, 0.5f, 0.5f);
        // settings.png already exists from the first install, so the wait also needs the preview
        // to change.
        assertTrue(Host.runUntil(() -> settings.exists() && preview(R.id.icon_1) != featured));
        assertTrue(new File(StoragePaths.HIDDEN_PEACOCK_DIR + "/Square.zip").length() > 0);
        assertArrayEquals(bytes(PACKS + "square/com.android.settings.png"), bytes(IC + "com.android.settings.png"));
        assertPreviews(PACKS + "square/com.android.contacts.activities.DialtactsActivity.png");

        // a new view of the same fragment, here one added to a container, keeps the packs
        fr_iconPack added = new fr_iconPack();
        assertTrue(Host.addAndRenewView(activity, added, () -> added.iconAdapter.getItemCount() == 3));
        assertEquals(3, added.iconAdapter.getItemCount());
    }

    /** The shape controls: the collapsed first bar sets all four radii, and IconRenderer's per-corner radii for pro and expanded. */
    @Test
    public void iconShapeControls() throws Exception {
        // Copying the square pack straight into the ic folder gives the previews icons without an
        // install tap.
        new File(IC).mkdirs();
        for (File icon : new File(PACKS + "square").listFiles()) {
            Files.copy(icon.toPath(), new File(IC + icon.getName()).toPath());
        }
        SharedPreferences prefs = MainActivity.pref_icons;
        SeekBar r1 = activity.findViewById(R.id.sb_r1);
        SeekBar r2 = activity.findViewById(R.id.sb_r2);
        int collapsed = drag(r1, 0.8f);
        assertTrue(collapsed > 50);
        for (String key : new String[]{"radius_1", "radius_2", "radius_3", "radius_4"}) {
            assertEquals(collapsed, prefs.getInt(key, -1));
        }
        // A radius above 50 rounds every corner past the sample points 16 pixels in, so all four
        // read transparent.
        assertEquals("0000", corners(preview(R.id.icon_1)));
        // with no bitmap passed, drawIcon reads the named icon from the ic folder
        assertEquals(192, IconRenderer.drawIcon("com.android.settings.png", null, false, true, true).getWidth());

        activity.findViewById(R.id.btn_expand).performClick();
        assertEquals(View.VISIBLE, r2.getVisibility());
        // Expanding copies the shared radius into the second bar.
        assertEquals(collapsed, r2.getProgress());
        Host.earnReward(activity);
        // Once expanded, the first bar moves only radius_1; the other three keep the collapsed
        // value.
        assertEquals(0, drag(r1, 0f));
        assertEquals(0, prefs.getInt("radius_1", -1));
        assertEquals(collapsed, prefs.getInt("radius_2", -1));
        assertEquals(collapsed, prefs.getInt("radius_3", -1));
        assertEquals(collapsed, prefs.getInt("radius_4", -1));
        // pro and expanded: only the top-left corner has radius_1 (0), the others keep their round corner
        assertEquals("1000", corners(preview(R.id.icon_1)));

        int size = drag(activity.findViewById(R.id.sb_size), 0.5f);
        // The preference stores twice the bar's progress, e.g. progress 30 is saved as 60.
        assertEquals(2 * size, prefs.getInt("icon_size", -1));
        // the size insets the icon by size/2 + 3 pixels on the left
        assertEquals(0, alpha(preview(R.id.icon_1), size + 1, 96));
        Bitmap sized = preview(R.id.icon_1);
        int scale = drag(activity.findViewById(R.id.sb_scale), 0.5f);
        assertEquals(2 * scale, prefs.getInt("icon_scale", -1));
        // Only a new bitmap is checked here, not its pixels.
        assertNotSame(sized, preview(R.id.icon_1));

        activity.findViewById(R.id.dynamic_calendar).performClick();
        assertTrue(prefs.getBoolean("dynamic", false));
        Bitmap scaled = preview(R.id.icon_1);
        activity.findViewById(R.id.force_mask).performClick();
        assertTrue(prefs.getBoolean("forceMask", false));
        assertNotSame(scaled, preview(R.id.icon_1));
    }

    /** Checks the four previews hold rendered 192-pixel icons and the first shows the given icon. */
    private Bitmap assertPreviews(String first) {
        for (int id : PREVIEWS) {
            assertEquals(192, preview(id).getWidth());
        }
        Bitmap expected = BitmapFactory.decodeFile(first);
        // Only the centre pixel of the 192-pixel icon is compared.
        assertEquals(expected.getPixel(96, 96), preview(R.id.icon_1).getPixel(96, 96));
        return preview(R.id.icon_1);
    }

    private Bitmap preview(int id) {
        // This cast fails if a preview holds anything but a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    /** "1" for each opaque corner of the square icon (opaque from 15 to 176), from top-left clockwise. */
    private static String corners(Bitmap icon) {
        StringBuilder opaque = new StringBuilder();
        // The points lie one pixel inside the opaque square's edges at 15 and 176.
        for (int[] p : new int[][]{{16, 16}, {175, 16}, {175, 175}, {16, 175}}) {
            opaque.append(alpha(icon, p[0], p[1]) > 127 ? 1 : 0);
        }
        return opaque.toString();
    }

    private static int alpha(Bitmap bitmap, int x, int y) {
        // The unsigned shift yields alpha as 0 to 255; a signed shift would make opaque pixels
        // negative.
        return bitmap.getPixel(x, y) >>> 24;
    }

    private static byte[] bytes(String path) throws Exception {
        return Files.readAllBytes(new File(path).toPath());
    }

    /** A user's tap (down and up) on the bar at the fraction of its track; returns the bar's new position. */
    private static int drag(SeekBar bar, float fraction) {
        // This gives the point in the bar's own coordinates: left padding plus the fraction of the
        // track. For example, width 200 and padding 10 on each side at 0.5 give 10 + 0.5 × 180 =
        // 100.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        // tap() takes fractions of the view's size, so the point is divided back by the width.
        tap(bar, bar, x / bar.getWidth(), 0.5f);
        return bar.getProgress();
    }

    /** A tap a second after the last one, so that two taps never make a double tap. */
    private static void tap(View target, View at, float fx, float fy) {
        // Idling also runs main-thread work that was due within the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // When target and at differ, at is a child of target and its position shifts the point
        // into target's coordinates.
        float x = (target == at ? 0 : at.getLeft()) + fx * at.getWidth();
        float y = (target == at ? 0 : at.getTop()) + fy * at.getHeight();
        long now = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event reuses the down time and comes 50 ms later, short enough to count as a tap
        // rather than a long press.
        target.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
