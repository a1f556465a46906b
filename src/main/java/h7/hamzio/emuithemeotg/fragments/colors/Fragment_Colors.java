/*
 * Drives the color customisation screen, where the user chooses dark presets, light presets or a
 * custom pick mode, and writes each choice through MainActivity.colors_editor under string keys
 * such as color_accent, actinbar or base. onCreateView wires the switches, spinners, seek bar, two
 * bubble navigators and twenty color buttons. onStyleNavChanged swaps the adapter on the one
 * shared RecyclerView, and onItemClick copies a tapped preset into the color keys through
 * applyDarkPreset or applyLightPreset. Custom colors go from pickColor to saveButtonColor, and a
 * background image goes from openImagePicker back through onActivityResult into the static
 * pickedImages list. Presets arrive later through onPresetsLoaded, and the static darkMode flag
 * decides which preset list a tap reads.
 */
package h7.hamzio.emuithemeotg.fragments.colors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gauravk.bubblenavigation.BubbleNavigationLinearView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.nguyenhoanglam.imagepicker.ui.camera.CameraActivty;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.jaredrummler.android.colorpicker.ColorShape;
import e.f.a.e_2;

import app.themes.core.ui.adapters.DarkPreset;
import app.themes.core.ui.adapters.DarkPresetAdapter;
import app.themes.core.ui.adapters.LightPreset;
import app.themes.core.ui.adapters.LightPresetAdapter;
import app.themes.preview.ThemeColorAdapter;
import app.themes.core.ui.tasks.ColorsTask;

import app.download.RecyclerTapListener;
import app.download.StoragePaths;

import h7.hamzio.emuithemeotg.MainActivity;
import h7.hamzio.emuithemeotg.R;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Implements RecyclerTapListener.ItemClickListener so that taps on schemeList reach onItemClick.
 * Implements ColorsTask.Listener so that the task started in onCreate can hand its presets to
 * onPresetsLoaded.
 */
public class Fragment_Colors extends Fragment
        implements RecyclerTapListener.ItemClickListener, ColorsTask.Listener {

    //      ...Swipe Refresh...
    public SwipeRefreshLayout swipeRefresh;

    /**
     * Kept after onCreateView returns so that onStyleNavChanged and setPreviewVisible can still
     * look up views such as rv_scheme and theme_style.
     */
    public View rootView;

    //      ...Action Bar Colors...
    public Spinner actionbarSpinner;

    //      ...Theme Mode Spinner...
    public Spinner styleSpinner;

    //      ...Theme Preview Switcher...
    public BubbleNavigationLinearView previewNavigation;

    //      ...Color Picker List...
    public ThemeColorAdapter pickAdapter;

    //      ...Pre-Defined Color Schemes List...
    public RecyclerView schemeList;
    /**
     * Both preset adapters are rebuilt on every onCreateView, and each takes over the presets list
     * of the adapter it replaces.
     */
    public DarkPresetAdapter darkPresetAdapter;
    public LightPresetAdapter lightPresetAdapter;

    //      ...Selected PreDefined Scheme...
    public DarkPreset selectedDarkPreset;
    /**
     * Set by onItemClick just before applyLightPreset reads it, so the apply methods depend on
     * that call order and on a non-null selection.
     */
    public LightPreset selectedLightPreset;

    //      ...Custom Color Picker/Image Picker Colors Setup...
    public ArrayList<Button> colorButtons;
    /**
     * Static and rebuilt with each view: seven buttons that are also members of colorButtons.
     */
    public static ArrayList<Button> subColorButtons;
    /**
     * Static selection shared with the image picker. It is handed in by openImagePicker, replaced
     * by onActivityResult and emptied in place by clearBackground.
     */
    public static ArrayList<e.f.a.j.c_2> pickedImages = new ArrayList<>();
    /**
     * Static, so each new view reassigns it to that view's switch.
     */
    public static SwitchMaterial customIconsSwitch;
    /**
     * Stays GONE until pick mode. setPreviewVisible makes it and previewNavigation mutually
     * exclusive.
     */
    public LinearLayout customPicker;
    /**
     * Held as fields so that every pass of updateButtonColors attaches the same listener instances
     * instead of creating new ones.
     */
    public View.OnClickListener pickImageClickListener = view -> openImagePicker();
    public View.OnClickListener colorClickListener = this::pickColor;

    /**
     * Static copy of the transparent_actionbars preference. onCreateView loads it and
     * onTransparentChanged keeps it in step with the preference.
     */
    public static boolean transparentActionbars;
    /**
     * Static flag. True makes onItemClick read the dark preset list and makes updateThemeMode
     * choose the dark Mode strings. Every onCreateView resets it to true.
     */
    public static boolean darkMode;

    //      ...Picker...
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only the request code 102 that openImagePicker puts in config.t. A cancelled
        // result, or one without data, leaves the current selection as it is.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK && data != null) {
            // Replaces the static list reference with the returned list instead of adding to the
            // old one, so clearBackground later empties this new list.
            pickedImages = data.getParcelableArrayListExtra("ImagePickerImages");
            // Redraws the custom preview so that it shows the newly chosen background.
            pickAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Listener for the transparent-actionbars switch. It writes the preference and the static flag
     * together so the two never differ.
     */
    public void onTransparentChanged(CompoundButton compoundButton, boolean checked) {
        if (checked) {
            MainActivity.colors_editor.putBoolean("transparent_actionbars",true).apply();
            transparentActionbars = true;
        } else {
            MainActivity.colors_editor.putBoolean("transparent_actionbars",false).apply();
            transparentActionbars = false;
        }
        // Refreshes the preview so that the transparency change shows at once.
        pickAdapter.notifyDataSetChanged();
    }

    /**
     * Handles taps on the dark, light and pick tabs. The dark tab uses the first layout manager
     * argument, and the light and pick tabs use the second. Both managers are single-row
     * horizontal grids.
     */
    public void onStyleNavChanged(GridLayoutManager b, GridLayoutManager a, View view, int i) {
        switch (view.getId()) {
            case R.id.item_dark:
                // The actionbar style spinner appears only for dark presets, because only dark
                // presets carry three actionbar colors.
                setActionbarSpinnerVisible(true);
                setPreviewVisible(true);
                darkMode = true;
                if (MainActivity.emui){
                    // The UI preference, default 10, picks the EMUI mode: 10 gives ten_dark, 9
                    // gives dark and 8 gives eight_dark. Any other value keeps the previous Mode,
                    // and that Mode is still written to base below.
                    if (MainActivity.pref_settings.getInt("UI",10) == 10) {
                        MainActivity.Mode = "ten_dark";
                    } else if (MainActivity.pref_settings.getInt("UI",10) == 9) {
                        MainActivity.Mode = "dark";
                    } else if (MainActivity.pref_settings.getInt("UI",10) == 8) {
                        MainActivity.Mode = "eight_dark";
                    }
                } else {
                    // On non-EMUI devices Mode is path-like: "miui", then StoragePaths.separator,
                    // then "dark".
                    MainActivity.Mode = "miui" + StoragePaths.separator + "dark";
                }
                // Persists the chosen base mode so it survives the fragment.
                MainActivity.colors_editor.putString("base",MainActivity.Mode).apply();
                Log.d("Constraints", "UI VERSION: is EMUI "+MainActivity.emui);
                Log.d("Constraints", "UI VERSION: Version is "+MainActivity.pref_settings.getInt("UI",10));
                schemeList = rootView.findViewById(R.id.rv_scheme);
                this.schemeList.setLayoutManager(b);
                schemeList.addOnItemTouchListener(new RecyclerTapListener(getContext(), schemeList, this));
                // With darkMode now true, taps on this list reach onItemClick and are read from
                // darkPresetAdapter.
                schemeList.setAdapter(darkPresetAdapter);
                break;
            case R.id.item_light:
                setActionbarSpinnerVisible(false);
                setPreviewVisible(true);
                // Light mode hides the actionbar spinner, because applyLightPreset writes the same
                // color to all three actionbar slots.
                darkMode = false;
                if (MainActivity.emui) {
                    if (MainActivity.pref_settings.getInt("UI",10) == 10) {
                        // Same mapping as the dark tab: UI 10 gives ten, 9 gives light and 8 gives
                        // eight_light. Other values keep the previous Mode.
                        MainActivity.Mode = "ten";
                    } else if (MainActivity.pref_settings.getInt("UI",10) == 9) {
                        MainActivity.Mode = "light";
                    } else if (MainActivity.pref_settings.getInt("UI",10) == 8) {
                        MainActivity.Mode = "eight_light";
                    }
                } else {
                    MainActivity.Mode = "miui" + StoragePaths.separator + "light";
                }
                MainActivity.colors_editor.putString("base",MainActivity.Mode).apply();
                Log.d("Constraints", "UI VERSION: is EMUI "+MainActivity.emui);
                Log.d("Constraints", "UI VERSION: Version is "+MainActivity.pref_settings.getInt("UI",10));
                schemeList.setLayoutManager(a);
                schemeList.addOnItemTouchListener(new RecyclerTapListener(getContext(), schemeList, this));
                // Taps now resolve against lightPresetAdapter, because darkMode is false.
                schemeList.setAdapter(lightPresetAdapter);
                break;
            // Pick tab: moves the style spinner to the current mode, where position 0 is dark and
            // 1 is light, matching the spinner's own listener.
            case R.id.item_pick:
                if (darkMode) {
                    styleSpinner.setSelection(0);
                } else {
                    styleSpinner.setSelection(1);
                }
                // updateThemeMode hides the preview and shows the custom picker. Note that it
                // derives Mode from the SDK level, not from the UI preference used by the other
                // two tabs.
                updateThemeMode();
                schemeList.setLayoutManager(a);
                schemeList.addOnItemTouchListener(new RecyclerTapListener(getContext(), schemeList, this));
                // While pickAdapter is attached, onItemClick returns at once, so taps on these
                // preview pages apply no preset.
                schemeList.setAdapter(pickAdapter);
                break;

        }
        // Re-reads every stored color into the buttons, because a preset applied under another tab
        // may have changed them.
        updateButtonColors();
        pickAdapter.notifyDataSetChanged();
    }

    /**
     * Handles the preview navigator. It stores which app the previews show under app_name, then
     * notifies both preset adapters so that the visible list rebinds.
     */
    public void onPreviewNavChanged(View view, int i) {
        switch (view.getId()) {
            case R.id.item_app:
                MainActivity.colors_editor.putString("app_name", "apps").apply();
                darkPresetAdapter.notifyDataSetChanged();
                lightPresetAdapter.notifyDataSetChanged();
                // The actionbar spinner is shown only for the apps preview in dark mode. The
                // systemui and dialer cases below always hide it.
                if (darkMode){
                    setActionbarSpinnerVisible(true);
                } else setActionbarSpinnerVisible(false);
                break;
            case R.id.item_systemui:
                MainActivity.colors_editor.putString("app_name", "systemui").apply();
                darkPresetAdapter.notifyDataSetChanged();
                lightPresetAdapter.notifyDataSetChanged();
                setActionbarSpinnerVisible(false);
                break;
            case R.id.item_dialer:
                MainActivity.colors_editor.putString("app_name", "dialer").apply();
                darkPresetAdapter.notifyDataSetChanged();
                lightPresetAdapter.notifyDataSetChanged();
                setActionbarSpinnerVisible(false);
                break;

        }
    }

    //      ...Handles Image Picking...
    public final void openImagePicker() {
        // getContext() supplies the resources that the first block of picker settings reads its
        // strings from.
        Context context = getContext();
        e.f.a.j.a config = new e.f.a.j.a();
        Resources resources = context.getResources();
        // Picker defaults first, then the settings used here
        config.h = false;
        config.i = true;
        config.j = true;
        config.k = true;
        config.l = Integer.MAX_VALUE;
        config.m = resources.getString(e_2.imagepicker_action_done);
        config.n = resources.getString(e_2.imagepicker_title_folder);
        config.o = resources.getString(e_2.imagepicker_title_image);
        config.p = resources.getString(e_2.imagepicker_msg_limit_images);
        config.q = e.f.a.j.d_2.d;
        config.r = false;
        config.s = false;
        config.u = new ArrayList<>();
        config.b = "#303134";
        config.c = "#303134";
        config.d = "#FFFFFF";
        config.e_4 = "#FFFFFF";
        config.f = "#009688";
        config.g = "#202124";
        // Each assignment from here on overwrites the value set above. The fixed English labels
        // replace the string resources, and l ends at 1 instead of Integer.MAX_VALUE.
        config.h = false;
        config.i = false;
        config.j = true;
        config.k = false;
        config.n = "Albums";
        config.o = "Galleries";
        config.m = "Done";
        config.p = "You have reached selection limit";
        config.l = 1;
        config.q = new e.f.a.j.d_2("ImagePicker", false);
        // Hands the current static selection to the picker.
        config.u = pickedImages;
        config.r = true;
        // t becomes the request code, and 102 is the only code onActivityResult accepts.
        config.t = 102;
        config.s = true;
        Intent intent;
        // h is set to false above, so ImagePickerActivity is launched. A true value would instead
        // open CameraActivty with animations turned off.
        if (!config.h) {
            intent = new Intent(getActivity(), ImagePickerActivity.class);
            intent.putExtra("ImagePickerConfig", config);
        } else {
            intent = new Intent(getActivity(), CameraActivty.class);
            intent.putExtra("ImagePickerConfig", config);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        // A request code of 0 falls back to 100. With t set to 102 here, that fallback does not
        // apply.
        int requestCode = config.t;
        if (requestCode == 0) {
            requestCode = 100;
        }
        // Skips the window transition only on the camera branch, matching the no-animation flag
        // added there.
        if (config.h) {
            getActivity().overridePendingTransition(0, 0);
        }
        // The chosen images come back through onActivityResult with this same request code.
        startActivityForResult(intent, requestCode);
    }

    //      ...Sets up view...
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment's container attaches the returned
        // view itself.
        rootView = inflater.inflate(R.layout.fragment_colors, container,
                false);
        Log.d("Constraints", "onCreateView: "+MainActivity.Mode);

        // Each new view starts in dark mode. This matches the dark adapter placed on schemeList
        // below and the style spinner's first position.
        darkMode = true;

        // The preset adapters start empty, or with the presets of the fragment's earlier view. The
        // ColorsTask started in onCreate is what fills them.
        darkPresetAdapter = new DarkPresetAdapter(darkPresetAdapter != null ? darkPresetAdapter.presets : new ArrayList<>(), getContext());
        lightPresetAdapter = new LightPresetAdapter(lightPresetAdapter != null ? lightPresetAdapter.presets : new ArrayList<>(), getContext());
        // pickAdapter is created fresh for each view and is notified after almost every color or
        // mode change.
        pickAdapter = new ThemeColorAdapter(getContext());

        customIconsSwitch = rootView.findViewById(R.id.switch_custom_icons);
        // Defaults to checked when the preference has never been written.
        customIconsSwitch.setChecked(MainActivity.pref_colors.getBoolean("custom_settings_icons", true));
        // Each toggle is written straight away, so nothing has to be saved later.
        customIconsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            MainActivity.colors_editor.putBoolean("custom_settings_icons",isChecked).apply();
        });

        //      ...Initial State Preparing...
        MainActivity.colors_editor.putString("actinbar", "01").apply();
        MainActivity.colors_editor.putString("app_name", "apps").apply();
        // Rebinds the dark presets so they use the reset keys.
        darkPresetAdapter.notifyDataSetChanged();

        swipeRefresh = rootView.findViewById(R.id.colorsSwipe);
        // Pull to refresh reloads nothing here; the listener only ends the spinner animation.
        swipeRefresh.setOnRefreshListener(() -> {
            swipeRefresh.setRefreshing(false);
        });
        // The same accent is passed four times, so the refresh spinner keeps one color through its
        // whole cycle.
        swipeRefresh.setColorSchemeResources(R.color.Accent, R.color.Accent, R.color.Accent, R.color.Accent);

        // Restores the saved transparency before the switch gets its listener, so setChecked here
        // does not write the preference back.
        transparentActionbars = MainActivity.pref_colors.getBoolean("transparent_actionbars", false);
        SwitchMaterial transparentSwitch = rootView.findViewById(R.id.switch_transparent_actionbars);
        transparentSwitch.setChecked(transparentActionbars);
        transparentSwitch.setOnCheckedChangeListener(this::onTransparentChanged);

        //      ...Color Picking Buttons...
        colorButtons = new ArrayList<>();
        colorButtons.add(rootView.findViewById(R.id.clr_accent));
        colorButtons.add(rootView.findViewById(R.id.clr_actionbar));
        colorButtons.add(rootView.findViewById(R.id.clr_background));
        colorButtons.add(rootView.findViewById(R.id.clr_systemui));
        colorButtons.add(rootView.findViewById(R.id.clr_dialer));
        colorButtons.add(rootView.findViewById(R.id.clr_dialpad));
        colorButtons.add(rootView.findViewById(R.id.clr_optimizer));
        colorButtons.add(rootView.findViewById(R.id.clr_optimizer_tiles));
        colorButtons.add(rootView.findViewById(R.id.clr_optimizer_icons));
        colorButtons.add(rootView.findViewById(R.id.clr_calculator));
        colorButtons.add(rootView.findViewById(R.id.clr_qsbg));
        colorButtons.add(rootView.findViewById(R.id.clr_imagebg));
        colorButtons.add(rootView.findViewById(R.id.clr_settings));
        colorButtons.add(rootView.findViewById(R.id.clr_settings_1));
        colorButtons.add(rootView.findViewById(R.id.clr_settings_2));
        colorButtons.add(rootView.findViewById(R.id.clr_settings_3));
        colorButtons.add(rootView.findViewById(R.id.clr_settings_4));
        colorButtons.add(rootView.findViewById(R.id.clr_settings_tiles));
        colorButtons.add(rootView.findViewById(R.id.clr_settings_icons));
        colorButtons.add(rootView.findViewById(R.id.clr_systemui_icons));

        //      ...Buttons That Related To the one above 'em...
        subColorButtons = new ArrayList<>();
        subColorButtons.add(rootView.findViewById(R.id.clr_dialpad));
        subColorButtons.add(rootView.findViewById(R.id.clr_optimizer_tiles));
        subColorButtons.add(rootView.findViewById(R.id.clr_optimizer_icons));
        subColorButtons.add(rootView.findViewById(R.id.clr_qsbg));
        subColorButtons.add(rootView.findViewById(R.id.clr_settings_tiles));
        subColorButtons.add(rootView.findViewById(R.id.clr_settings_icons));
        subColorButtons.add(rootView.findViewById(R.id.clr_systemui_icons));

        //      ...Custom Color Picking Layout Corresponding To Above Buttons...
        customPicker = rootView.findViewById(R.id.custom_picker);
        // Hidden until pick mode, when setPreviewVisible(false) reveals it.
        customPicker.setVisibility(View.GONE);

        //      ...Action Bar Spinner...
        actionbarSpinner = rootView.findViewById(R.id.spinner_actionbars);
        // Items come from R.array.actionbars. Positions 0 to 2 map to the actinbar codes "01" to
        // "03".
        ArrayAdapter<CharSequence> actionbarAdapter = ArrayAdapter
                .createFromResource(requireContext(), R.array.actionbars, android.R.layout.simple_spinner_item);
        actionbarAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        actionbarSpinner.setAdapter(actionbarAdapter);
        actionbarSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the actinbar code and copies the matching saved slot into
                // color_actionbar. Example: position 1 stores "02" and copies color_actionbar_2. A
                // position above 2 changes nothing.
                switch (i) {
                    case 0:
                        MainActivity.colors_editor.putString("actinbar", "01").apply();
                        // Both preset lists rebind so their previews use the newly chosen
                        // actionbar slot.
                        darkPresetAdapter.notifyDataSetChanged();
                        lightPresetAdapter.notifyDataSetChanged();
                        // If color_actionbar_1 was never saved, getString returns null and null is
                        // passed on. The actionbar button's tint is not redrawn here, and picks up
                        // the copied value on the next updateButtonColors.
                        MainActivity.colors_editor.putString("color_actionbar", MainActivity.pref_colors.getString("color_actionbar_1", null)).apply();
                        break;
                    case 1:
                        MainActivity.colors_editor.putString("actinbar", "02").apply();
                        darkPresetAdapter.notifyDataSetChanged();
                        lightPresetAdapter.notifyDataSetChanged();
                        MainActivity.colors_editor.putString("color_actionbar", MainActivity.pref_colors.getString("color_actionbar_2", null)).apply();
                        break;
                    case 2:
                        MainActivity.colors_editor.putString("actinbar", "03").apply();
                        darkPresetAdapter.notifyDataSetChanged();
                        lightPresetAdapter.notifyDataSetChanged();
                        MainActivity.colors_editor.putString("color_actionbar", MainActivity.pref_colors.getString("color_actionbar_3", null)).apply();
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //      ...Theme Style Spinner...
        styleSpinner = rootView.findViewById(R.id.spinner_style);
        // Items come from R.array.themes. Position 0 is dark and position 1 is light. Any other
        // position only refreshes the preview.
        ArrayAdapter<CharSequence> styleAdapter = ArrayAdapter
                .createFromResource(requireContext(), R.array.themes, android.R.layout.simple_spinner_item);
        styleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        styleSpinner.setAdapter(styleAdapter);
        styleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //      ...Dark Theme Mode...
                if (position == 0) {
                    // Setting darkMode before updateThemeMode matters, because updateThemeMode
                    // reads the flag to choose Mode and dialer_text.
                    darkMode = true;
                    updateThemeMode();
                    //      ...Light Theme Mode...
                } else if (position == 1){
                    darkMode = false;
                    updateThemeMode();
                }
                // Runs for every selection, including positions that change no mode.
                pickAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Stays hidden until pick mode. setPreviewVisible shows it exactly when the preview
        // navigator is gone.
        styleSpinner.setVisibility(View.GONE);

        //      ...Preset and Picker Lists Layout...
        final GridLayoutManager b = new GridLayoutManager(getContext(), 1);
        b.setOrientation(GridLayoutManager.HORIZONTAL);
        final GridLayoutManager a = new GridLayoutManager(getContext(), 1);
        a.setOrientation(GridLayoutManager.HORIZONTAL);
        schemeList = rootView.findViewById(R.id.rv_scheme);
        // The starting layout shows dark presets, to match darkMode being true.
        schemeList.setLayoutManager(a);
        schemeList.addOnItemTouchListener(new RecyclerTapListener(getContext(), schemeList, this));
        schemeList.setAdapter(darkPresetAdapter);

        //      ...Theme Style Navigator...
        BubbleNavigationLinearView styleNav = rootView.findViewById(R.id.nav_styles);
        // Passes a as onStyleNavChanged's first parameter, which that method names b and uses for
        // the dark tab.
        styleNav.setNavigationChangeListener((view, position) -> onStyleNavChanged(a,b,view,position));

        //      ...Preview Switch Navigator...
        this.previewNavigation = rootView.findViewById(R.id.nav_previews);
        // Tab changes in the preview navigator go to onPreviewNavChanged.
        this.previewNavigation.setNavigationChangeListener(this::onPreviewNavChanged);

        //      ...Quick Settings Panel Transparency Seekbar...
        MainActivity.colors_editor.putString("QSTRANS", "#ff").apply();
        SeekBar quickSettingsTransparencySeekBar = rootView.findViewById(R.id.seekbar_transparency);
        quickSettingsTransparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Holds the text shown in the toast.
                String a = "";
                // Progress 0, 1 and 2 store "#ff", "#80" and "#00" and show 0, 50 and 100. Here
                // 0x80 is 128 of 255, about half. Any other progress throws, so the bar's range
                // must stay at three steps.
                switch (progress) {
                    case 0:
                        MainActivity.colors_editor.putString("QSTRANS","#ff").apply();
                        a = "0";
                        break;
                    case 1:
                        MainActivity.colors_editor.putString("QSTRANS","#80").apply();
                        a = "50";
                        break;
                    case 2:
                        MainActivity.colors_editor.putString("QSTRANS","#00").apply();
                        a = "100";
                        break;
                    default:
                        throw new IllegalStateException("Unexpected value: " + progress);
                }
                // The toast appears only for changes made by the user, not for changes made in
                // code.
                if (fromUser) {
                    Toast.makeText(getContext(), a, Toast.LENGTH_SHORT).show();
                }
                // Reads the key back to log the value that was just stored.
                Log.d("Constraints", "onProgressChanged: "+MainActivity.pref_colors.getString("QSTRANS",null));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // First pass that gives every button its listener, its stored tint and a readable text
        // color.
        updateButtonColors();

        return rootView;
    }

    //      ...Initialises PICK Adapters Custom Color Pickers OnCLick Listeners...
    public final void updateButtonColors() {
        // For each button it attaches a listener and then applies the tint. The try is per button,
        // so a stored string that Color.parseColor rejects only skips that one button.
        for (int i = 0; i < colorButtons.size(); i++) {

            final Button button = colorButtons.get(i);
            // The image background button opens the image picker on a tap. A long press clears the
            // image, and returning true consumes it so no click follows.
            if (button.getId() == R.id.clr_imagebg) {
                button.setOnClickListener(pickImageClickListener);
                button.setOnLongClickListener(view -> {
                    clearBackground();
                    return true;
                });
            } else button.setOnClickListener(colorClickListener);
            try {

                int themeColor;

                //      ...Updates All The Buttons Colors Along With Thier Texts Legitbility
                //      AKA 'White Text With Dark Background' or 'Black Text With Bright Background'
                switch (button.getId()) {
                    case R.id.clr_settings:
                        themeColor = Color.parseColor(MainActivity.pref_colors.getString("color_settings", "#ff009688"));
                        button.setBackgroundTintList(ColorStateList.valueOf(themeColor));
                        break;
                    case R.id.clr_settings_icons:
                        themeColor = Color.parseColor(MainActivity.pref_colors.getString("color_icons_settings", "#ffffffff"));
                        button.setBackgroundTintList(ColorStateList.valueOf(themeColor));
                        break;
                    case R.id.clr_settings_tiles:
                        themeColor = Color.parseColor(MainActivity.pref_colors.getString("color_tiles_settings", "#ff009688"));
                        button.setBackgroundTintList(ColorStateList.valueOf(themeColor));
                        break;
                    case R.id.clr_optimizer_tiles:
                        themeColor = Color.parseColor(MainActivity.pref_colors.getString("color_tiles_optimizer", "#ff009688"));
                        button.setBackgroundTintList(ColorStateList.valueOf(themeColor));
                        break;
                    case R.id.clr_optimizer_icons:
                        themeColor = Color.parseColor(MainActivity.pref_colors.getString("color_icons_optimizer", "#ffffffff"));
                        button.setBackgroundTintList(ColorStateList.valueOf(themeColor));
                        break;
                    case R.id.clr_systemui_icons:
                        themeColor = Color.parseColor(MainActivity.pref_colors.getString("color_systemui_icons", "#ffffffff"));
                        button.setBackgroundTintList(ColorStateList.valueOf(themeColor));
                        break;
                    case R.id.clr_settings_1:
                        themeColor = Color.parseColor(MainActivity.pref_colors.getString("color_settings_1", "#ff009688"));
                        button.setBackgroundTintList(ColorStateList.valueOf(themeColor));
                        break;
                    case R.id.clr_settings_2:
                        themeColor = Color.parseColor(MainActivity.pref_colors.getString("color_settings_2", "#ff009688"));
                        button.setBackgroundTintList(ColorStateList.valueOf(themeColor));
                        break;
                    case R.id.clr_settings_3:
                        themeColor = Color.parseColor(MainActivity.pref_colors.getString("color_settings_3", "#ff009688"));
                        button.setBackgroundTintList(ColorStateList.valueOf(themeColor));
                        break;
                    case R.id.clr_settings_4:
                        themeColor = Color.parseColor(MainActivity.pref_colors.getString("color_settings_4", "#ff009688"));
                        button.setBackgroundTintList(ColorStateList.valueOf(themeColor));
                        break;
                    case R.id.clr_actionbar:
                        themeColor = Color.parseColor(MainActivity.pref_colors.getString("color_actionbar", "#ff303134"));
                        button.setBackgroundTintList(ColorStateList.valueOf(themeColor));
                        break;
                    case R.id.clr_dialpad:
                        themeColor = Color.parseColor(MainActivity.pref_colors.getString("color_dialpad", "#ff303134"));
                        button.setBackgroundTintList(ColorStateList.valueOf(themeColor));
                        break;
                    case R.id.clr_calculator:
                        themeColor = Color.parseColor(MainActivity.pref_colors.getString("color_calculator", "#ff009688"));
                        button.setBackgroundTintList(ColorStateList.valueOf(themeColor));
                        break;
                    case R.id.clr_optimizer:
                        themeColor = Color.parseColor(MainActivity.pref_colors.getString("color_optimizer", "#ff009688"));
                        button.setBackgroundTintList(ColorStateList.valueOf(themeColor));
                        break;
                    case R.id.clr_accent:
                        themeColor = Color.parseColor(MainActivity.pref_colors.getString("color_accent", "#ff009688"));
                        button.setBackgroundTintList(ColorStateList.valueOf(themeColor));
                        break;
                    case R.id.clr_dialer:
                        themeColor = Color.parseColor(MainActivity.pref_colors.getString("color_dialer", "#ff009688"));
                        button.setBackgroundTintList(ColorStateList.valueOf(themeColor));
                        break;
                    case R.id.clr_background:
                        themeColor = Color.parseColor(MainActivity.pref_colors.getString("color_background", "#ff202124"));
                        button.setBackgroundTintList(ColorStateList.valueOf(themeColor));
                        break;
                    case R.id.clr_systemui:
                        themeColor = Color.parseColor(MainActivity.pref_colors.getString("color_systemui", "#ff009688"));
                        button.setBackgroundTintList(ColorStateList.valueOf(themeColor));
                        break;
                    case R.id.clr_qsbg:
                        themeColor = Color.parseColor(MainActivity.pref_colors.getString("color_quickSettings", "#ff303134"));
                        button.setBackgroundTintList(ColorStateList.valueOf(themeColor));
                        break;
                }
                // Luminance below 0.5 gives white text, otherwise black. Example: #ff009688 has
                // luminance about 0.24, so it gets white text, and #ffffffff has 1.0, so it gets
                // black. A button with no tint list makes requireNonNull throw into the catch,
                // leaving its text color unchanged.
                final boolean isLightColor = ColorUtils.calculateLuminance(Objects.requireNonNull(button.getBackgroundTintList()).getDefaultColor()) < 0.5;
                int textColor = isLightColor ? Color.WHITE : Color.BLACK;
                button.setTextColor(textColor);
            } catch (Exception e) {
                // Failures are only logged, and the loop continues with the next button.
                Log.d("Constraints", "updateButtons: "+e.getLocalizedMessage());
            }
        }
    }

    //      ...Preset Click Events...
    @Override
    public void onItemClick(View view, int position) {
        // In pick mode the list shows the custom preview, whose pages are no presets.
        if (schemeList.getAdapter() == pickAdapter) {
            // Returns before the try and the ad call, so taps in pick mode have no effect at all.
            return;
        }
        try {
            if (darkMode) {
                // Takes the tapped preset from the list matching darkMode. With an empty list it
                // is null, the proOnly read then throws, and the catch logs it without applying
                // anything.
                selectedDarkPreset = darkPresetAdapter.presets == null || darkPresetAdapter.presets.size() == 0
                        ? null
                        : darkPresetAdapter.presets.get(position);
                // Pro-only presets are applied only when MainActivity.isPro is true. Otherwise the
                // user sees a toast, and no color or preset name is stored.
                if (selectedDarkPreset.proOnly) {
                    if (MainActivity.isPro) {
                        // The colors are written first, then the confirmation toast appears and
                        // the preset name is recorded.
                        applyDarkPreset();
                        Toast.makeText(getContext(), getResources().getString(R.string.selected) + " " + selectedDarkPreset.name, Toast.LENGTH_SHORT).show();
                        // The preset key keeps only the name of the last applied preset.
                        MainActivity.colors_editor.putString("preset", selectedDarkPreset.name).apply();
                    } else
                        Toast.makeText(getContext(), getString(R.string.for_pro_users_only), Toast.LENGTH_SHORT).show();
                } else {
                    applyDarkPreset();
                    Toast.makeText(getContext(), getResources().getString(R.string.selected) + " " + selectedDarkPreset.name, Toast.LENGTH_SHORT).show();
                    MainActivity.colors_editor.putString("preset", selectedDarkPreset.name).apply();
                }
            } else {
                // Same selection rule as the dark branch, but over lightPresetAdapter's list.
                selectedLightPreset = lightPresetAdapter.presets == null || lightPresetAdapter.presets.size() == 0
                        ? null
                        : lightPresetAdapter.presets.get(position);
                // Same pro gate as the dark branch.
                if (selectedLightPreset.proOnly) {
                    if (MainActivity.isPro) {
                        applyLightPreset();
                        Toast.makeText(getContext(), getResources().getString(R.string.selected) + " " + selectedLightPreset.name, Toast.LENGTH_SHORT).show();
                        MainActivity.colors_editor.putString("preset", selectedLightPreset.name).apply();
                    } else
                        Toast.makeText(getContext(), getString(R.string.for_pro_users_only), Toast.LENGTH_SHORT).show();
                } else {
                    applyLightPreset();
                    Toast.makeText(getContext(), getString(R.string.selected) + " " + selectedLightPreset.name, Toast.LENGTH_SHORT).show();
                    MainActivity.colors_editor.putString("preset", selectedLightPreset.name).apply();
                }
            }
        } catch (Exception e) {
            // Any failure in selecting or applying the preset is logged and otherwise ignored.
            Log.e("Constraints", "onPresetItemClick: "+e.getLocalizedMessage());
        }
        // Runs after every tap on a preset, whether or not it was applied.
        MainActivity.showAds();
    }

    /**
     * Empties the static selection in place, then redraws the preview without the background.
     */
    public final void clearBackground() {
        pickedImages.clear();
        pickAdapter.notifyDataSetChanged();
        Toast.makeText(getContext(), getString(R.string.cleared_background), Toast.LENGTH_SHORT).show();
    }

    //      ...Applies Selected Preset...
    public final void applyDarkPreset() {
        // Requires selectedDarkPreset to be set. Actionbar slot 1, the dialer actionbar and the
        // quick settings color take the main actionbar color. Slots 2 and 3 take the preset's own
        // second and third colors.
        MainActivity.colors_editor.putString("color_background", selectedDarkPreset.background)
                .putString("color_actionbar_dialer", selectedDarkPreset.actionbar)
                .putString("color_actionbar_1", selectedDarkPreset.actionbar)
                .putString("color_quickSettings", selectedDarkPreset.actionbar)
                .putString("color_actionbar_2", selectedDarkPreset.actionbar2)
                .putString("color_actionbar_3", selectedDarkPreset.actionbar3)
                .apply();

        // Chooses the active actionbar from the spinner's stored code. Example: "03" copies
        // actionbar3 into color_actionbar. requireNonNull throws if actinbar is missing, but
        // onCreateView always writes "01" first.
        switch (Objects.requireNonNull(MainActivity.pref_colors.getString("actinbar", null))) {
            case "01":
                MainActivity.colors_editor.putString("color_actionbar", selectedDarkPreset.actionbar).apply();
                break;
            case "02":
                MainActivity.colors_editor.putString("color_actionbar", selectedDarkPreset.actionbar2).apply();
                break;
            case "03":
                MainActivity.colors_editor.putString("color_actionbar", selectedDarkPreset.actionbar3).apply();
                break;
        }

        // Every accent-driven key takes the accent color, icon keys are fixed to white,
        // dialer_text is white, and the dialpad follows the actionbar color.
        MainActivity.colors_editor.putString("color_accent", selectedDarkPreset.accent).putString("dialer_text","#ffffffff")
                .putString("color_dialer", selectedDarkPreset.accent).putString("color_dialpad", selectedDarkPreset.actionbar)
                .putString("color_optimizer", selectedDarkPreset.accent).putString("color_icons_optimizer","#ffffffff")
                .putString("color_tiles_optimizer", selectedDarkPreset.accent).putString("color_settings", selectedDarkPreset.accent)
                .putString("color_icons_settings","#ffffffff").putString("color_tiles_settings", selectedDarkPreset.accent)
                .putString("color_settings_1", selectedDarkPreset.accent).putString("color_settings_2", selectedDarkPreset.accent)
                .putString("color_settings_3", selectedDarkPreset.accent).putString("color_settings_4", selectedDarkPreset.accent)
                .putString("color_systemui_icons","#ffffffff").putString("color_systemui", selectedDarkPreset.accent)
                .putString("color_calculator", selectedDarkPreset.accent).apply();
    }

    /**
     * Requires selectedLightPreset to be set. All three actionbar slots and color_actionbar get
     * the same color, so the hidden spinner's code has no effect. dialer_text is black, while the
     * icon keys stay white.
     */
    public final void applyLightPreset() {
        MainActivity.colors_editor.putString("color_background", selectedLightPreset.background)
                .putString("color_actionbar_dialer", selectedLightPreset.actionbar)
                .putString("color_quickSettings", selectedLightPreset.actionbar)
                .putString("color_actionbar_1", selectedLightPreset.actionbar)
                .putString("color_actionbar_2", selectedLightPreset.actionbar)
                .putString("color_actionbar_3", selectedLightPreset.actionbar)
                .putString("color_actionbar", selectedLightPreset.actionbar)
                .putString("color_accent", selectedLightPreset.accent)
                .putString("dialer_text","#ff000000").putString("color_dialpad", selectedLightPreset.actionbar)
                .putString("color_dialer", selectedLightPreset.accent)
                .putString("color_optimizer", selectedLightPreset.accent)
                .putString("color_icons_optimizer","#ffffffff")
                .putString("color_tiles_optimizer", selectedLightPreset.accent)
                .putString("color_settings", selectedLightPreset.accent)
                .putString("color_icons_settings","#ffffffff")
                .putString("color_tiles_settings", selectedLightPreset.accent)
                .putString("color_settings_1", selectedLightPreset.accent)
                .putString("color_settings_2", selectedLightPreset.accent)
                .putString("color_settings_3", selectedLightPreset.accent)
                .putString("color_settings_4", selectedLightPreset.accent)
                .putString("color_systemui", selectedLightPreset.accent)
                .putString("color_systemui_icons","#ffffffff")
                .putString("color_calculator", selectedLightPreset.accent).apply();
    }

    //      ...Picks Custom Color...
    public final void pickColor(final View view) {
        // Builds the color dialog for the tapped button. The picked color is saved and then drawn
        // back onto that button.
        ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder();
        builder.setDialogType(ColorPickerDialog.TYPE_CUSTOM);
        // Starts from the button's current tint. updateButtonColors gives a tint to every button
        // this listener is attached to, so requireNonNull finds one.
        builder.setColor(Objects.requireNonNull(view.getBackgroundTintList()).getDefaultColor());
        // With the alpha slider hidden, only presets or shades offered without transparency
        // control can be chosen.
        builder.setShowAlphaSlider(false);
        builder.setColorShape(ColorShape.SQUARE);
        builder.setShowColorShades(true);
        builder.setAllowPresets(false);
        builder.setAllowCustom(false);
        builder.setDialogTitle(R.string.pick_color);

        final ColorPickerDialog picker = builder.create();
        picker.setColorPickerDialogListener(new ColorPickerDialogListener() {
            @Override
            public void onColorSelected(int dialogId, int color) {
                // Example: 0xFF009688 becomes "#ff009688", eight hex digits that Color.parseColor
                // reads back as AARRGGBB.
                final String colorHex = "#" + Integer.toHexString(color);
                // Saved outside the try, so the color is stored even if redrawing the button
                // fails.
                saveButtonColor(Fragment_Colors.this, view, colorHex);
                try {

                    view.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(colorHex)));

                    final Button button = (Button) view;
                    // Uses the same luminance threshold as updateButtonColors, so a picked color
                    // and a reloaded color get the same text color.
                    final boolean isLightColor = ColorUtils.calculateLuminance(Color.parseColor(colorHex)) < 0.5;
                    int textColor = isLightColor ? Color.WHITE : Color.BLACK;
                    button.setTextColor(textColor);
                } catch (Exception e) {
                    Log.d("Constraints", "updateButtons: "+e.getLocalizedMessage());
                }
            }

            @Override
            public void onDialogDismissed(int dialogId) {

            }
        });
        // Shown without a tag through the fragment manager.
        picker.show(getFragmentManager(), null);
        // Runs as soon as the dialog opens, before any color is chosen. saveButtonColor notifies
        // again after a choice.
        pickAdapter.notifyDataSetChanged();
    }

    /**
     * Switches to custom mode. It hides the actionbar spinner and the preview, which reveals the
     * custom picker and the style spinner. It then derives Mode from darkMode and the SDK level.
     */
    public final void updateThemeMode() {
        setActionbarSpinnerVisible(false);
        setPreviewVisible(false);
        if (darkMode) {
            if (MainActivity.emui){
                // For EMUI, SDK above 28 gives ten_dark, exactly 28 gives dark, and anything lower
                // gives eight_dark. Example: SDK 29 gives ten_dark.
                if (Build.VERSION.SDK_INT > 28) {
                    MainActivity.Mode = "ten_dark";
                } else if (Build.VERSION.SDK_INT == 28) {
                    MainActivity.Mode = "dark";
                } else {
                    MainActivity.Mode = "eight_dark";
                }
            } else {
                MainActivity.Mode = "miui" + StoragePaths.separator + "dark";
            }
            // Dark mode stores white dialer text, the same value applyDarkPreset writes.
            MainActivity.colors_editor.putString("dialer_text","#ffffffff").apply();
        } else {
            if (MainActivity.emui){
                // Same SDK thresholds for light: above 28 gives ten, 28 gives light, and lower
                // gives eight_light.
                if (Build.VERSION.SDK_INT > 28) {
                    MainActivity.Mode = "ten";
                } else if (Build.VERSION.SDK_INT == 28) {
                    MainActivity.Mode = "light";
                } else {
                    MainActivity.Mode = "eight_light";
                }
            } else {
                MainActivity.Mode = "miui" + StoragePaths.separator + "light";
            }
            // Light mode stores black dialer text, matching applyLightPreset.
            MainActivity.colors_editor.putString("dialer_text","#ff000000").apply();
        }
        // Persists the mode just chosen, the same key that onStyleNavChanged writes.
        MainActivity.colors_editor.putString("base", MainActivity.Mode).apply();
        Log.d("Constraints", "ThemeMode: "+MainActivity.Mode);
        pickAdapter.notifyDataSetChanged();
    }

    //      ...Save Your Color...
    public static void saveButtonColor(Fragment_Colors colors, View view, String colorString) {
        switch (view.getId()) {
            case R.id.clr_accent:
                MainActivity.colors_editor.putString("color_accent", colorString).apply();
                break;
            // A custom actionbar color fills all three style slots and the dialer actionbar, so
            // changing the actionbar spinner later keeps this color.
            case R.id.clr_actionbar:
                MainActivity.colors_editor.putString("color_actionbar", colorString).apply();
                MainActivity.colors_editor.putString("color_actionbar_1",colorString).apply();
                MainActivity.colors_editor.putString("color_actionbar_2",colorString).apply();
                MainActivity.colors_editor.putString("color_actionbar_3",colorString).apply();
                MainActivity.colors_editor.putString("color_actionbar_dialer",colorString).apply();
                break;
            case R.id.clr_background:
                MainActivity.colors_editor.putString("color_background", colorString).apply();
                break;
            case R.id.clr_dialer:
                MainActivity.colors_editor.putString("color_dialer", colorString).apply();
                break;
            case R.id.clr_dialpad:
                MainActivity.colors_editor.putString("color_dialpad", colorString).apply();
                break;
            case R.id.clr_optimizer:
                MainActivity.colors_editor.putString("color_optimizer", colorString).apply();
                break;
            case R.id.clr_calculator:
                MainActivity.colors_editor.putString("color_calculator", colorString).apply();
                break;

            case R.id.clr_qsbg:
                MainActivity.colors_editor.putString("color_quickSettings", colorString).apply();
                break;

            case R.id.clr_settings:
                MainActivity.colors_editor.putString("color_settings", colorString).apply();
                break;
            case R.id.clr_settings_1:
                MainActivity.colors_editor.putString("color_settings_1", colorString).apply();
                break;
            case R.id.clr_settings_2:
                MainActivity.colors_editor.putString("color_settings_2", colorString).apply();
                break;
            case R.id.clr_settings_3:
                MainActivity.colors_editor.putString("color_settings_3", colorString).apply();
                break;
            case R.id.clr_settings_4:
                MainActivity.colors_editor.putString("color_settings_4", colorString).apply();
                break;
            case R.id.clr_systemui:
                MainActivity.colors_editor.putString("color_systemui", colorString).apply();
                break;

            case R.id.clr_systemui_icons:
                MainActivity.colors_editor.putString("color_systemui_icons", colorString).apply();
                break;
            case R.id.clr_settings_icons:
                MainActivity.colors_editor.putString("color_icons_settings", colorString).apply();
                break;
            case R.id.clr_optimizer_icons:
                MainActivity.colors_editor.putString("color_icons_optimizer", colorString).apply();
                break;
            case R.id.clr_settings_tiles:
                MainActivity.colors_editor.putString("color_tiles_settings", colorString).apply();
                break;
            case R.id.clr_optimizer_tiles:
                MainActivity.colors_editor.putString("color_tiles_optimizer", colorString).apply();
                break;
        }
        // Redraws the custom preview with the stored color.
        colors.pickAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own setup runs first, then the presets task starts. This happens before
        // any view exists.
        super.onCreate(savedInstanceState);
        // The fragment is its own listener, so the loaded presets come back through
        // onPresetsLoaded.
        new ColorsTask(this).execute();
    }

    public final void setActionbarSpinnerVisible(boolean show) {
        // GONE rather than INVISIBLE, so the hidden spinner also frees its layout space.
        actionbarSpinner.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public final void setPreviewVisible(boolean show) {
        // The preview navigator and the custom picker are always shown one at a time.
        if (show) {
            previewNavigation.setVisibility(View.VISIBLE);
            customPicker.setVisibility(View.GONE);
        } else {
            previewNavigation.setVisibility(View.GONE);
            customPicker.setVisibility(View.VISIBLE);
        }
        // The style title and style spinner are visible exactly when the preview is hidden, which
        // happens only in pick mode.
        View style_Title = rootView.findViewById(R.id.theme_style);
        if (previewNavigation.getVisibility() == View.VISIBLE) {
            styleSpinner.setVisibility(View.GONE);
            style_Title.setVisibility(View.GONE);
        } else {
            style_Title.setVisibility(View.VISIBLE);
            styleSpinner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives the presets ColorsTask loaded and redraws both lists with them.
     */
    @Override
    public void onPresetsLoaded(ArrayList<DarkPreset> darkPresets, ArrayList<LightPreset> lightPresets) {
        // The adapters exist only once onCreateView has run. Before that the loaded lists are not
        // stored.
        if (darkPresetAdapter != null && lightPresetAdapter != null) {
            // Stores the task's list references directly, and the notifications below redraw
            // whichever list is showing.
            darkPresetAdapter.presets = darkPresets;
            lightPresetAdapter.presets = lightPresets;
            darkPresetAdapter.notifyDataSetChanged();
            lightPresetAdapter.notifyDataSetChanged();
        }
    }
}
