/*
 * Lists icon packs, installs the one the user taps, and keeps the icon shape settings (four corner
 * radii, size, scale, calendar and mask switches) in the preferences that MainActivity.icon_editor
 * writes and MainActivity.pref_icons reads. onCreate starts an IconPackTask whose three-argument
 * onResult fills the adapter. A tap goes from onIconPackClicked to installPack, which downloads or
 * reuses the pack zip and hands it to one of two download callbacks. The dynamic callback unzips
 * into the dream_pixel icons folder and runs prepareIcons, which resizes the icons and copies them
 * under package names into the ic folder. The static callback unzips straight into ic. Both paths
 * end in refreshPreviews, which reads the static collapsed and dynamicIcons flags.
 */
package h7.hamzio.emuithemeotg.fragments.icons;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import app.download.DownloadManager;
import app.download.RecyclerTapListener;
import app.download.StoragePaths;
import app.iconpack.task.IconPackTask;
import app.iconpack.task.LoadStatus;
import app.iconpack.ui.IconPackAdapter;
import app.iconpack.ui.IconPackItem;
import app.iconpack.ui.IconPackOutputStream;
import app.iconpack.ui.IconRenderer;

import h7.hamzio.emuithemeotg.MainActivity;
import h7.hamzio.emuithemeotg.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Implements IconPackTask.Callback so that the task started in onCreate can hand its loaded pack
 * list back to onResult.
 */
public class fr_iconPack extends Fragment implements IconPackTask.Callback {

    /**
     * Static, so every instance shares the bars; each onCreateView reassigns them to the bars of
     * the view it just inflated.
     */
    @SuppressLint("StaticFieldLeak")
    public static SeekBar radiusBar1, radiusBar2, radiusBar3, radiusBar4, sizeBar, scaleBar;
    /**
     * True while only the first radius bar is shown; in that state bar one writes all four radii.
     * onCreateView resets it to true, and refreshPreviews passes it to the renderer.
     */
    public static boolean collapsed;
    public static boolean pending;
    /**
     * Overwritten with the tapped pack's pro flag before install. refreshPreviews receives it both
     * as its branch argument and as the renderer's last argument.
     */
    public static boolean dynamicIcons = true;
    public View rootView;
    /**
     * One bar is shared by both download callbacks, so a second download started before the first
     * finishes drives the same bar.
     */
    public ProgressBar progressBar;
    public IconPackAdapter iconAdapter;
    public ImageButton expandButton;

    /**
     * Handles featured packs: the zip is unpacked into the dream_pixel icons folder and must then
     * pass through prepareIcons before the ic folder holds files the previews can find.
     */
    public DownloadManager.DownloadCallback dynamicDownloadListener = new DownloadManager.DownloadCallback() {

        @Override
        public void downloadStarted() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void downloadProgress(int progress) {
            progressBar.setProgress(progress);
        }

        @Override
        public void done(boolean success, String zipPath) {
            // Hide progress
            progressBar.setVisibility(View.GONE);
            // Reset to zero so the next download's bar starts empty rather than at the last value.
            progressBar.setProgress(0);

            if (success) {
                try {
                    // Clear old data
                    DownloadManager.deleteRecursively(new File(StoragePaths.TEMP_DIR_ONE + StoragePaths.separator + "ic"));
                    // The icons folder is emptied before unzipping so that files from an earlier
                    // pack cannot linger and be resized and renamed along with the new ones.
                    DownloadManager.deleteRecursively(new File(StoragePaths.HIDDEN_PEACOCK_DIR + StoragePaths.separator + "dream_pixel" + StoragePaths.separator + "icons"));
                    // Deploy icons
                    DownloadManager.unzip(new File(zipPath), new File(StoragePaths.HIDDEN_PEACOCK_DIR + StoragePaths.separator + "dream_pixel" + StoragePaths.separator + "icons"));
                    // Runs on the calling thread and ends by redrawing the previews itself, so no
                    // refresh follows here.
                    prepareIcons();
                } catch (IOException e) {
                    e.printStackTrace();
                    // requireContext throws IllegalStateException if the fragment is no longer
                    // attached, so this callback has to complete while the fragment is attached.
                    Toast.makeText(getContext(), requireContext().getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), requireContext().getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
            // Runs after both success and failure, so ads show once per finished install attempt,
            // on top of the call in onIconPackClicked.
            MainActivity.showAds();
        }
    };
    /**
     * Handles non-featured packs: the zip goes straight into the ic folder with no resizing or
     * renaming, so its files must already carry the names the previews look up, such as
     * com.android.settings.png.
     */
    public DownloadManager.DownloadCallback staticDownloadListener = new DownloadManager.DownloadCallback() {

        @Override
        public void downloadStarted() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void downloadProgress(int progress) {
            progressBar.setProgress(progress);
        }

        @Override
        public void done(boolean success, String zipPath) {
            // Hide progress
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(0);

            if (success) {
                try {
                    // Clear old data
                    DownloadManager.deleteRecursively(new File(StoragePaths.TEMP_DIR_ONE + StoragePaths.separator + "ic"));
                    // Deploy icons
                    DownloadManager.unzip(new File(zipPath), new File(StoragePaths.TEMP_DIR_ONE + StoragePaths.separator + "ic"));

                    // Unlike the dynamic path, nothing is copied first, so the previews show
                    // whatever the zip itself provided.
                    refreshPreviews(dynamicIcons);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), requireContext().getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), requireContext().getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
            MainActivity.showAds();
        }
    };

    /**
     * A method reference, so a tap on row n calls onIconPackClicked with that row's view and
     * position n.
     */
    public RecyclerTapListener.ItemClickListener itemClickListener = this::onIconPackClicked;
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The guard makes programmatic setProgress calls from onCreateView and expand redraw
            // the bar without writing preferences or refreshing the previews.
            if (fromUser) {
                switch (seekBar.getId()) {
                    case R.id.sb_r1:
                        // Bar one stands in for all four corners while the others are hidden. For
                        // example, dragging it to 12 stores 12 in radius_1 to radius_4, and expand
                        // later reloads bars two to four from those values.
                        if (collapsed) {
                            MainActivity.icon_editor.putInt("radius_1", progress).apply();
                            MainActivity.icon_editor.putInt("radius_2", progress).apply();
                            MainActivity.icon_editor.putInt("radius_3", progress).apply();
                            MainActivity.icon_editor.putInt("radius_4", progress).apply();
                        } else {
                            MainActivity.icon_editor.putInt("radius_1", progress).apply();
                        }
                        break;
                    case R.id.sb_r2:
                        MainActivity.icon_editor.putInt("radius_2", progress).apply();
                        break;
                    case R.id.sb_r3:
                        MainActivity.icon_editor.putInt("radius_3", progress).apply();
                        break;
                    case R.id.sb_r4:
                        MainActivity.icon_editor.putInt("radius_4", progress).apply();
                        break;
                    case R.id.sb_size:
                        // Size and scale are stored at twice the bar position. For example,
                        // position 30 stores 60, and onCreateView divides by two to put the bar
                        // back at 30.
                        MainActivity.icon_editor.putInt("icon_size", 2 * progress).apply();
                        break;
                    case R.id.sb_scale:
                        MainActivity.icon_editor.putInt("icon_scale", 2 * progress).apply();
                        break;
                }
                // Runs after every user change, whichever bar moved, so the previews follow the
                // drag live.
                refreshPreviews(dynamicIcons);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * Toggles between the two radius layouts based on the shared collapsed flag.
     */
    public View.OnClickListener expandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (collapsed) {
                expand();
            } else
                collapse();
        }

    };
    /**
     * Does nothing while MainActivity.icon_editor is null. The calendar switch only stores its
     * flag, while any other switch wired to this listener is treated as force mask and also
     * redraws the previews.
     */
    public CompoundButton.OnCheckedChangeListener switchListener = (buttonView, isChecked) -> {
        if (MainActivity.icon_editor != null) {
            if (buttonView.getId() == R.id.dynamic_calendar) {
                MainActivity.icon_editor.putBoolean("dynamic", isChecked).apply();
                // The log reads the value back from pref_icons right after apply, to show what was
                // stored.
                Log.d("ContentValues", "onCheckedChanged: DYNAMIC is " + MainActivity.pref_icons.getBoolean("dynamic", false));
            } else {
                MainActivity.icon_editor.putBoolean("forceMask", isChecked).apply();
                Log.d("ContentValues", "onCheckedChanged: FORCE_MASK is " + MainActivity.pref_icons.getBoolean("forceMask", false));
                refreshPreviews(dynamicIcons);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_icons, container, false);
        expandButton = rootView.findViewById(R.id.btn_expand);
        expandButton.setOnClickListener(expandClickListener);
        progressBar = rootView.findViewById(R.id.ic_progress);
        // Set to true because this method hides bars two to four further down, which keeps the
        // flag consistent with the new view and with the arrow, whose rotation the new view starts
        // without.
        collapsed = true;
        SwitchMaterial calendarSwitch = rootView.findViewById(R.id.dynamic_calendar);
        // The listener is attached before setChecked, so restoring a stored true state fires it
        // and writes the same value back. For force mask it also triggers a preview refresh, which
        // is harmless here because rootView is already assigned.
        calendarSwitch.setOnCheckedChangeListener(switchListener);
        calendarSwitch.setChecked(MainActivity.pref_icons.getBoolean("dynamic", false));
        SwitchMaterial forceMaskSwitch = rootView.findViewById(R.id.force_mask);
        forceMaskSwitch.setOnCheckedChangeListener(switchListener);
        forceMaskSwitch.setChecked(MainActivity.pref_icons.getBoolean("forceMask", false));
        RecyclerView rv = rootView.findViewById(R.id.RV_Adaptive);
        // A new view keeps the packs already loaded, as IconPackTask runs only in onCreate.
        iconAdapter = new IconPackAdapter(iconAdapter != null ? iconAdapter.icons : new ArrayList<>(), getContext());
        rv.setAdapter(iconAdapter);
        // A grid with one span laid out horizontally places the packs in a single scrolling row.
        LinearLayoutManager recyclerLayout = new GridLayoutManager(getContext(), 1, LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(recyclerLayout);
        // Row taps are detected through this touch listener rather than through click handlers on
        // the adapter's views.
        RecyclerTapListener tapListener = new RecyclerTapListener(getContext(), rv, itemClickListener);
        rv.addOnItemTouchListener(tapListener);

        radiusBar1 = rootView.findViewById(R.id.sb_r1);
        radiusBar1.setOnSeekBarChangeListener(seekBarListener);
        // The listener is already attached, but this call has fromUser false, so the stored radius
        // is not written back.
        radiusBar1.setProgress(MainActivity.pref_icons.getInt("radius_1", 0));

        radiusBar2 = rootView.findViewById(R.id.sb_r2);
        radiusBar2.setOnSeekBarChangeListener(seekBarListener);
        // Bars two to four start disabled and hidden, matching the collapsed state set above.
        // expand makes them visible again.
        radiusBar2.setEnabled(false);
        radiusBar2.setProgress(MainActivity.pref_icons.getInt("radius_2", 0));

        radiusBar3 = rootView.findViewById(R.id.sb_r3);
        radiusBar3.setOnSeekBarChangeListener(seekBarListener);
        radiusBar3.setEnabled(false);
        radiusBar3.setProgress(MainActivity.pref_icons.getInt("radius_3", 0));

        radiusBar4 = rootView.findViewById(R.id.sb_r4);
        radiusBar4.setOnSeekBarChangeListener(seekBarListener);
        radiusBar4.setEnabled(false);
        radiusBar4.setProgress(MainActivity.pref_icons.getInt("radius_4", 0));
        radiusBar2.setVisibility(View.GONE);
        radiusBar3.setVisibility(View.GONE);
        radiusBar4.setVisibility(View.GONE);

        sizeBar = rootView.findViewById(R.id.sb_size);
        sizeBar.setOnSeekBarChangeListener(seekBarListener);
        // Preferences hold twice the bar position, so integer division restores it. A stored odd
        // value such as 61 comes back as 30.
        sizeBar.setProgress(MainActivity.pref_icons.getInt("icon_size", 0) / 2);

        scaleBar = rootView.findViewById(R.id.sb_scale);
        scaleBar.setOnSeekBarChangeListener(seekBarListener);
        scaleBar.setProgress(MainActivity.pref_icons.getInt("icon_scale", 0) / 2);
        return rootView;
    }

    /**
     * Chooses where the zip comes from and which callback finishes the install. A zip already on
     * disk is reused without a network request.
     */
    public final void installPack(IconPackItem item) {
        // The ic folder is emptied before either path runs, so previews from the previous pack
        // disappear even if this install fails. Both callbacks clear it again when they finish.
        DownloadManager.deleteRecursively(new File(new StringBuilder().append(StoragePaths.TEMP_DIR_ONE).append(StoragePaths.separator).append("ic").toString()));
        // The zip is named after the pack. For example, an item named pixel maps to
        // HIDDEN_PEACOCK_DIR, the separator, then pixel.zip.
        final String zipPath = new StringBuilder().append(StoragePaths.HIDDEN_PEACOCK_DIR).append(StoragePaths.separator).append(item.name).append(".zip").toString();
        // The featured flag alone picks the callback. The pro flag, set separately in
        // onIconPackClicked, only affects previews.
        if (item.featured) {
            if (IconRenderer.isPackDownloaded(item.name)) {
                // File.length returns 0 for a missing file as well as for an empty one, so either
                // case falls through to a fresh download even when isPackDownloaded reports the
                // pack present.
                if (new File(zipPath).length() > 0) {
                    dynamicDownloadListener.done(true, zipPath);
                } else {
                    new DownloadManager().download(getContext(), item.linkUrl, zipPath, dynamicDownloadListener);
                }
            } else {
                new DownloadManager().download(getContext(), item.linkUrl, zipPath, dynamicDownloadListener);
            }
        } else {
            if (IconRenderer.isPackDownloaded(item.name)) {
                if (new File(zipPath).length() > 0) {
                    staticDownloadListener.done(true, zipPath);
                } else {
                    new DownloadManager().download(getContext(), item.linkUrl, zipPath, staticDownloadListener);
                }
            } else {
                new DownloadManager().download(getContext(), item.linkUrl, zipPath, staticDownloadListener);
            }
        }
    }

    /**
     * Turns the generic file names of a featured pack into the package-style names the ic folder
     * uses. First it writes mask and folder images, then it resizes icons whose height is not 192,
     * then it copies each known name under one or more package names, and last it redraws the
     * previews.
     */
    public void prepareIcons() {
        // File.list returns null when the directory is missing or cannot be read, so
        // requireNonNull fails here with a NullPointerException before any file is written. The
        // array is taken before mask.png and folder.png are written below.
        String[] filesLenghth = Objects.requireNonNull(new File(StoragePaths.HIDDEN_PEACOCK_DIR + StoragePaths.separator + "dream_pixel" + StoragePaths.separator + "icons").list());
        int filesLength = filesLenghth.length;
        try {
            // Both images are created with createRoundedFill and replace any mask.png or
            // folder.png that came with the zip. The fill value matches the tint refreshPreviews
            // puts on the mask preview.
            FileOutputStream mask = new FileOutputStream(new StringBuilder().append(StoragePaths.HIDDEN_PEACOCK_DIR).append(StoragePaths.separator).append("dream_pixel").append(StoragePaths.separator).append("icons").append(StoragePaths.separator).append("mask.png").toString());
            IconRenderer.createRoundedFill(0xff808080).compress(Bitmap.CompressFormat.PNG, 100, mask);
            mask.close();
            FileOutputStream folder = new FileOutputStream(new StringBuilder().append(StoragePaths.HIDDEN_PEACOCK_DIR).append(StoragePaths.separator).append("dream_pixel").append(StoragePaths.separator).append("icons").append(StoragePaths.separator).append("folder.png").toString());
            IconRenderer.createRoundedFill(0xff808080).compress(Bitmap.CompressFormat.PNG, 100, folder);
            folder.close();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Each file is decoded in turn, and an IOException on one file is printed and skipped so
        // that the rest are still processed.
        for (int i = 0; i < filesLength; i++) {
            try {
                FileInputStream in = new FileInputStream(new StringBuilder().append(StoragePaths.HIDDEN_PEACOCK_DIR).append(StoragePaths.separator).append("dream_pixel").append(StoragePaths.separator).append("icons").append(StoragePaths.separator).append(filesLenghth[i]).toString());
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                // Only the height is compared, so the branch runs when it differs from 192. For
                // example, a 512×512 icon becomes 192×192, while a 192-high image keeps its
                // original width.
                if (bitmap.getHeight() > 192 | bitmap.getHeight() < 192) {
                    // The output stream gets this fragment and the same path the bitmap was just
                    // read from. The input was closed first, so the file is not open for reading
                    // while it is rewritten.
                    IconPackOutputStream out = new IconPackOutputStream(this, new File(StoragePaths.HIDDEN_PEACOCK_DIR + StoragePaths.separator + "dream_pixel" + StoragePaths.separator + "icons" + StoragePaths.separator + filesLenghth[i]));
                    Bitmap.createScaledBitmap(bitmap, 192, 192, true).compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        // Each recognised name is copied once per target name. For example, phone.png produces
        // three dialer files. Names not matched here are never copied into ic, so the previews and
        // the ic folder only see mapped icons.
        for (int i2 = 0; i2 < filesLength; i2++) {
            if (filesLenghth[i2].equals("phone.png")) {
                copyIconAs(filesLenghth[i2], "com.android.contacts.activities.TwelveKeyDialer.png");
                copyIconAs(filesLenghth[i2], "com.android.contacts.activities.DialtactsActivity.png");
                copyIconAs(filesLenghth[i2], "com.google.android.dialer.png");
            }
            if (filesLenghth[i2].equals("browser.png")) {
                copyIconAs(filesLenghth[i2], "com.android.browser.png");
                copyIconAs(filesLenghth[i2], "com.huawei.android.browser.png");
                copyIconAs(filesLenghth[i2], "com.huawei.browser.png");
            }
            if (filesLenghth[i2].equals("calculator.png")) {
                copyIconAs(filesLenghth[i2], "com.android.calculator2.png");
                copyIconAs(filesLenghth[i2], "com.miui.calculator.png");
            }
            if (filesLenghth[i2].equals("camera.png")) {
                copyIconAs(filesLenghth[i2], "com.android.camera.png");
                copyIconAs(filesLenghth[i2], "com.huawei.camera.png");
            }
            if (filesLenghth[i2].equals("clock.png")) {
                copyIconAs(filesLenghth[i2], "com.android.deskclock.png");
                copyIconAs(filesLenghth[i2], "com.huawei.deskclock.png");
            }
            if (filesLenghth[i2].equals("compass.png")) {
                copyIconAs(filesLenghth[i2], "com.miui.compass.png");
                copyIconAs(filesLenghth[i2], "com.huawei.compass.png");
            }
            if (filesLenghth[i2].equals("contacts.png")) {
                copyIconAs(filesLenghth[i2], "com.android.contacts.png");
                copyIconAs(filesLenghth[i2], "com.android.providers.contacts.png");
                copyIconAs(filesLenghth[i2], "com.google.android.contacts.png");
            }
            if (filesLenghth[i2].equals("downloads.png")) {
                copyIconAs(filesLenghth[i2], "com.android.documentsui.png");
                copyIconAs(filesLenghth[i2], "com.android.providers.downloads.png");
                copyIconAs(filesLenghth[i2], "com.android.providers.downloads.ui.png");
            }
            if (filesLenghth[i2].equals("email.png")) {
                copyIconAs(filesLenghth[i2], "com.android.email.png");
                copyIconAs(filesLenghth[i2], "com.huawei.email.png");
            }
            if (filesLenghth[i2].equals("files.png")) {
                copyIconAs(filesLenghth[i2], "com.android.fileexplorer.png");
                copyIconAs(filesLenghth[i2], "com.huawei.hidisk.png");
            }
            if (filesLenghth[i2].equals("gallery.png")) {
                copyIconAs(filesLenghth[i2], "com.android.gallery3d.app.FreeShareItem.png");
                copyIconAs(filesLenghth[i2], "com.android.gallery3d.app.PhotoShareItem.png");
                copyIconAs(filesLenghth[i2], "com.android.gallery3d.png");
                copyIconAs(filesLenghth[i2], "com.miui.gallery.png");
            }
            if (filesLenghth[i2].equals("games.png")) {
                copyIconAs(filesLenghth[i2], "com.xiaomi.gamecenter.pad.png");
                copyIconAs(filesLenghth[i2], "com.xiaomi.gamecenter.png");
                copyIconAs(filesLenghth[i2], "com.huawei.gameassistant.png");
                copyIconAs(filesLenghth[i2], "com.huawei.gamebox.global.png");
                copyIconAs(filesLenghth[i2], "com.huawei.gamebox.png");
                copyIconAs(filesLenghth[i2], "com.huawei.gamecenter.png");
            }
            if (filesLenghth[i2].equals("music.png")) {
                copyIconAs(filesLenghth[i2], "com.miui.player.png");
                copyIconAs(filesLenghth[i2], "com.android.music.png");
                copyIconAs(filesLenghth[i2], "com.sonyericsson.music.png");
                copyIconAs(filesLenghth[i2], "com.android.mediacenter.png");
            }
            if (filesLenghth[i2].equals("notes.png")) {
                copyIconAs(filesLenghth[i2], "com.example.android.notepad.png");
                copyIconAs(filesLenghth[i2], "com.huawei.notepad.png");
                copyIconAs(filesLenghth[i2], "com.miui.notes.png");
            }
            if (filesLenghth[i2].equals("recorder.png")) {
                copyIconAs(filesLenghth[i2], "com.android.soundrecorder.png");
            }
            if (filesLenghth[i2].equals("settings.png")) {
                copyIconAs(filesLenghth[i2], "com.android.settings.png");
            }
            if (filesLenghth[i2].equals("shop.png")) {
                copyIconAs(filesLenghth[i2], "com.huawei.appmarket.png");
                copyIconAs(filesLenghth[i2], "com.xiaomi.market.png");
                copyIconAs(filesLenghth[i2], "com.xiaomi.shop.activity.MainTabActivity.png");
                copyIconAs(filesLenghth[i2], "com.xiaomi.shop.png");
                copyIconAs(filesLenghth[i2], "com.miui.supermarket.png");
            }
            if (filesLenghth[i2].equals("sim.png")) {
                copyIconAs(filesLenghth[i2], "com.android.stk.cu.2.png");
                copyIconAs(filesLenghth[i2], "com.android.stk.cu.png");
                copyIconAs(filesLenghth[i2], "com.android.stk.png");
                copyIconAs(filesLenghth[i2], "com.android.stk.StkLauncherActivity.png");
                copyIconAs(filesLenghth[i2], "com.android.stk.StkLauncherActivity2.png");
                copyIconAs(filesLenghth[i2], "com.android.stk.StkLauncherActivityII.png");
            }
            if (filesLenghth[i2].equals("sms.png")) {
                copyIconAs(filesLenghth[i2], "com.android.mms.png");
                copyIconAs(filesLenghth[i2], "com.google.android.apps.messaging.png");
            }
            if (filesLenghth[i2].equals("sysman.png")) {
                copyIconAs(filesLenghth[i2], "com.miui.securitycenter.png");
                copyIconAs(filesLenghth[i2], "com.miui.securitycenter.MainActivity.png");
                copyIconAs(filesLenghth[i2], "com.miui.securitycenter.Main.png");
                copyIconAs(filesLenghth[i2], "com.huawei.trustspace.png");
                copyIconAs(filesLenghth[i2], "com.huawei.systemmanager.png");
            }
            if (filesLenghth[i2].equals("videos.png")) {
                copyIconAs(filesLenghth[i2], "com.huawei.himovie.overseas.png");
                copyIconAs(filesLenghth[i2], "com.huawei.himovie.png");
                copyIconAs(filesLenghth[i2], "com.huawei.hwvplayer.png");
                copyIconAs(filesLenghth[i2], "com.huawei.hwvplayer.youku.png");
                copyIconAs(filesLenghth[i2], "com.miui.video.png");
                copyIconAs(filesLenghth[i2], "com.miui.videoplayer.png");
                copyIconAs(filesLenghth[i2], "com.tiantian.android.player.video.png");
            }
            if (filesLenghth[i2].equals("weather.png")) {
                copyIconAs(filesLenghth[i2], "com.miui.weather2.png");
                copyIconAs(filesLenghth[i2], "com.huawei.android.totemweatherapp.png");
                copyIconAs(filesLenghth[i2], "com.huawei.android.totemweather.png");
            }
            if (filesLenghth[i2].equals("themes.png")) {
                copyIconAs(filesLenghth[i2], "com.android.thememanager.png");
                copyIconAs(filesLenghth[i2], "com.huawei.android.thememanager.png");
            }
            if (filesLenghth[i2].equals("tips.png")) {
                copyIconAs(filesLenghth[i2], "com.huawei.android.tips.png");
            }
            if (filesLenghth[i2].equals("mirror.png")) {
                copyIconAs(filesLenghth[i2], "com.android.hwmirror.Mirror.png");
                copyIconAs(filesLenghth[i2], "com.android.hwmirror.png");
                copyIconAs(filesLenghth[i2], "com.android.mirror.png");
            }
            if (filesLenghth[i2].equals("calendar.png")) {
                copyIconAs(filesLenghth[i2], "com.android.calendar.png");
            }
            if (filesLenghth[i2].equals("remote.png")) {
                copyIconAs(filesLenghth[i2], "com.duokan.phone.remotecontroller.png");
                copyIconAs(filesLenghth[i2], "com.huawei.android.remotecontroller.png");
            }
            if (filesLenghth[i2].equals("flash.png")) {
                copyIconAs(filesLenghth[i2], "com.android.systemui.flashlight.FlashlightActivity.png");
            }
            if (filesLenghth[i2].equals("backup.png")) {
                copyIconAs(filesLenghth[i2], "com.huawei.KoBackup.png");
            }
            if (filesLenghth[i2].equals("clone.png")) {
                copyIconAs(filesLenghth[i2], "com.hicloud.android.clone.png");
            }
            if (filesLenghth[i2].equals("health.png")) {
                copyIconAs(filesLenghth[i2], "com.huawei.health.png");
                copyIconAs(filesLenghth[i2], "com.mi.health.png");
                copyIconAs(filesLenghth[i2], "com.xiaomi.hm.health.png");
            }
            if (filesLenghth[i2].equals("support.png")) {
                copyIconAs(filesLenghth[i2], "com.huawei.phoneservice.png");
                copyIconAs(filesLenghth[i2], "com.mi.misupport.png");
                copyIconAs(filesLenghth[i2], "com.miui.bugreport.png");
            }
            // The mask is copied under two names. icon_mask.png is also what refreshPreviews draws
            // in the fourth slot for non-pro packs.
            if (filesLenghth[i2].equals("mask.png")) {
                copyIconAs(filesLenghth[i2], "icon_mask.png");
                copyIconAs(filesLenghth[i2], "icon_pattern.png");
            }
            // The folder image is copied under a single ring name.
            if (filesLenghth[i2].equals("folder.png")) {
                copyIconAs(filesLenghth[i2], "portal_ring_inner_holo.png");
            }
            if (filesLenghth[i2].equals("google.png")) {
                copyIconAs(filesLenghth[i2], "com.google.android.googlequicksearchbox.png");
            }
            if (filesLenghth[i2].equals("youtube.png")) {
                copyIconAs(filesLenghth[i2], "com.google.android.youtube.png");
            }
            if (filesLenghth[i2].equals("whatsapp.png")) {
                copyIconAs(filesLenghth[i2], "com.whatsapp.png");
            }
            if (filesLenghth[i2].equals("store.png")) {
                copyIconAs(filesLenghth[i2], "com.android.vending.png");
            }
            if (filesLenghth[i2].equals("opera.png")) {
                copyIconAs(filesLenghth[i2], "com.opera.browser.png");
            }
            if (filesLenghth[i2].equals("maps.png")) {
                copyIconAs(filesLenghth[i2], "com.google.android.apps.maps.png");
            }
            if (filesLenghth[i2].equals("insta.png")) {
                copyIconAs(filesLenghth[i2], "com.instagram.android.png");
            }
            if (filesLenghth[i2].equals("gmail.png")) {
                copyIconAs(filesLenghth[i2], "com.google.android.gm.png");
            }
            if (filesLenghth[i2].equals("firefox.png")) {
                copyIconAs(filesLenghth[i2], "org.mozilla.firefox.png");
            }
            if (filesLenghth[i2].equals("es.png")) {
                copyIconAs(filesLenghth[i2], "com.estrongs.android.pop.png");
                copyIconAs(filesLenghth[i2], "com.estrongs.android.pop.pro.png");
            }
            if (filesLenghth[i2].equals("chrome.png")) {
                copyIconAs(filesLenghth[i2], "com.android.chrome.png");
            }
            if (filesLenghth[i2].equals("telegram.png")) {
                copyIconAs(filesLenghth[i2], "org.telegram.messenger.png");
            }
            if (filesLenghth[i2].equals("drive.png")) {
                copyIconAs(filesLenghth[i2], "com.google.android.apps.docs.png");
            }
            if (filesLenghth[i2].equals("console.png")) {
                copyIconAs(filesLenghth[i2], "com.google.android.apps.playconsole.png");
            }
            if (filesLenghth[i2].equals("snapseed.png")) {
                copyIconAs(filesLenghth[i2], "com.niksoftware.snapseed.png");
            }
            if (filesLenghth[i2].equals("playgames.png")) {
                copyIconAs(filesLenghth[i2], "com.google.android.play.games.png");
            }
            if (filesLenghth[i2].equals("playmusic.png")) {
                copyIconAs(filesLenghth[i2], "com.google.android.music.png");
            }
            if (filesLenghth[i2].equals("photos.png")) {
                copyIconAs(filesLenghth[i2], "com.google.android.apps.photos.png");
                copyIconAs(filesLenghth[i2], "com.google.android.apps.photos.phone.PhotosLauncherActivity.png");
                copyIconAs(filesLenghth[i2], "com.google.android.apps.photos.home.HomeActivity.png");
            }
            if (filesLenghth[i2].equals("messanger.png")) {
                copyIconAs(filesLenghth[i2], "com.facebook.mlite.png");
                copyIconAs(filesLenghth[i2], "com.facebook.orca.png");
            }
            if (filesLenghth[i2].equals("facebook.png")) {
                copyIconAs(filesLenghth[i2], "com.facebook.katana.png");
            }
            if (filesLenghth[i2].equals("duo.png")) {
                copyIconAs(filesLenghth[i2], "com.google.android.apps.tachyon.png");
                copyIconAs(filesLenghth[i2], "com.google.android.apps.tachyon.MainActivity.png");
            }
        }
        // The previews read the ic copies made above, so this refresh has to come after the
        // copying loop.
        refreshPreviews(dynamicIcons);
        Log.d("ContentValues", "iconRename: Done Renaming");
    }

    /**
     * Runs for any tap on the row. A null item, such as one of the adapter's placeholder cells,
     * skips the install, but the theme name and ads still show.
     */
    public void onIconPackClicked(View view, int position) {
        IconPackItem item = iconAdapter.getItem(position);
        if (item != null) {
            // The flag is stored before installPack, so the callback's refresh, including an
            // immediate one when a cached zip is reused, already uses this pack's value.
            dynamicIcons = item.pro;
            installPack(item);
        }
        MainActivity.ThemeNameView.setVisibility(View.VISIBLE);
        MainActivity.showAds();
    }

    /**
     * Draws four sample icons from the ic folder through IconRenderer, or shows the stock adaptive
     * drawable when the pack is not there yet. Exceptions are printed and leave the previous
     * images in place.
     */
    public final void refreshPreviews(boolean set) {
        try {
            // Skips drawing before the view exists, for example when a callback or setting change
            // arrives before onCreateView.
            if (rootView != null) {
                ImageView iconPreview1 = rootView.findViewById(R.id.icon_1);
                ImageView iconPreview2 = rootView.findViewById(R.id.icon_2);
                ImageView iconPreview3 = rootView.findViewById(R.id.icon_3);
                ImageView iconPreview4 = rootView.findViewById(R.id.icon_4);
                // Presence of the settings icon stands for an installed pack. For example, a
                // featured pack with settings.png passes after prepareIcons, while a static zip
                // without com.android.settings.png shows placeholders.
                if (new File(StoragePaths.TEMP_DIR_ONE + StoragePaths.separator + "ic" + StoragePaths.separator + "com.android.settings.png").exists()) {
                    // True (a pro pack) shows settings, contacts, gallery and messaging. False
                    // shows dialer, contacts, gallery and the mask image.
                    if (set) {
                        iconPreview1.setImageBitmap(IconRenderer.drawIconPackPreview("com.android.settings.png", null, MainActivity.isPro, collapsed, dynamicIcons));
                        iconPreview2.setImageBitmap(IconRenderer.drawIconPackPreview("com.android.contacts.png", null, MainActivity.isPro, collapsed, dynamicIcons));
                        iconPreview3.setImageBitmap(IconRenderer.drawIconPackPreview("com.android.gallery3d.png", null, MainActivity.isPro, collapsed, dynamicIcons));
                        iconPreview4.setImageBitmap(IconRenderer.drawIconPackPreview("com.android.mms.png", null, MainActivity.isPro, collapsed, dynamicIcons));
                        // Clears the grey tint the other branch leaves on the fourth view, so a
                        // pro pack's messaging icon draws in its own colours.
                        iconPreview4.setImageTintList(null);
                    } else {
                        iconPreview1.setImageBitmap(IconRenderer.drawIconPackPreview("com.android.contacts.activities.DialtactsActivity.png", null, MainActivity.isPro, collapsed, dynamicIcons));
                        iconPreview2.setImageBitmap(IconRenderer.drawIconPackPreview("com.android.contacts.png", null, MainActivity.isPro, collapsed, dynamicIcons));
                        iconPreview3.setImageBitmap(IconRenderer.drawIconPackPreview("com.android.gallery3d.png", null, MainActivity.isPro, collapsed, dynamicIcons));
                        iconPreview4.setImageBitmap(IconRenderer.drawIconPackPreview("icon_mask.png", null, MainActivity.isPro, collapsed, dynamicIcons));
                        // The tint uses the same value as the generated mask fill, so the mask
                        // preview shows in that single colour.
                        iconPreview4.setImageTintList(ColorStateList.valueOf(Color.parseColor("#ff808080")));
                    }
                } else {
                    // Fallback when no pack is installed. All four views get the same drawable.
                    iconPreview1.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_adaptive_2));
                    iconPreview2.setImageDrawable(requireContext().getDrawable(R.drawable.ic_adaptive_2));
                    iconPreview3.setImageDrawable(requireContext().getDrawable(R.drawable.ic_adaptive_2));
                    iconPreview4.setImageDrawable(requireContext().getDrawable(R.drawable.ic_adaptive_2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loading the packs here rather than in onCreateView means it runs once per fragment instance,
     * which is why onCreateView reuses the adapter's list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IconPackTask task = new IconPackTask(this);
        task.execute();
    }

    /**
     * Shows the individual corner bars and turns the arrow to its open position over 500 ms.
     */
    private void expand() {
        collapsed = false;
        expandButton.animate().rotation(180).setDuration(500).start();
        radiusBar2.setVisibility(View.VISIBLE);
        radiusBar3.setVisibility(View.VISIBLE);
        radiusBar4.setVisibility(View.VISIBLE);
        // While collapsed, bar one writes all four radii but the hidden bars are not moved, so
        // their positions are reloaded from the preferences before they are shown.
        radiusBar2.setProgress(MainActivity.pref_icons.getInt("radius_2", 0));
        radiusBar3.setProgress(MainActivity.pref_icons.getInt("radius_3", 0));
        radiusBar4.setProgress(MainActivity.pref_icons.getInt("radius_4", 0));
    }

    /**
     * Hides bars two to four and turns the arrow back. From now on, moving bar one overwrites all
     * four radii again.
     */
    private void collapse() {
        collapsed = true;
        expandButton.animate().rotation(0).setDuration(500).start();
        radiusBar2.setVisibility(View.GONE);
        radiusBar3.setVisibility(View.GONE);
        radiusBar4.setVisibility(View.GONE);
    }

    /**
     * Copies one file from the dream_pixel icons folder into the ic folder under a new name. Any
     * failure, such as a missing source file, is printed, and that target is not created.
     */
    public void copyIconAs(String fromIcon, String toNewIcon) {
        String fromIconPacks = new StringBuilder().append(StoragePaths.HIDDEN_PEACOCK_DIR).append(StoragePaths.separator).append("dream_pixel").append(StoragePaths.separator).append("icons").append(StoragePaths.separator).append(fromIcon).toString();
        String toIconPacks = new StringBuilder().append(StoragePaths.TEMP_DIR_ONE).append(StoragePaths.separator).append("ic").append(StoragePaths.separator).append(toNewIcon).toString();
        File fromIcons = new File(fromIconPacks);
        File toIcons = new File(toIconPacks);
        try {
            // mkdirs also creates every missing parent, including the ic folder that installPack
            // deleted, so this line ensures the target directory exists before the output stream
            // is opened. It runs on every copy.
            new File(StoragePaths.TEMP_DIR_ONE + StoragePaths.separator + "ic" + StoragePaths.separator + "dynamic_icons" + StoragePaths.separator + "com.android.calendar").mkdirs();
            DownloadManager.copyStream(new FileInputStream(fromIcons), new FileOutputStream(toIcons));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * The data link is MainActivity's concern (it downloads data.zip from it); this fragment only
     * needs the packs, which IconPackTask hands to the three-argument form below.
     */
    @Override
    public void onResult(String data, LoadStatus status) {
    }

    /**
     * Puts the packs read from the theme JSON into the list and redraws it. An empty list keeps
     * the adapter's two placeholder cells.
     */
    @Override
    public void onResult(String data, LoadStatus status, ArrayList<IconPackItem> iconPacks) {
        // If the task finishes before onCreateView has built an adapter, the list is not stored,
        // and the adapter created later starts with an empty list.
        if (iconAdapter != null) {
            iconAdapter.icons = iconPacks;
            iconAdapter.notifyDataSetChanged();
        }
    }
}
