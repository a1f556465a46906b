/*
 * Gives named int identifiers to drawable resources through public static final fields, so other
 * code can refer to a drawable by field name rather than by number. Fields given a literal where
 * they are declared are compile-time constants. The others are blank finals that get their numbers
 * in the static initializer at the bottom, which runs once when the class is first initialized. No
 * methods are declared and nothing is written after initialization, so callers simply read the
 * fields.
 */
package app.resources;

/**
 * Marked final so it cannot be extended. No constructor is written, so Java supplies a public
 * no-argument one, but an instance would hold nothing because every field is static.
 */
final public class DrawableIds {

    /**
     * Blank final with no value here; it is set in the static block. Unlike a field with a literal
     * initializer it is not a constant variable, so readers load it at run time and trigger class
     * initialization on first access. It also cannot appear as a switch case label or an
     * annotation element value.
     */
    public static final int abc_cab_background_top_material;

    public static final int abc_textfield_search_material;

    public static final int abc_ic_menu_copy_mtrl_am_alpha;

    public static final int abc_menu_hardkey_panel_mtrl_mult;

    /**
     * The literal initializer makes this a compile-time constant, so javac copies 2131230791 into
     * every class that reads it. Changing the number here leaves already compiled readers with the
     * old value until they are rebuilt. Moving the field into the static block would turn each use
     * into a run-time read.
     */
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230791;

    public static final int abc_ic_menu_selectall_mtrl_alpha;

    public static final int abc_btn_radio_material;

    public static final int abc_ic_menu_share_mtrl_alpha;

    public static final int abc_ic_menu_paste_mtrl_am_alpha;

    public static final int abc_tab_indicator_material;

    /**
     * Inline and static-block values interleave by name. This field (2131230735) and
     * abc_btn_check_to_on_mtrl_000 (2131230734) sit between abc_btn_check_material_anim
     * (2131230733) and abc_btn_colored_material (2131230736), and both of those are assigned in
     * the static block.
     */
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230735;

    public static final int abc_edit_text_material;

    public static final int abc_ic_star_half_black_36dp = 2131230766;

    public static final int abc_ratingbar_small_material;

    public static final int abc_ic_search_api_material = 2131230761;

    public static final int abc_ic_voice_search_api_material = 2131230768;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230790;

    public static final int abc_item_background_holo_light = 2131230770;

    public static final int abc_ic_menu_overflow_material = 2131230757;

    public static final int abc_textfield_activated_mtrl_alpha;

    public static final int abc_ic_star_half_black_48dp = 2131230767;

    public static final int abc_switch_track_mtrl_alpha;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230740;

    /**
     * The two tooltip frames hold 2131230996 and 2131230997, above every other value in the class.
     * The numbers are not one unbroken run: abc_vector_test is 2131230814 and the next value used,
     * btn_checkbox_checked_mtrl, is 2131230830.
     */
    public static final int tooltip_frame_dark = 2131230996;

    public static final int abc_control_background_material = 2131230747;

    public static final int abc_list_pressed_holo_light = 2131230776;

    public static final int abc_list_selector_holo_light = 2131230782;

    public static final int abc_list_selector_background_transition_holo_light = 2131230778;

    public static final int abc_btn_check_to_on_mtrl_000 = 2131230734;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230741;

    public static final int btn_radio_on_mtrl = 2131230836;

    public static final int abc_text_select_handle_middle_mtrl_light;

    public static final int abc_popup_background_mtrl_mult;

    public static final int abc_seekbar_thumb_material;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230789;

    public static final int abc_cab_background_top_mtrl_alpha;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230831;

    public static final int abc_text_select_handle_left_mtrl_dark;

    public static final int notification_bg_low_pressed = 2131230979;

    public static final int abc_ic_clear_material = 2131230752;

    /**
     * The notification fields use 2131230975 through 2131230986 with no value skipped.
     * notification_action_background is 975 and this field is 976. The bg_low, bg_normal, icon,
     * template and tile entries follow, ending with notify_panel_notification_icon_bg at 986.
     */
    public static final int notification_bg = 2131230976;

    public static final int abc_ic_menu_cut_mtrl_alpha;

    public static final int abc_item_background_holo_dark = 2131230769;

    public static final int abc_btn_default_mtrl_shape;

    public static final int abc_text_select_handle_middle_mtrl_dark;

    public static final int abc_spinner_mtrl_am_alpha;

    public static final int notification_template_icon_low_bg = 2131230984;

    public static final int abc_textfield_search_default_mtrl_alpha;

    public static final int abc_scrubber_track_mtrl_alpha = 2131230792;

    public static final int abc_tab_indicator_mtrl_alpha = 2131230801;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230742;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230743;

    public static final int abc_cab_background_internal_bg;

    public static final int abc_list_longpressed_holo = 2131230774;

    public static final int abc_ic_star_black_16dp = 2131230762;

    public static final int abc_textfield_search_activated_mtrl_alpha;

    public static final int abc_ratingbar_indicator_material;

    /**
     * The btn_checkbox and btn_radio drawables take 2131230830 to 2131230837 in name order:
     * checked 830, checked-to-unchecked animation 831, unchecked 832, unchecked-to-checked 833,
     * radio off 834, off-to-on 835, on 836, on-to-off 837.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230830;

    public static final int abc_spinner_textfield_background_material;

    public static final int abc_switch_thumb_material;

    public static final int abc_list_selector_disabled_holo_dark = 2131230779;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230751;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230788;

    public static final int abc_ic_ab_back_material;

    public static final int notification_action_background = 2131230975;

    public static final int abc_list_selector_holo_dark = 2131230781;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131230837;

    public static final int abc_seekbar_track_material;

    public static final int abc_action_bar_item_background_material = 2131230730;

    public static final int abc_ic_go_search_api_material = 2131230754;

    public static final int tooltip_frame_light = 2131230997;

    public static final int abc_btn_borderless_material;

    public static final int notify_panel_notification_icon_bg = 2131230986;

    public static final int abc_seekbar_tick_mark_material;

    public static final int abc_list_focused_holo = 2131230773;

    public static final int abc_btn_colored_material;

    public static final int abc_textfield_default_mtrl_alpha;

    public static final int btn_radio_off_mtrl = 2131230834;

    public static final int notification_tile_bg = 2131230985;

    public static final int notification_icon_background = 2131230982;

    /**
     * Blank final holding the lowest value in the class, 2131230729, assigned by the first
     * statement of the static block.
     */
    public static final int abc_ab_share_pack_mtrl_alpha;

    public static final int abc_ic_star_black_36dp = 2131230763;

    public static final int abc_text_cursor_material;

    public static final int notification_bg_low = 2131230977;

    public static final int notification_bg_low_normal = 2131230978;

    public static final int abc_text_select_handle_right_mtrl_dark;

    public static final int abc_text_select_handle_right_mtrl_light;

    public static final int notification_bg_normal_pressed = 2131230981;

    public static final int abc_ic_commit_search_api_mtrl_alpha;

    public static final int abc_list_pressed_holo_dark = 2131230775;

    public static final int abc_list_divider_mtrl_alpha;

    public static final int abc_dialog_material_background;

    public static final int abc_list_selector_disabled_holo_light = 2131230780;

    public static final int abc_ratingbar_material;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131230835;

    public static final int abc_list_selector_background_transition_holo_dark = 2131230777;

    public static final int abc_ic_star_half_black_16dp = 2131230765;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230833;

    public static final int btn_checkbox_unchecked_mtrl = 2131230832;

    public static final int abc_btn_check_material_anim;

    public static final int abc_list_divider_material = 2131230771;

    public static final int abc_text_select_handle_left_mtrl_light;

    public static final int abc_btn_radio_material_anim;

    public static final int abc_ic_star_black_48dp = 2131230764;

    public static final int notification_bg_normal = 2131230980;

    public static final int notification_template_icon_bg = 2131230983;

    public static final int abc_vector_test = 2131230814;

    public static final int abc_btn_check_material;

    static {
        // Runs once during class initialization, before any reader sees these fields. Every blank
        // final above must be definitely assigned exactly once here, so removing a line or
        // assigning a field twice is a compile error. No statement reads another field, so the
        // order of the lines does not change any result.
        abc_ab_share_pack_mtrl_alpha = 2131230729;
        abc_btn_borderless_material = 2131230731;
        abc_btn_check_material = 2131230732;
        abc_btn_check_material_anim = 2131230733;
        abc_btn_colored_material = 2131230736;
        abc_btn_default_mtrl_shape = 2131230737;
        abc_btn_radio_material = 2131230738;
        abc_btn_radio_material_anim = 2131230739;
        abc_cab_background_internal_bg = 2131230744;
        abc_cab_background_top_material = 2131230745;
        abc_cab_background_top_mtrl_alpha = 2131230746;
        abc_dialog_material_background = 2131230748;
        abc_edit_text_material = 2131230749;
        abc_ic_ab_back_material = 2131230750;
        abc_ic_commit_search_api_mtrl_alpha = 2131230753;
        abc_ic_menu_copy_mtrl_am_alpha = 2131230755;
        abc_ic_menu_cut_mtrl_alpha = 2131230756;
        abc_ic_menu_paste_mtrl_am_alpha = 2131230758;
        abc_ic_menu_selectall_mtrl_alpha = 2131230759;
        abc_ic_menu_share_mtrl_alpha = 2131230760;
        abc_list_divider_mtrl_alpha = 2131230772;
        // The assignments are listed in name order with rising values, from 2131230729 to
        // 2131230813. Fields initialized where they are declared fill the gaps, such as 2131230730
        // between the first two lines.
        abc_menu_hardkey_panel_mtrl_mult = 2131230783;
        abc_popup_background_mtrl_mult = 2131230784;
        abc_ratingbar_indicator_material = 2131230785;
        abc_ratingbar_material = 2131230786;
        abc_ratingbar_small_material = 2131230787;
        abc_seekbar_thumb_material = 2131230793;
        abc_seekbar_tick_mark_material = 2131230794;
        abc_seekbar_track_material = 2131230795;
        abc_spinner_mtrl_am_alpha = 2131230796;
        abc_spinner_textfield_background_material = 2131230797;
        abc_switch_thumb_material = 2131230798;
        abc_switch_track_mtrl_alpha = 2131230799;
        abc_tab_indicator_material = 2131230800;
        abc_text_cursor_material = 2131230802;
        abc_text_select_handle_left_mtrl_dark = 2131230803;
        abc_text_select_handle_left_mtrl_light = 2131230804;
        abc_text_select_handle_middle_mtrl_dark = 2131230805;
        abc_text_select_handle_middle_mtrl_light = 2131230806;
        abc_text_select_handle_right_mtrl_dark = 2131230807;
        abc_text_select_handle_right_mtrl_light = 2131230808;
        abc_textfield_activated_mtrl_alpha = 2131230809;
        abc_textfield_default_mtrl_alpha = 2131230810;
        abc_textfield_search_activated_mtrl_alpha = 2131230811;
        abc_textfield_search_default_mtrl_alpha = 2131230812;
        // Highest static-block value, 2131230813. abc_vector_test, declared with a literal, takes
        // the next number, 2131230814.
        abc_textfield_search_material = 2131230813;
    }
}
