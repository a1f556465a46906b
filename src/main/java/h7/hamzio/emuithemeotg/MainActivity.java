/*
 * MainActivity runs the app's main screen. onCreate loads four preference files into static fields
 * that other classes read, and wires the two-tab navigation and the settings controls. It also
 * derives the base mode from the stored UI version and writes it to the "colors" prefs. Once the
 * ads SDK finishes starting, initAds loads the rewarded, banner and interstitial ads; earning a
 * reward sets isPro and enables locked controls in the fragments. makeTheme either starts the
 * asset download or runs the make_theme background task, which redraws the icons, builds the theme
 * through ThemeMaker and offers a snackbar that opens a system theme manager.
 */
package h7.hamzio.emuithemeotg;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.download.DownloadManager;
import app.download.StoragePaths;
import app.download.ThemeMaker;
import app.iconpack.task.IconPackTask;
import app.iconpack.ui.IconRenderer;

import com.gauravk.bubblenavigation.BubbleNavigationLinearView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.switchmaterial.SwitchMaterial;

import h7.hamzio.emuithemeotg.fragments.colors.Fragment_Colors;
import h7.hamzio.emuithemeotg.fragments.icons.fr_iconPack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

public class MainActivity extends AppCompatActivity {

    /**
     * Base theme name chosen in onCreate from the stored UI version, for example "ten_dark" for UI
     * 10. onCreate also copies it into the colors prefs under "base".
     */
    public static String Mode;
    /**
     * True when the stored "ui_version" is "emui". Set in onCreate and again whenever the spinner
     * selection changes.
     */
    public static boolean emui;
    /**
     * Static so fragments and other classes can read the same preference files. They stay null
     * until onCreate assigns them.
     */
    public static SharedPreferences pref_settings, pref_colors, pref_icons, pref_fonts;
    /**
     * One editor per preference file, created once in onCreate and reused for every later put,
     * each followed by apply or commit.
     */
    public static SharedPreferences.Editor icon_editor, colors_editor, fonts_editor, settings_editor;
    /**
     * Folder name placed under HIDDEN_PEACOCK_DIR to build the path of data.zip in
     * download_theme_data.
     */
    public static final String CUSTOM_THEME_NAME = "dream_pixel";
    @SuppressLint("StaticFieldLeak")
    public static View ThemeNameView;
    public Uri playStoreLink = Uri.parse("https://play.google.com/store/apps/details?id=com.example.darkfree");
    public ImageButton done_fab;
    public BubbleNavigationLinearView navigation;
    /**
     * False until a rewarded ad pays out. While false, showAds may show interstitials; make_theme
     * and ThemeMaker receive the current value.
     */
    public static boolean isPro;
    //Ads
    public static InterstitialAd mInterstitialAd;
    public static AdView mAdView;
    @SuppressLint("StaticFieldLeak")
    public View doneLayout;
    /**
     * Shared downloader used by sett_download_assets. download_theme_data creates its own instance
     * instead.
     */
    public DownloadManager util = new DownloadManager();
    public RewardedAd rewardedAd;
    public String rewardedAdUnit = "YOUR_REWARDED_AD_UNIT_ID";
    public String interAdUnit = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static final String TAG = "DEBUGGING";
    /**
     * Set once a reward is earned. It keeps createAndLoadRewardedAd from showing the unlock view
     * again after later reloads.
     */
    public boolean opened;

    /**
     * Shows the interstitial only for non-pro users and only if it has finished loading. Otherwise
     * it starts a new load unless one is already running, so a later call can show it. The call
     * never waits for a load.
     */
    public static void showAds() {
        if (!isPro) {
            if (mInterstitialAd != null) {
                boolean loaded = mInterstitialAd.isLoaded();
                if (loaded) {
                    mInterstitialAd.show();
                    Log.d(TAG, "showAds: loaded");
                } else {
                    boolean loading = mInterstitialAd.isLoading();
                    if (!loading) {
                        Log.d(TAG, "showAds: reloading");
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    } else Log.d(TAG, "showAds: loading");
                }
            }
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The four preference files and editors are set up before super.onCreate. Applying the
        // untouched editors writes nothing. A failure is only logged, and any field left null
        // would then fail inside the next try block.
        try {
            pref_colors = getSharedPreferences("colors", MODE_PRIVATE);
            pref_settings = getSharedPreferences("settings", MODE_PRIVATE);
            pref_fonts = getSharedPreferences("fonts", MODE_PRIVATE);
            pref_icons = getSharedPreferences("icon_pack", MODE_PRIVATE);
            icon_editor = pref_icons.edit();
            colors_editor = pref_colors.edit();
            fonts_editor = pref_fonts.edit();
            settings_editor = pref_settings.edit();
            icon_editor.apply();
            colors_editor.apply();
            fonts_editor.apply();
            settings_editor.apply();
        } catch (Exception e) {
            Log.d(TAG, "onCreate: " + e.getLocalizedMessage());
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final Context context = getApplicationContext();
        //Mobile Ads initialization, initAds runs once it is complete
        MobileAds.initialize(context, this::initAds);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        try {
            ThemeNameView = findViewById(R.id.theme_done);
            navigation = findViewById(R.id.bubble_nav);
            // Position 0 shows the fragments container and position 1 the settings panel, each
            // with its own toolbar title. Any other position changes nothing.
            navigation.setNavigationChangeListener((view, position) -> {
                switch (position) {
                    case (0): {
                        findViewById(R.id.fragments).setVisibility(View.VISIBLE);
                        findViewById(R.id.settings).setVisibility(View.GONE);
                        toolbar.setTitle(getString(R.string.app_name));
                        break;
                    }
                    case (1): {
                        findViewById(R.id.fragments).setVisibility(View.GONE);
                        findViewById(R.id.settings).setVisibility(View.VISIBLE);
                        toolbar.setTitle(getString(R.string.settings));
                        break;
                    }
                }
            });
            //Splash Screen
            final View splash = this.findViewById(R.id.view_splash);
            // The splash stays fully shown for 1 s and then fades over 1 s. The inner post sets it
            // to GONE 1 s after the fade starts, so it leaves layout and touch handling about 2 s
            // after onCreate.
            new Handler().postDelayed(() -> {
                splash.animate()
                        .alpha(0f)
                        .setDuration(1000)
                        .start();
                new Handler().postDelayed(() -> {
                    splash.setVisibility(View.GONE);
                }, 1000);
            }, 1000);
            //Getting Permissions
            if (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is the one onRequestPermissionsResult matches to start the data
                // download.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
            //Setting Up UI Version
            final Spinner ui_spinner = findViewById(R.id.sett_ui_version);
            // The spinner index maps to UI values 0→10, 1→9, 2→8 and 3→miui11. On restore, the
            // "miui11" case selects index 3. Selecting an item also fires onItemSelected,
            // which writes prefs.
            switch (Objects.requireNonNull(pref_settings.getString("ui_version", "emui"))) {
                case "emui": {
                    // A stored UI value other than 10, 9 or 8, or an unknown "ui_version" string,
                    // leaves the spinner on its default selection.
                    if (pref_settings.getInt("UI", 10) == 10) {
                        ui_spinner.setSelection(0);
                    } else if (pref_settings.getInt("UI", 10) == 9) {
                        ui_spinner.setSelection(1);
                    } else if (pref_settings.getInt("UI", 10) == 8) {
                        ui_spinner.setSelection(2);
                    }
                    break;
                }
                case "miui11": {
                    ui_spinner.setSelection(3);
                    break;
                }
            }
            // Every case writes both "ui_version" and "UI", for example index 2 stores "emui" and
            // 8 and sets emui to true. This listener does not recompute Mode or the colors "base"
            // value; only onCreate derives those from the stored keys.
            ui_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    switch (pos) {
                        case 0: {
                            MainActivity.emui = true;
                            settings_editor.putString("ui_version", "emui").apply();
                            settings_editor.putInt("UI", 10).apply();
                            break;
                        }
                        case 1: {
                            MainActivity.emui = true;
                            settings_editor.putString("ui_version", "emui").apply();
                            settings_editor.putInt("UI", 9).apply();
                            break;
                        }
                        case 2: {
                            MainActivity.emui = true;
                            settings_editor.putString("ui_version", "emui").apply();
                            settings_editor.putInt("UI", 8).apply();
                            break;
                        }
                        case 3: {
                            MainActivity.emui = false;
                            settings_editor.putString("ui_version", "miui11").apply();
                            settings_editor.putInt("UI", 0).apply();
                            break;
                        }
                    }
                    Log.d(TAG, "UI VERSION: is EMUI " + emui);
                    Log.d(TAG, "UI VERSION: Version is " + pref_settings.getInt("UI", 10));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // A missing "ui_version" key counts as "emui", which matches the default used by the
            // spinner restore above.
            MainActivity.emui = Objects.equals(pref_settings.getString("ui_version", "emui"), "emui");
            //Check Mode
            if (MainActivity.emui) {
                if (pref_settings.getInt("UI", 10) == 10) {
                    MainActivity.Mode = "ten_dark";
                } else if (pref_settings.getInt("UI", 10) == 9) {
                    MainActivity.Mode = "dark";
                } else if (pref_settings.getInt("UI", 10) == 8) {
                    MainActivity.Mode = "eight_dark";
                }
            } else {
                MainActivity.Mode = "miui" + StoragePaths.separator + "dark";
            }
            Log.d(TAG, "onCreate: " + MainActivity.Mode);
            // The derived mode is stored as "base" in the colors prefs on every start, so that
            // entry follows the last stored UI version.
            colors_editor.putString("base", MainActivity.Mode).apply();
            done_fab = findViewById(R.id.done_btn);
            final RatingBar ratingBar = findViewById(R.id.ratingBar);
            // Restores the saved rating and falls back to the bar's current rating when none is
            // stored. This runs before the change listener is attached.
            ratingBar.setRating(pref_settings.getFloat("rating", ratingBar.getRating()));
            // Any rating change opens the store page and saves the rating with commit, which
            // writes synchronously, unlike the apply calls elsewhere.
            ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> {
                Intent viewLink = new Intent(Intent.ACTION_VIEW, playStoreLink);
                startActivity(viewLink);
                settings_editor.putFloat("rating", rating).commit();
            });
            final SwitchMaterial switchMaterial = findViewById(R.id.alternative_save);
            // Restores the "alt_save" flag, false by default. Each toggle stores the new value and
            // confirms with a toast.
            switchMaterial.setChecked(pref_settings.getBoolean("alt_save", false));
            switchMaterial.setOnCheckedChangeListener((buttonView, isChecked) -> {
                settings_editor.putBoolean("alt_save", isChecked).apply();
                Toast.makeText(getApplicationContext(), getString(R.string.done), Toast.LENGTH_SHORT).show();
            });
        } catch (Exception e) {
            Log.d(TAG, "onCreateError: " + e.getLocalizedMessage());
        }
        // Night mode follows the system setting. sett_update_view then fills the asset status text
        // from the current cache state.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        sett_update_view();
        // Without the storage permission the download starts once the permission dialog returns.
        if (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) download_theme_data();
    }

    /**
     * Click handler that shows the rewarded ad loaded by initAds or createAndLoadRewardedAd.
     * Opening the ad hides the unlock view, and closing it replaces rewardedAd with a newly loaded
     * one for the next show.
     */
    public void showRewardedAd(View view) {
        RewardedAdCallback callback = new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
                findViewById(R.id.unlock).setVisibility(View.GONE);
            }

            @Override
            public void onRewardedAdClosed() {
                rewardedAd = createAndLoadRewardedAd();
            }

            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                // The reward sets opened and isPro to true. It then enables the static sub-color
                // buttons, three radius bars and the custom icons switch exposed by the two
                // fragments, which must already exist for this to work.
                findViewById(R.id.unlock).setVisibility(View.GONE);
                opened = true;
                ArrayList<View> views = new ArrayList<>();
                views.add(fr_iconPack.radiusBar2);
                views.add(fr_iconPack.radiusBar3);
                views.add(fr_iconPack.radiusBar4);
                views.add(Fragment_Colors.customIconsSwitch);
                isPro = opened;
                for (Button b : Fragment_Colors.subColorButtons) {
                    b.setEnabled(opened);
                }
                for (View v : views) {
                    v.setEnabled(opened);
                }
            }

            @Override
            public void onRewardedAdFailedToShow(AdError adError) {

            }
        };
        rewardedAd.show(this, callback);
    }

    /**
     * Does nothing when data.zip already exists. Otherwise it hides the done button and runs
     * IconPackTask, whose result data is passed to DownloadManager as the download source and
     * saved to dataPath. The status argument is not used. Both progress bars track the download,
     * and done resets them and shows the button again whether or not the download succeeded.
     */
    private void download_theme_data() {
        final String dataPath = StoragePaths.HIDDEN_PEACOCK_DIR + StoragePaths.separator + CUSTOM_THEME_NAME + StoragePaths.separator + "data.zip";
        final File dataFile = new File(dataPath);
        if (!dataFile.exists()) {
            done_fab.setVisibility(View.INVISIBLE);
            final ProgressBar progress_assets = findViewById(R.id.sett_progress_assets);
            final ProgressBar progress_ic = findViewById(R.id.ic_progress);
            new IconPackTask((data, status) -> {
                DownloadManager util = new DownloadManager();
                final DownloadManager.DownloadCallback assets_call = new DownloadManager.DownloadCallback() {
                    @Override
                    public void done(boolean success, String path) {
                        done_fab.setVisibility(View.VISIBLE);
                        progress_assets.setProgress(0);
                        progress_ic.setProgress(0);
                        progress_assets.setVisibility(View.GONE);
                        progress_ic.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void downloadProgress(int percent) {
                        progress_assets.setProgress(percent);
                        progress_ic.setProgress(percent);
                    }

                    @Override
                    public void downloadStarted() {
                        progress_assets.setVisibility(View.VISIBLE);
                        progress_ic.setVisibility(View.VISIBLE);
                    }
                };
                util.download(getApplicationContext(), data, dataPath, assets_call);
            }).execute();
        }
    }

    /**
     * Deletes ASSETS_DIR before downloading, so stale assets never mix with new ones. If the
     * download fails, no assets are left and the button stays hidden.
     */
    private void sett_download_assets() {
        done_fab.setVisibility(View.INVISIBLE);
        final ProgressBar progress_assets = findViewById(R.id.sett_progress_assets);
        final ProgressBar progress_ic = findViewById(R.id.ic_progress);
        // ASSETS_DIR is deleted before the callback is created, so any later failure leaves the
        // folder empty.
        DownloadManager.deleteRecursively(new File(StoragePaths.ASSETS_DIR));
        final DownloadManager.DownloadCallback assets_call = new DownloadManager.DownloadCallback() {
            @Override
            public void done(boolean success, String path) {
                if (success) {
                    // The view is refreshed again once the zip is unpacked, so the status
                    // follows the new assets.
                    sett_update_view();
                    done_fab.setVisibility(View.VISIBLE);
                    progress_assets.setProgress(0);
                    progress_ic.setProgress(0);
                    progress_assets.setVisibility(View.GONE);
                    progress_ic.setVisibility(View.INVISIBLE);
                    // download_theme_data runs before the unzip and only downloads when data.zip
                    // is absent. An IOException from unzip is printed and reported with the error
                    // toast, and the status is refreshed either way.
                    download_theme_data();
                    try {
                        DownloadManager.unzip(new File(path), new File(StoragePaths.ASSETS_DIR + StoragePaths.separator));
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }
                    sett_update_view();
                }
            }

            @Override
            public void downloadProgress(int percent) {
                progress_assets.setProgress(percent);
                progress_ic.setProgress(percent);
            }

            @Override
            public void downloadStarted() {
                progress_assets.setVisibility(View.VISIBLE);
                progress_ic.setVisibility(View.VISIBLE);
            }
        };
        // The zip is saved as assets.zip inside ASSETS_DIR. That same path comes back to done as
        // path and is what unzip reads.
        util.download(getApplicationContext(), "https://github.com/example-user/testings/raw/master/themes/assets_new.zip", StoragePaths.ASSETS_DIR + StoragePaths.separator + "assets.zip", assets_call);
    }

    /**
     * Sets the status line to the assets_state label plus a space and either the downloaded or the
     * not_downloaded string, chosen by DownloadManager.isIconCached.
     */
    private void sett_update_view() {
        final TextView assets_state = findViewById(R.id.sett_txt_assets_state);
        if (DownloadManager.isIconCached(getApplicationContext())) {
            assets_state.setText(getString(R.string.assets_state) + " " + getString(R.string.downloaded));
        } else {
            assets_state.setText(getString(R.string.assets_state) + " " + getString(R.string.not_downloaded));
        }
    }

    /**
     * Tries the Huawei theme manager and falls back to the MIUI package name. Any failure,
     * including a missing package, shows the not_huawei toast.
     */
    private void sheet_start_themes(final Context context) {
        //Open the system theme manager
        final Intent Launch;
        String theme_pro_app = "com.huawei.android.thememanager";
        try {
            // When the first package has a launch intent it is started and the method returns, so
            // the fallback package is only tried when that lookup returned null.
            Launch = context.getPackageManager().getLaunchIntentForPackage("com.huawei.android.thememanager");
            if (context.getPackageManager().getLaunchIntentForPackage("com.huawei.android.thememanager") != null) {
                context.startActivity(Launch);
                return;
            } else {
                theme_pro_app = "com.android.thememanager";
            }
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(theme_pro_app));
        } catch (Exception e) {
            Toast.makeText(context.getApplicationContext(), R.string.not_huawei, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Click handler that opens a fixed link with an ACTION_VIEW intent.
     */
    public void Hamzio7(View view) {
        Uri telegram = Uri.parse("http://t.me/example_user");
        startActivity(new Intent(Intent.ACTION_VIEW, telegram));
    }

    /**
     * Click handler that opens the store listing with an ACTION_VIEW intent.
     */
    public void PeafowlStorePage(View view) {
        Uri storePage = Uri.parse("https://play.google.com/store/apps/details?id=com.example.themeapp&hl=en");
        startActivity(new Intent(Intent.ACTION_VIEW, storePage));
    }

    /**
     * Builds and loads a fresh rewarded ad and returns it right away, before loading finishes. On
     * load it shows the unlock view unless a reward was already earned. A load failure is ignored
     * here, so there is no further retry.
     */
    public RewardedAd createAndLoadRewardedAd() {
        final RewardedAd rewardedAd = new RewardedAd(getApplicationContext(), rewardedAdUnit);
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
                if (!opened) {
                    findViewById(R.id.unlock).setVisibility(View.VISIBLE);
                }
                Log.d(TAG, "onRewardedAdLoaded: reloaded");
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError errorCode) {
                // Ad failed to load.
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        return rewardedAd;
    }

    /**
     * Deletes the whole HIDDEN_PEACOCK_DIR, including data.zip. download_theme_data will then
     * fetch it again the next time it is called, and the status text is refreshed at once.
     */
    public void deleteCachedFiles(View view) {
        DownloadManager.deleteRecursively(new File(StoragePaths.HIDDEN_PEACOCK_DIR));
        sett_update_view();
    }

    /**
     * Click handler that starts the same asset download makeTheme uses when the assets are
     * missing.
     */
    public void downloadAssets(View view) {
        sett_download_assets();
    }

    /**
     * Runs once MobileAds initialization completes. The first rewarded ad shows the unlock view
     * when it loads, regardless of opened; a failed load falls back to createAndLoadRewardedAd,
     * which does not retry again. The banner is made visible before it loads. The interstitial
     * reloads itself after each close, so showAds can show it again.
     */
    public void initAds(InitializationStatus initializationStatus) {


        Log.d(TAG, "MobileAds: initialized");

        rewardedAd = new RewardedAd(getApplicationContext(), rewardedAdUnit);
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
                Log.d(TAG, "MobileAds: Rewarded loaded");
                findViewById(R.id.unlock).setVisibility(View.VISIBLE);
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError errorCode) {
                // Ad failed to load.
                rewardedAd = createAndLoadRewardedAd();
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);

        //Banner
        mAdView = findViewById(R.id.view_ads);
        mAdView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        //Interstitial
        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(this.interAdUnit);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        //callback
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d(TAG, "MobileAds: loaded interstitial");
            }

            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

    }

    /**
     * Click handler that opens a fixed profile link with an ACTION_VIEW intent.
     */
    public void instagram(View v) {
        Uri link = Uri.parse("http://instagram.com/example_theme_app");
        startActivity(new Intent(Intent.ACTION_VIEW, link));
    }

    /**
     * Without cached assets the first tap only starts the download and shows a toast, so the user
     * must tap again once it finishes. With assets present it runs the make_theme task.
     */
    public void makeTheme(View view) {
        if (!DownloadManager.isIconCached(getApplicationContext())) {
            sett_download_assets();
            Toast.makeText(getApplicationContext(), "Downloading Assets... Please Wait.", Toast.LENGTH_SHORT).show();
        } else new make_theme().execute();
    }

    @SuppressLint("StaticFieldLeak")
    public class make_theme extends AsyncTask<String, Integer, String> {
        public boolean isDone;

        @Override
        public String doInBackground(String... url) {
            // The pro, transparent and dynamic flags are read once at the start, so changes made
            // while the task runs do not affect this build.
            boolean isPro = MainActivity.isPro;
            boolean transparent = fr_iconPack.collapsed;
            boolean dynamic = fr_iconPack.dynamicIcons;
            try {
                // Writes two base images into ICON_DIR from fixed fill colors. An IOException is
                // printed and the task goes on without them.
                FileOutputStream out = new FileOutputStream(StoragePaths.ICON_DIR + StoragePaths.separator + "icon_mask.png");
                IconRenderer.createRoundedFill(-8355712).compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                out = new FileOutputStream(StoragePaths.ICON_DIR + StoragePaths.separator + "ic");
                IconRenderer.createRoundedFill(-570425345).compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // Draws the folder ring image by masking a rendered icon with a rounded fill of
                // the same color.
                FileOutputStream out = new FileOutputStream(StoragePaths.ICON_DIR + StoragePaths.separator + "portal_ring_inner_holo.png");
                IconRenderer.applyMask(IconRenderer.createRoundedFill(Color.parseColor("#d9ffffff")), IconRenderer.drawIcon(null, IconRenderer.createRoundedFill(Color.parseColor("#d9ffffff")), isPro, transparent, dynamic), IconRenderer.createMaskPaint(false)).compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                Log.d(TAG, "draw_iconPack: making Folder");
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(TAG, "draw_iconPack: making Folder error");
            }
            // If listing ICON_DIR returns null, for example because the folder is missing, nothing
            // is drawn and the result is reported as not done.
            final String[] icons = new File(StoragePaths.ICON_DIR).list();
            FileOutputStream out;
            if (icons != null) {
                try {
                    // Each entry whose name contains ".png" anywhere is redrawn with the snapshot
                    // flags and written back under the same name by saveIcon. A RuntimeException
                    // ends the loop for the remaining icons, but the mask and calendar steps below
                    // still run.
                    for (String icon : icons) {
                        if (dynamic) {
                            if (icon.contains(".png")) {
                                Bitmap drawn = IconRenderer.drawIconPackPreview(icon, null, isPro, transparent, dynamic);
                                saveIcon(drawn, icon);
                            }
                        } else {
                            if (icon.contains(".png")) {
                                Bitmap drawn = IconRenderer.drawIconPackPreview(icon, null, isPro, transparent, false);
                                saveIcon(drawn, icon);
                            }
                        }
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                // In dynamic mode the icon_mask.png written at the start is overwritten with a
                // mask drawn on a black fill.
                if (dynamic) {
                    Log.d(TAG, "draw_iconPack: Making Mask");
                    try {
                        out = new FileOutputStream(StoragePaths.ICON_DIR + StoragePaths.separator + "icon_mask.png");
                        IconRenderer.applyMask(IconRenderer.createRoundedFill(Color.parseColor("#ff000000")), IconRenderer.drawIconPackPreview(null, IconRenderer.createRoundedFill(Color.parseColor("#ff000000")), isPro, transparent, dynamic), IconRenderer.createMaskPaint(false)).compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The calendar step reads the "dynamic" pref live rather than the snapshot taken
                // above. It fills the background from "color_background" and writes it into the
                // dynamic_icons folder under TEMP_DIR_ONE.
                if (pref_icons.getBoolean("dynamic", false)) {
                    Log.d(TAG, "draw_iconPack: Making Dynamic Calendar");
                    try {
                        FileOutputStream outCalendar = new FileOutputStream(StoragePaths.TEMP_DIR_ONE + StoragePaths.separator + "ic" + StoragePaths.separator + "dynamic_icons" + StoragePaths.separator + "com.android.calendar" + StoragePaths.separator + "calendar_background.png");
                        IconRenderer.applyMask(IconRenderer.createRoundedFill(Color.parseColor(pref_colors.getString("color_background", "#ff202124"))), IconRenderer.drawIconPackPreview(null, IconRenderer.createRoundedFill(Color.parseColor("#ff000000")), isPro, transparent, true), IconRenderer.createMaskPaint(false)).compress(Bitmap.CompressFormat.PNG, 100, outCalendar);
                        outCalendar.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The theme is reported as built whenever ICON_DIR could be listed, even if some
                // icon writes failed along the way.
                applyResult(true);
            } else {
                applyResult(false);
            }
            // The returned string is only handed to onPostExecute, which reads isDone instead.
            return "Done";
        }

        /**
         * Writes one redrawn icon over its file. An icon that could not be drawn or written keeps
         * its file, and the loop goes on with the next one.
         */
        private void saveIcon(Bitmap drawn, String icon) {
            if (drawn == null) {
                return;
            }
            try (FileOutputStream out = new FileOutputStream(StoragePaths.ICON_DIR + StoragePaths.separator + icon)) {
                drawn.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            done_fab.setVisibility(View.VISIBLE);
            if (isDone) {
                DownloadManager.deleteRecursively(new File(StoragePaths.TEMP_DIR_ONE));
                DownloadManager.deleteRecursively(new File(StoragePaths.TEMP_DIR_TWO));
                //Show Apply Button
                final ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(getApplicationContext().getString(R.string.awsesome));
                arrayList.add(getApplicationContext().getString(R.string.great_job));
                arrayList.add(getApplicationContext().getString(R.string.nice));
                arrayList.add(getApplicationContext().getString(R.string.wow));
                arrayList.add(getApplicationContext().getString(R.string.cool));
                final int index = new Random().nextInt(arrayList.size());
                final View cont = findViewById(android.R.id.content);
                Snackbar snackbar = Snackbar.make(cont, arrayList.get(index) + getString(R.string.theme_ready), Snackbar.LENGTH_INDEFINITE);
                final View.OnClickListener listener = view -> sheet_start_themes(getApplicationContext());
                snackbar.setAction(R.string.apply, listener);
                snackbar.show();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.select_iconpack), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Builds the theme with the outer isPro and emui values and the theme name view. The
         * "custom_settings_icons" pref defaults to true. isDone is stored last; because AsyncTask
         * makes writes in doInBackground visible to onPostExecute, the flag set here is the one
         * onPostExecute reads.
         */
        public void applyResult(boolean isDone) {
            if (isDone) {
                ThemeMaker Maker = new ThemeMaker(getApplicationContext(), isPro, emui, findViewById(R.id.themeNameET), null);
                Maker.createTheme(false, pref_colors.getBoolean("custom_settings_icons", true), null);

            } else
                Log.d(TAG, "done: choose Icon Pack");
            this.isDone = isDone;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showAds();
            done_fab.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                Log.d(TAG, "onRequestPermissionsResult: done");
                download_theme_data();
            }
        }
    }

    /**
     * Click handler that opens a fixed group link with an ACTION_VIEW intent.
     */
    public void telegramGroupLink(View view) {
        Uri telegram = Uri.parse("http://t.me/example_themes_chat");
        startActivity(new Intent(Intent.ACTION_VIEW, telegram));
    }

    /**
     * Click handler that opens a fixed channel link with an ACTION_VIEW intent.
     */
    public void telegramLink(View view) {
        Uri telegram = Uri.parse("http://t.me/example_themes");
        startActivity(new Intent(Intent.ACTION_VIEW, telegram));
    }
}
