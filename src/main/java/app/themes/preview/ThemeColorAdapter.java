/*
 * Builds a swipeable preview of a theme: the adapter always reports five items, and each one
 * inflates the same item_custom layout and shows one of its five sub-screens. On every bind it
 * rereads the "colors" SharedPreferences and pushes the stored color strings onto the holder's
 * views, either through the TextUtils2 helpers or through Color.parseColor. A nonempty static
 * Fragment_Colors.pickedImages list switches the backgrounds from flat colors to its first image.
 * Each holder runs findViewById once, when it is created, and onBindViewHolder later sets
 * properties on those cached views.
 */
package app.themes.preview;

import static app.text.TextUtils2.colorTextView;
import static app.text.TextUtils2.tintCheckBox;
import static app.text.TextUtils2.tintImageView;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import h7.hamzio.emuithemeotg.R;
import h7.hamzio.emuithemeotg.fragments.colors.Fragment_Colors;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Holders are recycled, so onBindViewHolder sets every visibility, alpha and background it touches
 * on every call. Otherwise a recycled holder could keep state from a different position or from
 * older preferences.
 */
public class ThemeColorAdapter extends RecyclerView.Adapter<ThemeColorAdapter.ThemeViewHolder> {

    /**
     * Used only to reach the application context when the preferences are read in
     * onBindViewHolder.
     */
    public Context context;
    /**
     * Reassigned on every bind, so between binds it holds the instance read by the most recent
     * one.
     */
    public SharedPreferences prefs;

    public ThemeColorAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; parent is
        // passed so the layout params from item_custom are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom, parent, false);
        return new ThemeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position) {

        // Read on each bind rather than once in the constructor, so a rebind picks up colors saved
        // since the previous one.
        prefs = context.getApplicationContext().getSharedPreferences("colors", Context.MODE_PRIVATE);

        // Both branches set an explicit alpha on the same six action bar views, so a recycled
        // holder that was made transparent is made opaque again once the flag is turned off.
        if (prefs.getBoolean("transparent_actionbars", false)) {
            holder.dialerActionBar.setAlpha(0f);
            holder.dialerActionBarBottom.setAlpha(0f);
            holder.settingsTab.setAlpha(0f);
            holder.actionBarImage.setAlpha(0f);
            holder.actionBarAccent.setAlpha(0f);
            holder.optimizerActionBar.setAlpha(0f);
        } else {
            holder.dialerActionBar.setAlpha(1f);
            holder.dialerActionBarBottom.setAlpha(1f);
            holder.settingsTab.setAlpha(1f);
            holder.actionBarImage.setAlpha(1f);
            holder.actionBarAccent.setAlpha(1f);
            holder.optimizerActionBar.setAlpha(1f);
        }

        // Each case hides four sub-layouts and shows one, so only one screen is visible per item.
        // With getItemCount returning 5 the mapping is 0 apps, 1 settings, 2 system UI, 3 dialer,
        // 4 optimizer; the modulo would send a position such as 7 to settings.
        switch (position % 5) {
            case 0:
                holder.systemUiLayout.setVisibility(View.GONE);
                holder.dialerLayout.setVisibility(View.GONE);
                holder.appsLayout.setVisibility(View.VISIBLE);
                holder.settingsLayout.setVisibility(View.GONE);
                holder.optimizerLayout.setVisibility(View.GONE);
                break;
            case 1:
                holder.systemUiLayout.setVisibility(View.GONE);
                holder.dialerLayout.setVisibility(View.GONE);
                holder.appsLayout.setVisibility(View.GONE);
                holder.settingsLayout.setVisibility(View.VISIBLE);
                holder.optimizerLayout.setVisibility(View.GONE);
                break;
            case 2:
                holder.systemUiLayout.setVisibility(View.VISIBLE);
                holder.dialerLayout.setVisibility(View.GONE);
                holder.appsLayout.setVisibility(View.GONE);
                holder.settingsLayout.setVisibility(View.GONE);
                holder.optimizerLayout.setVisibility(View.GONE);
                break;
            case 3:
                holder.systemUiLayout.setVisibility(View.GONE);
                holder.dialerLayout.setVisibility(View.VISIBLE);
                holder.appsLayout.setVisibility(View.GONE);
                holder.settingsLayout.setVisibility(View.GONE);
                holder.optimizerLayout.setVisibility(View.GONE);
                break;
            case 4:
                holder.systemUiLayout.setVisibility(View.GONE);
                holder.dialerLayout.setVisibility(View.GONE);
                holder.appsLayout.setVisibility(View.GONE);
                holder.settingsLayout.setVisibility(View.GONE);
                holder.optimizerLayout.setVisibility(View.VISIBLE);
                break;
        }

        // Dialer
        colorTextView(prefs, "color_dialer", "#ff009688", holder.digit0);
        // All twelve dial pad labels, the dialer FAB and the enabled checkbox read "color_dialer"
        // with the same default, so an unset key still colors them alike.
        colorTextView(prefs, "color_dialer", "#ff009688", holder.digit1);
        colorTextView(prefs, "color_dialer", "#ff009688", holder.digit2);
        colorTextView(prefs, "color_dialer", "#ff009688", holder.digit3);
        colorTextView(prefs, "color_dialer", "#ff009688", holder.digit4);
        colorTextView(prefs, "color_dialer", "#ff009688", holder.digit5);
        colorTextView(prefs, "color_dialer", "#ff009688", holder.digit6);
        colorTextView(prefs, "color_dialer", "#ff009688", holder.digit7);
        colorTextView(prefs, "color_dialer", "#ff009688", holder.digit8);
        colorTextView(prefs, "color_dialer", "#ff009688", holder.digit9);
        colorTextView(prefs, "color_dialer", "#ff009688", holder.digitStar);
        colorTextView(prefs, "color_dialer", "#ff009688", holder.digitHash);
        // The dial pad background uses its own key, separate from the general "color_background".
        tintImageView(prefs, "color_dialpad", "#ff303134", holder.dialerBg);
        // The stored string has to be a form Color.parseColor accepts, such as the "#AARRGGBB"
        // default, because it is parsed here directly rather than through a helper.
        holder.dialerFab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(prefs.getString("color_dialer", "#ff009688"))));
        // Both dialer bars share "color_actionbar_dialer", which is separate from the
        // "color_actionbar" key used by the other screens' bars; their alpha was already set by
        // the transparency flag above.
        tintImageView(prefs, "color_actionbar_dialer", "#ff303134", holder.dialerActionBar);
        tintImageView(prefs, "color_actionbar_dialer", "#ff303134", holder.dialerActionBarBottom);
        tintCheckBox(prefs, "color_dialer", "#ff009688", holder.enabledCheckBox);

        // System UI
        tintCheckBox(prefs, "color_systemui", "#ff009688", holder.quickSettings1);
        // The three quick settings toggles take "color_systemui", while their panel background
        // reads "color_quickSettings".
        tintCheckBox(prefs, "color_systemui", "#ff009688", holder.quickSettings2);
        tintCheckBox(prefs, "color_systemui", "#ff009688", holder.quickSettings3);
        tintImageView(prefs, "color_quickSettings", "#ff202124", holder.quickSettingsBg);

        // Optimizer
        tintCheckBox(prefs, "color_tiles_optimizer", "#ff009688", holder.optimizer0);
        // The optimizer tiles read "color_tiles_optimizer", but the progress bar below reads
        // "color_optimizer", so the two can differ.
        tintCheckBox(prefs, "color_tiles_optimizer", "#ff009688", holder.optimizer1);
        tintCheckBox(prefs, "color_tiles_optimizer", "#ff009688", holder.optimizer2);
        tintCheckBox(prefs, "color_tiles_optimizer", "#ff009688", holder.optimizer3);
        tintCheckBox(prefs, "color_tiles_optimizer", "#ff009688", holder.optimizer4);
        tintCheckBox(prefs, "color_tiles_optimizer", "#ff009688", holder.optimizer5);
        // The same parsed color goes into the progress, indeterminate and foreground tint lists,
        // so the bar shows it whichever of those drawables it draws.
        holder.progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(prefs.getString("color_optimizer", "#ff009688"))));
        holder.progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor(prefs.getString("color_optimizer", "#ff009688"))));
        holder.progressBar.setForegroundTintList(ColorStateList.valueOf(Color.parseColor(prefs.getString("color_optimizer", "#ff009688"))));
        // The optimizer bar uses the shared "color_actionbar" key, not the dialer's key.
        tintImageView(prefs, "color_actionbar", "#ff303134", holder.optimizerActionBar);
        // optimizerBg2 is tinted here on every bind, but whether it is shown is decided at the
        // end, depending on whether an image was picked.
        tintImageView(prefs, "color_background", "#ff202124", holder.optimizerBg2);

        // Accent and background colors
        holder.fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(prefs.getString("color_accent", "#ff009688"))));
        // switch1 follows the accent color and switch2 follows "color_actionbar". For switch2 the
        // fallback is "#ff009688", not the "#ff303134" that the action bar image views use, so
        // with the key unset the two differ.
        holder.switch1.setTrackTintList(ColorStateList.valueOf(Color.parseColor(prefs.getString("color_accent", "#ff009688"))));
        holder.switch2.setTrackTintList(ColorStateList.valueOf(Color.parseColor(prefs.getString("color_actionbar", "#ff009688"))));
        tintCheckBox(prefs, "color_accent", "#ff009688",  holder.checkBox1);

        // Only the apps and dialer layouts get a background tint; the settings, system UI and
        // optimizer layouts are colored through their own image views.
        holder.appsLayout.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(prefs.getString("color_background", "#ff202124"))));
        holder.dialerLayout.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(prefs.getString("color_background", "#ff202124"))));

        // Action Bar Color
        tintImageView(prefs, "color_actionbar", "#ff303134", holder.actionBarImage);
        // These three views, together with optimizerActionBar, share one action bar color, and
        // their alpha is controlled by the transparency flag at the top.
        tintImageView(prefs, "color_actionbar", "#ff303134", holder.actionBarAccent);
        tintImageView(prefs, "color_actionbar", "#ff303134", holder.settingsTab);

        // Settings
        tintCheckBox(prefs, "color_tiles_settings", "#ff009688", holder.settingsIcon1);
        // The seven settings icons read "color_tiles_settings", while the settings switch track
        // reads "color_settings".
        tintCheckBox(prefs, "color_tiles_settings", "#ff009688", holder.settingsIcon2);
        tintCheckBox(prefs, "color_tiles_settings", "#ff009688", holder.settingsIcon3);
        tintCheckBox(prefs, "color_tiles_settings", "#ff009688", holder.settingsIcon4);
        tintCheckBox(prefs, "color_tiles_settings", "#ff009688", holder.settingsIcon5);
        tintCheckBox(prefs, "color_tiles_settings", "#ff009688", holder.settingsIcon6);
        tintCheckBox(prefs, "color_tiles_settings", "#ff009688", holder.settingsIcon7);
        holder.settingsSwitch.setTrackTintList(ColorStateList.valueOf(Color.parseColor(prefs.getString("color_settings", "#ff009688"))));

        // Every label outside the dial pad, across the settings, dialer, theme name and optimizer
        // screens, reads the single "dialer_text" key with a white default.
        colorTextView(prefs, "dialer_text", "#ffffffff", holder.settingsText1);
        colorTextView(prefs, "dialer_text", "#ffffffff", holder.settingsText2);
        colorTextView(prefs, "dialer_text", "#ffffffff", holder.csText1);
        colorTextView(prefs, "dialer_text", "#ffffffff", holder.csText2);
        colorTextView(prefs, "dialer_text", "#ffffffff", holder.csName);
        colorTextView(prefs, "dialer_text", "#ffffffff", holder.dialerTitle);
        colorTextView(prefs, "dialer_text", "#ffffffff", holder.themeNameLabel);
        colorTextView(prefs, "dialer_text", "#ffffffff", holder.optimizerName);

        // Only the first entry of the static list is used. A nonempty list replaces four
        // backgrounds with that image and hides the two colored overlays; an empty list clears the
        // image and goes back to flat colors.
        if (!Fragment_Colors.pickedImages.isEmpty()) {
            try {
                // The stream is closed once the image is decoded. If the file is missing,
                // the catch only logs the exception, so the views keep whatever background they
                // had from the previous bind.
                FileInputStream in = new FileInputStream(Fragment_Colors.pickedImages.get(0).path);
                // BitmapFactory.decodeStream reads the whole stream before returning, so the
                // stream can be closed straight after this call.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                // One drawable instance is shared as the background of all four views.
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                holder.dialerMainBg.setBackground(drawable);
                // Each tint list is cleared after the image is set, so a color tint from an
                // earlier bind does not color the picture.
                holder.dialerMainBg.setBackgroundTintList(null);
                holder.settingsBg.setBackground(drawable);
                holder.settingsBg.setBackgroundTintList(null);
                holder.optimizerBg.setBackground(drawable);
                holder.optimizerBg.setBackgroundTintList(null);
                // The two overlay views are hidden so they do not cover the image behind them.
                holder.optimizerBg2.setVisibility(View.GONE);
                holder.backgroundImage.setBackground(drawable);
                holder.backgroundImage.setBackgroundTintList(null);
                holder.background2.setVisibility(View.GONE);

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // The backgrounds are set to null before tinting to drop any image from an earlier
            // bind. The overlays are made visible again because a recycled holder may have hidden
            // them in the image branch.
            holder.optimizerBg.setBackground(null);
            tintImageView(prefs, "color_background", "#ff202124",  holder.optimizerBg);
            holder.optimizerBg2.setVisibility(View.VISIBLE);

            holder.backgroundImage.setBackground(null);
            holder.dialerMainBg.setBackground(null);
            holder.settingsBg.setBackground(null);
            holder.background2.setVisibility(View.VISIBLE);

            tintImageView(prefs, "color_background", "#ff202124",  holder.dialerMainBg);
            tintImageView(prefs, "color_background", "#ff202124",  holder.settingsBg);
            tintImageView(prefs, "color_background", "#ff202124",  holder.background2);
            tintImageView(prefs, "color_background", "#ff202124",  holder.backgroundImage);
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at five, one item per preview screen; this matches the position % 5 mapping in
        // onBindViewHolder.
        return 5;
    }

    /**
     * Holds the views that onBindViewHolder colors, looked up once per inflated item.
     */
    public static class ThemeViewHolder extends RecyclerView.ViewHolder {

        /**
         * Shows either the picked image or the background color; it is paired with background2.
         */
        public ImageView backgroundImage;

        /**
         * Overlay layer that is hidden while an image is picked and shown, tinted, otherwise.
         */
        public ImageView background2;
        public ImageView quickSettingsBg;
        public ImageView actionBarImage;

        /**
         * Optimizer background that takes the picked image or, with none picked, a null background
         * followed by a tint.
         */
        public ImageView optimizerBg;

        /**
         * Optimizer overlay that is tinted on every bind but visible only when no image is picked.
         */
        public ImageView optimizerBg2;

        public ImageView optimizerActionBar;

        public ImageView actionBarAccent;
        public ImageView settingsTab;

        /**
         * Settings background that takes the picked image or the "color_background" tint.
         */
        public ImageView settingsBg;

        public ImageView dialerBg;

        public CardView cardView;

        public Button dialerFab;

        public ConstraintLayout dialerLayout;

        public ConstraintLayout appsLayout;

        public ConstraintLayout systemUiLayout;
        public ConstraintLayout settingsLayout;

        public ConstraintLayout optimizerLayout;

        public SwitchCompat switch1;

        public SwitchCompat switch2;

        public Button fab;

        /**
         * Dialer background that takes the picked image or the background color, unlike dialerBg,
         * which follows "color_dialpad".
         */
        public ImageView dialerMainBg;

        public ImageView dialerActionBar;

        public ImageView dialerActionBarBottom;
        public CheckBox enabledCheckBox;

        public TextView protoThemeText;

        public TextView csText1;

        public TextView csText2;

        public TextView csName;

        public TextView dialerTitle;

        public TextView themeNameLabel;

        public TextView optimizerName;

        public TextView digit0;

        public TextView digit1;

        public TextView digit2;

        public TextView digit3;

        public TextView digit4;

        public TextView digit5;

        public TextView digit6;

        public TextView digit7;

        public TextView digit8;

        public TextView digit9;

        public TextView digitStar;

        public TextView digitHash;

        public CheckBox checkBox1;

        public CheckBox checkBox2;

        public CheckBox checkBox3;

        public CheckBox quickSettings1;

        public CheckBox quickSettings2;

        public CheckBox quickSettings3;

        public CheckBox optimizer0;

        public CheckBox optimizer1;
        public CheckBox optimizer2;
        public CheckBox optimizer3;
        public CheckBox optimizer4;
        public CheckBox optimizer5;

        public CheckBox settingsIcon1;
        public CheckBox settingsIcon2;
        public CheckBox settingsIcon3;
        public CheckBox settingsIcon4;
        public CheckBox settingsIcon5;
        public CheckBox settingsIcon6;
        public CheckBox settingsIcon7;

        public SwitchCompat settingsSwitch;
        public TextView settingsText1;
        public TextView settingsText2;

        public ProgressBar progressBar;

        public ThemeViewHolder(View view) {
            super(view);

            // Every id looked up here must exist in item_custom, because onBindViewHolder
            // dereferences the bound fields without null checks.
            progressBar = view.findViewById(R.id.progressBar);

            protoThemeText = view.findViewById(R.id.cs_prothemeText);

            // cs_bg and cs_bg2 form the image and overlay pair that the end of onBindViewHolder
            // switches between.
            backgroundImage = view.findViewById(R.id.cs_bg);
            quickSettingsBg = view.findViewById(R.id.qsbg);

            // Action Bar Images
            actionBarImage = view.findViewById(R.id.cs_ab);

            settingsBg = view.findViewById(R.id.cs_sett_bg);
            background2 = view.findViewById(R.id.cs_bg2);

            settingsTab = view.findViewById(R.id.cs_settab);

            optimizerBg = view.findViewById(R.id.cs_opt_bg);
            optimizerBg2 = view.findViewById(R.id.cs_opt_bg2);

            optimizerActionBar = view.findViewById(R.id.cs_opt_ab);

            actionBarAccent = view.findViewById(R.id.cs_ac);

            dialerBg = view.findViewById(R.id.cs_dialer_bg);

            // Dialer views
            dialerFab = view.findViewById(R.id.cs_dialer_fab);
            // dialerMainBg receives the picked image, while dialerBg keeps only the dial pad
            // color.
            dialerMainBg = view.findViewById(R.id.cs_dialer_main_bg);
            dialerActionBar = view.findViewById(R.id.cs_dialer_ab);
            dialerActionBarBottom = view.findViewById(R.id.cs_dialer_bab);

            // Checkboxes
            enabledCheckBox = view.findViewById(R.id.cs_enabled);

            // DialPad
            digit0 = view.findViewById(R.id.cs_digit_0);
            digit1 = view.findViewById(R.id.cs_digit_1);
            digit2 = view.findViewById(R.id.cs_digit_2);
            digit3 = view.findViewById(R.id.cs_digit_3);
            digit4 = view.findViewById(R.id.cs_digit_4);
            digit5 = view.findViewById(R.id.cs_digit_5);
            digit6 = view.findViewById(R.id.cs_digit_6);
            digit7 = view.findViewById(R.id.cs_digit_7);
            digit8 = view.findViewById(R.id.cs_digit_8);
            digit9 = view.findViewById(R.id.cs_digit_9);
            digitStar = view.findViewById(R.id.cs_digit_star);
            digitHash = view.findViewById(R.id.cs_digit_hash);

            quickSettings1 = view.findViewById(R.id.cs_qs_1);
            quickSettings2 = view.findViewById(R.id.cs_qs_2);
            quickSettings3 = view.findViewById(R.id.cs_qs_3);

            // Optimizer
            optimizer0 = view.findViewById(R.id.cs_op_0);
            optimizer1 = view.findViewById(R.id.cs_op_1);
            optimizer2 = view.findViewById(R.id.cs_op_2);
            optimizer3 = view.findViewById(R.id.cs_op_3);
            optimizer4 = view.findViewById(R.id.cs_op_4);
            optimizer5 = view.findViewById(R.id.cs_op_5);

            cardView = view.findViewById(R.id.cs_card);
            fab =  view.findViewById(R.id.cs_fab);
            switch1 = view.findViewById(R.id.cs_switch1);
            switch2 = view.findViewById(R.id.cs_switch2);

            checkBox1 = view.findViewById(R.id.cs_checkBox);
            checkBox2 = view.findViewById(R.id.cs_checkBox2);
            checkBox3= view.findViewById(R.id.cs_checkBox3);

            // The five screen containers whose visibility is chosen by position % 5.
            appsLayout = view.findViewById(R.id.cs_apps);
            optimizerLayout = view.findViewById(R.id.cs_optimzer);
            systemUiLayout = view.findViewById(R.id.cs_systemui);
            dialerLayout = view.findViewById(R.id.cs_dialer);
            settingsLayout = view.findViewById(R.id.cs_settings);

            settingsIcon1 = view.findViewById(R.id.ic_sett_1);
            settingsIcon2 = view.findViewById(R.id.ic_sett_2);
            settingsIcon3 = view.findViewById(R.id.ic_sett_3);
            settingsIcon4 = view.findViewById(R.id.ic_sett_4);
            settingsIcon5 = view.findViewById(R.id.ic_sett_5);
            settingsIcon6 = view.findViewById(R.id.ic_sett_6);
            settingsIcon7 = view.findViewById(R.id.ic_sett_7);

            // The settings switch track is tinted from "color_settings", not from the accent
            // color.
            settingsSwitch = view.findViewById(R.id.cs_settswitch1);
            settingsText1 = view.findViewById(R.id.txt_settings1);
            settingsText2 = view.findViewById(R.id.txt_settings2);

            csText1 = view.findViewById(R.id.cs_textView);
            csText2 = view.findViewById(R.id.cs_textView2);
            csName = view.findViewById(R.id.csName);
            dialerTitle = view.findViewById(R.id.cs_dialer_title);

            // Tinted with "dialer_text" like the other labels.
            themeNameLabel = view.findViewById(R.id.cs_Name);
            optimizerName = view.findViewById(R.id.cs_opt_Name);
        }

    }
}
