/*
 * Collects integer constants named after drawables, one public static final int per name. Most are
 * set inline, which makes them compile-time constants that Java copies into any class that reads
 * them. The four folder, file and up-arrow icons are blank finals assigned in the static block, so
 * they are read from this class at run time. Changing an inline value therefore means recompiling
 * the classes that use it, while changing a block-assigned one does not.
 */
package app.filepicker;

/**
 * Declared final so it cannot be subclassed; every member is static, so callers read the values
 * through the class name.
 */
public final class FileIconIds
{
	/**
	 * Inline constant: it may be used as a switch case label, and its value is copied into callers
	 * when they are compiled.
	 */
	public final static int ic_subdirectory_arrow_left_black_48dp = 2131231113;
	/**
	 * The abc_ names follow in alphabetical order; the order of declaration has no effect on any
	 * value.
	 */
	public final static int abc_ab_share_pack_mtrl_alpha = 2131230726;
	public final static int abc_action_bar_item_background_material = 2131230727;
	public final static int abc_btn_borderless_material = 2131230728;
	public final static int abc_btn_check_material = 2131230729;
	public final static int abc_btn_check_to_on_mtrl_000 = 2131230730;
	public final static int abc_btn_check_to_on_mtrl_015 = 2131230731;
	public final static int abc_btn_colored_material = 2131230732;
	public final static int abc_btn_default_mtrl_shape = 2131230733;
	public final static int abc_btn_radio_material = 2131230734;
	public final static int abc_btn_radio_to_on_mtrl_000 = 2131230735;
	public final static int abc_btn_radio_to_on_mtrl_015 = 2131230736;
	public final static int abc_btn_switch_to_on_mtrl_00001 = 2131230737;
	public final static int abc_btn_switch_to_on_mtrl_00012 = 2131230738;
	public final static int abc_cab_background_internal_bg = 2131230739;
	public final static int abc_cab_background_top_material = 2131230740;
	public final static int abc_cab_background_top_mtrl_alpha = 2131230741;
	public final static int abc_control_background_material = 2131230742;
	public final static int abc_dialog_material_background = 2131230743;
	public final static int abc_edit_text_material = 2131230744;
	public final static int abc_ic_ab_back_material = 2131230745;
	public final static int abc_ic_arrow_drop_right_black_24dp = 2131230746;
	public final static int abc_ic_clear_material = 2131230747;
	public final static int abc_ic_commit_search_api_mtrl_alpha = 2131230748;
	public final static int abc_ic_go_search_api_material = 2131230749;
	public final static int abc_ic_menu_copy_mtrl_am_alpha = 2131230750;
	public final static int abc_ic_menu_cut_mtrl_alpha = 2131230751;
	public final static int abc_ic_menu_overflow_material = 2131230752;
	public final static int abc_ic_menu_paste_mtrl_am_alpha = 2131230753;
	public final static int abc_ic_menu_selectall_mtrl_alpha = 2131230754;
	public final static int abc_ic_menu_share_mtrl_alpha = 2131230755;
	public final static int abc_ic_search_api_material = 2131230756;
	public final static int abc_ic_star_black_16dp = 2131230757;
	public final static int abc_ic_star_black_36dp = 2131230758;
	public final static int abc_ic_star_black_48dp = 2131230759;
	public final static int abc_ic_star_half_black_16dp = 2131230760;
	public final static int abc_ic_star_half_black_36dp = 2131230761;
	public final static int abc_ic_star_half_black_48dp = 2131230762;
	public final static int abc_ic_voice_search_api_material = 2131230763;
	public final static int abc_item_background_holo_dark = 2131230764;
	public final static int abc_item_background_holo_light = 2131230765;
	public final static int abc_list_divider_mtrl_alpha = 2131230767;
	public final static int abc_list_focused_holo = 2131230768;
	public final static int abc_list_longpressed_holo = 2131230769;
	public final static int abc_list_pressed_holo_dark = 2131230770;
	public final static int abc_list_pressed_holo_light = 2131230771;
	public final static int abc_list_selector_background_transition_holo_dark = 2131230772;
	public final static int abc_list_selector_background_transition_holo_light = 2131230773;
	public final static int abc_list_selector_disabled_holo_dark = 2131230774;
	public final static int abc_list_selector_disabled_holo_light = 2131230775;
	public final static int abc_list_selector_holo_dark = 2131230776;
	public final static int abc_list_selector_holo_light = 2131230777;
	public final static int abc_menu_hardkey_panel_mtrl_mult = 2131230778;
	public final static int abc_popup_background_mtrl_mult = 2131230779;
	public final static int abc_ratingbar_indicator_material = 2131230780;
	public final static int abc_ratingbar_material = 2131230781;
	public final static int abc_ratingbar_small_material = 2131230782;
	public final static int abc_scrubber_control_off_mtrl_alpha = 2131230783;
	public final static int abc_scrubber_control_to_pressed_mtrl_000 = 2131230784;
	public final static int abc_scrubber_control_to_pressed_mtrl_005 = 2131230785;
	public final static int abc_scrubber_primary_mtrl_alpha = 2131230786;
	public final static int abc_scrubber_track_mtrl_alpha = 2131230787;
	public final static int abc_seekbar_thumb_material = 2131230788;
	public final static int abc_seekbar_tick_mark_material = 2131230789;
	public final static int abc_seekbar_track_material = 2131230790;
	public final static int abc_spinner_mtrl_am_alpha = 2131230791;
	public final static int abc_spinner_textfield_background_material = 2131230792;
	public final static int abc_switch_thumb_material = 2131230793;
	public final static int abc_switch_track_mtrl_alpha = 2131230794;
	public final static int abc_tab_indicator_material = 2131230795;
	public final static int abc_tab_indicator_mtrl_alpha = 2131230796;
	public final static int abc_text_cursor_material = 2131230797;
	public final static int abc_text_select_handle_left_mtrl_dark = 2131230798;
	public final static int abc_text_select_handle_left_mtrl_light = 2131230799;
	public final static int abc_text_select_handle_middle_mtrl_dark = 2131230800;
	public final static int abc_text_select_handle_middle_mtrl_light = 2131230801;
	public final static int abc_text_select_handle_right_mtrl_dark = 2131230802;
	public final static int abc_text_select_handle_right_mtrl_light = 2131230803;
	public final static int abc_textfield_activated_mtrl_alpha = 2131230804;
	public final static int abc_textfield_default_mtrl_alpha = 2131230805;
	public final static int abc_textfield_search_activated_mtrl_alpha = 2131230806;
	public final static int abc_textfield_search_default_mtrl_alpha = 2131230807;
	public final static int abc_textfield_search_material = 2131230808;
	public final static int abc_vector_test = 2131230809;
	/**
	 * The avd_ and design_ names come after the abc_ group and are also inline constants.
	 */
	public final static int avd_hide_password = 2131230832;
	public final static int avd_show_password = 2131230833;
	public final static int design_bottom_navigation_item_background = 2131231020;
	public final static int design_fab_background = 2131231021;
	public final static int design_ic_visibility = 2131231022;
	public final static int design_ic_visibility_off = 2131231023;
	public final static int design_password_eye = 2131231024;
	public final static int design_snackbar_background = 2131231025;
	/**
	 * Icon constants; the ones without an initializer here are assigned in the static block below.
	 */
	public final static int ic_audiotrack_black_48dp = 2131231081;
	/**
	 * No initializer, so the compiler requires the static block to assign it exactly once. It is
	 * not a constant expression, so it cannot be a case label, and reading it from another class
	 * triggers this class's initialization.
	 */
	public final static int ic_create_new_folder_black_48dp;
	public final static int ic_folder_black_48dp;
	public final static int ic_insert_drive_file_black_48dp;
	public final static int ic_photo_black_48dp = 2131231104;
	/**
	 * A blank final like the folder and file icons, set together with them in the static block.
	 */
	public final static int ic_subdirectory_up_black_48dp;
	public final static int ic_videocam_black_48dp = 2131231115;
	/**
	 * The remaining navigation, notification and tooltip names are inline constants again.
	 */
	public final static int navigation_empty_icon = 2131231218;
	public final static int notification_action_background = 2131231230;
	public final static int notification_bg = 2131231231;
	public final static int notification_bg_low = 2131231232;
	public final static int notification_bg_low_normal = 2131231233;
	public final static int notification_bg_low_pressed = 2131231234;
	public final static int notification_bg_normal = 2131231235;
	public final static int notification_bg_normal_pressed = 2131231236;
	public final static int notification_icon_background = 2131231237;
	public final static int notification_template_icon_bg = 2131231238;
	public final static int notification_template_icon_low_bg = 2131231239;
	public final static int notification_tile_bg = 2131231240;
	public final static int notify_panel_notification_icon_bg = 2131231241;
	public final static int tooltip_frame_dark = 2131231366;
	public final static int tooltip_frame_light = 2131231367;

	/**
	 * Runs once, when the class is initialized and before any of these four fields can be read.
	 * Removing one of the assignments, or assigning a field twice, is a compile error.
	 */
	static
	{
		ic_create_new_folder_black_48dp = 2131231082;
		ic_folder_black_48dp = 2131231084;
		ic_insert_drive_file_black_48dp = 2131231090;
		ic_subdirectory_up_black_48dp = 2131231114;
	}
}
