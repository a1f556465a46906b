package h7.hamzio.emuithemeotg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.switchmaterial.SwitchMaterial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import app.download.DownloadManager;
import app.download.StoragePaths;
import h7.hamzio.emuithemeotg.fragments.colors.Fragment_Colors;
import h7.hamzio.emuithemeotg.fragments.icons.fr_iconPack;

/** MainActivity: the start, the settings panel, the assets, the links, the ads and the pro reward. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The application returned by Host.prepare, used to reach the same SharedPreferences files the
     * activity writes.
     */
    private Context app;

    @Before
    public void setUp() {
        app = Host.prepare();
        // These statics outlive each activity instance inside the sandbox, so they are reset here;
        // otherwise a reward or a spinner choice from one test would leak into the next.
        MainActivity.isPro = false;
        MainActivity.emui = false;
        MainActivity.Mode = null;
        MainActivity.mInterstitialAd = null;
        MainActivity.mAdView = null;
        // Night mode is forced to YES first so that the start test can see the activity switch it
        // to FOLLOW_SYSTEM.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        for (String name : new String[]{"settings", "colors", "icon_pack", "fonts"}) {
            app.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
        }
        // The assets directory is removed so each test starts with the status reading "Assets: not
        // downloaded".
        DownloadManager.deleteRecursively(new File(StoragePaths.ASSETS_DIR));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The 100 ms idle lets the work that start-up posts to the main looper run before a test reads
     * any views.
     */
    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        return activity;
    }

    /** The settings panel's view with the given text (its buttons have no id, only android:onClick). */
    private static View byText(MainActivity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        // The settings panel is the only place searched, so matching text elsewhere in the
        // activity doesn't count.
        activity.findViewById(R.id.settings).findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        // Exactly one match is required, so a renamed or duplicated label fails here instead of
        // clicking the wrong view.
        assertEquals(1, found.size());
        return found.get(0);
    }

    private static String status(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.sett_txt_assets_state)).getText().toString();
    }

    private SharedPreferences settings() {
        return app.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    @Test
    public void startShowsFragmentsSplashNightModeNavigationAndAssetStatus() {
        // Built directly instead of through start() so the splash can be checked before any looper
        // time passes.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        assertTrue(fragments.findFragmentById(R.id.fr_icons) instanceof fr_iconPack);
        assertTrue(fragments.findFragmentById(R.id.fr_colors) instanceof Fragment_Colors);
        View splash = activity.findViewById(R.id.view_splash);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // The splash is still up after 900 ms and gone after 2100 ms in total, which puts its hide
        // delay between those two times.
        idle(900);
        assertEquals(View.VISIBLE, splash.getVisibility());
        idle(1200);
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        assertEquals("Assets: not downloaded", status(activity));

        View fragmentsPanel = activity.findViewById(R.id.fragments);
        View settingsPanel = activity.findViewById(R.id.settings);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(View.VISIBLE, fragmentsPanel.getVisibility());
        assertEquals(View.GONE, settingsPanel.getVisibility());
        // The bottom navigation swaps the two panels and the toolbar title in both directions; the
        // second click checks the way back.
        activity.findViewById(R.id.nav_settings).performClick();
        assertEquals(View.GONE, fragmentsPanel.getVisibility());
        assertEquals(View.VISIBLE, settingsPanel.getVisibility());
        assertEquals("Settings", toolbar.getTitle().toString());
        activity.findViewById(R.id.nav_pages).performClick();
        assertEquals(View.VISIBLE, fragmentsPanel.getVisibility());
        assertEquals(View.GONE, settingsPanel.getVisibility());
        assertEquals("Theme Maker", toolbar.getTitle().toString());
    }

    @Test
    public void uiVersionSpinnerStoresEachKind() {
        MainActivity activity = start();
        Spinner spinner = activity.findViewById(R.id.sett_ui_version);
        // Position 0 is the default, and it already sets emui to true and Mode to "ten_dark" at
        // start-up.
        assertEquals(0, spinner.getSelectedItemPosition());
        assertTrue(MainActivity.emui);
        assertEquals("ten_dark", MainActivity.Mode);
        // Each row holds the spinner position, the stored "ui_version" string, the stored "UI" int
        // and the expected emui flag. For example, position 3 gives "miui11", 0 and false. The
        // last row returns to 0 to check that going back rewrites all three values.
        Object[][] kinds = {{1, "emui", 9, true}, {2, "emui", 8, true}, {3, "miui11", 0, false}, {0, "emui", 10, true}};
        for (Object[] kind : kinds) {
            spinner.setSelection((Integer) kind[0]);
            // The selection callback is delivered through the main looper, so the prefs are only
            // written after this idle.
            idle(100);
            assertEquals(kind[1], settings().getString("ui_version", null));
            assertEquals(kind[2], settings().getInt("UI", -1));
            assertEquals(kind[3], MainActivity.emui);
        }
    }

    @Test
    public void storedMiui11SurvivesRestart() {
        // A controller is kept so the first activity can be taken through pause, stop and destroy
        // before the second one starts.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        idle(100);
        ((Spinner) first.get().findViewById(R.id.sett_ui_version)).setSelection(3);
        idle(100);
        first.pause().stop().destroy();
        MainActivity second = start();
        assertEquals(3, ((Spinner) second.findViewById(R.id.sett_ui_version)).getSelectedItemPosition());
        assertEquals("miui11", settings().getString("ui_version", null));
        assertEquals(0, settings().getInt("UI", -1));
        assertFalse(MainActivity.emui);
        // Mode is joined with the platform separator, and the same value is copied into the colors
        // file under "base".
        assertEquals("miui" + File.separator + "dark", MainActivity.Mode);
        assertEquals(MainActivity.Mode, app.getSharedPreferences("colors", Context.MODE_PRIVATE).getString("base", null));
    }

    @Test
    public void ratingOpensStoreAndIsSavedAlternativeSaveIsSaved() {
        MainActivity activity = start();
        // Earlier intents from start-up are dropped so the next one read is the rating's.
        shadowOf(activity).clearNextStartedActivities();
        ((RatingBar) activity.findViewById(R.id.ratingBar)).setRating(4f);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.darkfree", store.getDataString());
        assertEquals(4f, settings().getFloat("rating", 0f), 0f);

        SwitchMaterial altSave = activity.findViewById(R.id.alternative_save);
        assertFalse(altSave.isChecked());
        altSave.performClick();
        assertTrue(settings().getBoolean("alt_save", false));
        assertEquals("Done", ShadowToast.getTextOfLatestToast());

        // a restart restores both without opening the store again
        MainActivity again = start();
        assertEquals(4f, ((RatingBar) again.findViewById(R.id.ratingBar)).getRating(), 0f);
        assertTrue(((SwitchMaterial) again.findViewById(R.id.alternative_save)).isChecked());
        // A null result here means restoring the saved rating at start-up didn't fire the store
        // intent.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void downloadAssetsUnpacksThemAndDeleteCachedFilesRemovesThem() {
        MainActivity activity = start();
        // This unpacked file serves as the marker that the archive has been downloaded and
        // extracted.
        File icon = new File(StoragePaths.ASSETS_DIR, "wallpaper" + File.separator + "icon_small.jpg");
        byText(activity, R.string.download_assets).performClick();
        // The download runs on background threads, so the looper is pumped until the marker file
        // appears or 30 s pass.
        assertTrue("assets unpacked", Host.runUntil(icon::exists));
        // The status text is updated by a posted step after the files land, so it needs one more
        // idle.
        idle(100);
        assertEquals("Assets: downloaded", status(activity));

        byText(activity, R.string.delete_cached_files).performClick();
        // The delete action removes the whole hidden parent directory, not just the assets folder
        // inside it.
        assertFalse(new File(StoragePaths.HIDDEN_PEACOCK_DIR).exists());
        assertEquals("Assets: not downloaded", status(activity));
    }

    @Test
    public void linksOpenTheirAddresses() {
        MainActivity activity = start();
        shadowOf(activity).clearNextStartedActivities();
        // Each row pairs a settings label string with the address its button must open.
        Object[][] links = {
                {R.string.instagram, "http://instagram.com/example_theme_app"},
                {R.string.telegram_channel, "http://t.me/example_themes"},
                {R.string.telegram_group, "http://t.me/example_themes_chat"},
                {R.string.developer, "http://t.me/example_user"},
                {R.string.more_apps, "https://play.google.com/store/apps/details?id=com.example.themeapp&hl=en"}};
        for (Object[] link : links) {
            byText(activity, (Integer) link[0]).performClick();
            // getNextStartedActivity takes the oldest queued intent, so with the queue cleared
            // before the loop each click's intent is read in order.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(link[1], intent.getDataString());
        }
    }

    @Test
    public void adsLoadAndOnlyAGrantedRewardUnlocksPro() {
        MainActivity activity = start();
        // setUp nulled this static, so a non-null value proves start-up created a new
        // interstitial.
        assertNotNull(MainActivity.mInterstitialAd);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_ads).getVisibility());
        View unlock = activity.findViewById(R.id.unlock);
        assertEquals(View.VISIBLE, unlock.getVisibility());

        // interstitial: shown when loaded, reloaded once closed; nothing for pro users
        assertTrue(MainActivity.mInterstitialAd.isLoaded());
        // Showing uses up the loaded ad; the idle below lets its reload finish.
        MainActivity.showAds();
        assertFalse(MainActivity.mInterstitialAd.isLoaded());
        idle(100);
        assertTrue(MainActivity.mInterstitialAd.isLoaded());

        // shown without a reward: the ad reloads, the unlock button returns, nothing is enabled
        RewardedAd ad = activity.rewardedAd;
        unlock.performClick();
        idle(100);
        assertEquals(View.VISIBLE, unlock.getVisibility());
        assertFalse(MainActivity.isPro);
        // These controls are static fields of the two fragments; they stay disabled until pro is
        // granted.
        View[] proViews = {fr_iconPack.radiusBar2, fr_iconPack.radiusBar3, fr_iconPack.radiusBar4, Fragment_Colors.customIconsSwitch};
        for (View v : proViews) {
            assertFalse(v.isEnabled());
        }
        for (Button b : Fragment_Colors.subColorButtons) {
            assertFalse(b.isEnabled());
        }

        // The reward arrives after the unlock button has already come back, and it alone turns on
        // pro, hides the button and enables every locked control.
        ad.getShownCallback().onUserEarnedReward(new RewardItem() {});
        assertTrue(MainActivity.isPro);
        assertEquals(View.GONE, unlock.getVisibility());
        for (View v : proViews) {
            assertTrue(v.isEnabled());
        }
        for (Button b : Fragment_Colors.subColorButtons) {
            assertTrue(b.isEnabled());
        }
        // For a pro user showAds leaves the interstitial loaded, which shows it wasn't displayed.
        MainActivity.showAds();
        assertTrue(MainActivity.mInterstitialAd.isLoaded());
    }
}
