/*
 * Holds named int constants, one per field, with no methods and no state, so other code can name a
 * value instead of writing its number. Values rise strictly in declaration order, so no two fields
 * share one, and they fall into runs of consecutive integers broken by gaps. Every field is a
 * static final int set from a literal, which makes each a compile-time constant that the Java
 * compiler copies into every class reading it, so a changed value reaches those classes only after
 * they are recompiled.
 */
package app.ads;

/**
 * The class is final and holds only static fields, so values are read as DrawableIds.ic_launcher
 * and no instance is needed.
 */
public final class DrawableIds {
  /**
   * This opens the longest run: each following field is exactly one greater than the one before,
   * 84 fields from 2131230726 through abc_vector_test at 2131230809.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;

  /**
   * Every value in the class is positive and none is 0, so code that uses 0 or a negative int to
   * mean no value cannot collide with any field here.
   */
  public static final int abc_action_bar_item_background_material = 2131230727;

  public static final int abc_btn_borderless_material = 2131230728;

  public static final int abc_btn_check_material = 2131230729;

  /**
   * Neighbours in this run leave no spare integer, for example 2131230730 here and 2131230731
   * next, so a new field inserted between them cannot keep the rising order without renumbering
   * the fields after it.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230730;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131230731;

  public static final int abc_btn_colored_material = 2131230732;

  public static final int abc_btn_default_mtrl_shape = 2131230733;

  public static final int abc_btn_radio_material = 2131230734;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230735;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230736;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230737;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230738;

  public static final int abc_cab_background_internal_bg = 2131230739;

  public static final int abc_cab_background_top_material = 2131230740;

  public static final int abc_cab_background_top_mtrl_alpha = 2131230741;

  public static final int abc_control_background_material = 2131230742;

  public static final int abc_dialog_material_background = 2131230743;

  public static final int abc_edit_text_material = 2131230744;

  public static final int abc_ic_ab_back_material = 2131230745;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230746;

  public static final int abc_ic_clear_material = 2131230747;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230748;

  public static final int abc_ic_go_search_api_material = 2131230749;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230750;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230751;

  public static final int abc_ic_menu_overflow_material = 2131230752;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230753;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230754;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131230755;

  /**
   * Being constant variables, these fields may serve as case labels in a switch; that compiles
   * only because every value is distinct, as two equal labels are rejected.
   */
  public static final int abc_ic_search_api_material = 2131230756;

  public static final int abc_ic_star_black_16dp = 2131230757;

  public static final int abc_ic_star_black_36dp = 2131230758;

  public static final int abc_ic_star_black_48dp = 2131230759;

  public static final int abc_ic_star_half_black_16dp = 2131230760;

  public static final int abc_ic_star_half_black_36dp = 2131230761;

  public static final int abc_ic_star_half_black_48dp = 2131230762;

  public static final int abc_ic_voice_search_api_material = 2131230763;

  public static final int abc_item_background_holo_dark = 2131230764;

  public static final int abc_item_background_holo_light = 2131230765;

  public static final int abc_list_divider_material = 2131230766;

  public static final int abc_list_divider_mtrl_alpha = 2131230767;

  public static final int abc_list_focused_holo = 2131230768;

  public static final int abc_list_longpressed_holo = 2131230769;

  public static final int abc_list_pressed_holo_dark = 2131230770;

  public static final int abc_list_pressed_holo_light = 2131230771;

  public static final int abc_list_selector_background_transition_holo_dark = 2131230772;

  public static final int abc_list_selector_background_transition_holo_light = 2131230773;

  public static final int abc_list_selector_disabled_holo_dark = 2131230774;

  public static final int abc_list_selector_disabled_holo_light = 2131230775;

  public static final int abc_list_selector_holo_dark = 2131230776;

  public static final int abc_list_selector_holo_light = 2131230777;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230778;

  public static final int abc_popup_background_mtrl_mult = 2131230779;

  public static final int abc_ratingbar_indicator_material = 2131230780;

  public static final int abc_ratingbar_material = 2131230781;

  public static final int abc_ratingbar_small_material = 2131230782;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230783;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230784;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230785;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131230786;

  public static final int abc_scrubber_track_mtrl_alpha = 2131230787;

  public static final int abc_seekbar_thumb_material = 2131230788;

  public static final int abc_seekbar_tick_mark_material = 2131230789;

  public static final int abc_seekbar_track_material = 2131230790;

  public static final int abc_spinner_mtrl_am_alpha = 2131230791;

  public static final int abc_spinner_textfield_background_material = 2131230792;

  public static final int abc_switch_thumb_material = 2131230793;

  public static final int abc_switch_track_mtrl_alpha = 2131230794;

  public static final int abc_tab_indicator_material = 2131230795;

  public static final int abc_tab_indicator_mtrl_alpha = 2131230796;

  public static final int abc_text_cursor_material = 2131230797;

  public static final int abc_text_select_handle_left_mtrl_dark = 2131230798;

  public static final int abc_text_select_handle_left_mtrl_light = 2131230799;

  public static final int abc_text_select_handle_middle_mtrl_dark = 2131230800;

  public static final int abc_text_select_handle_middle_mtrl_light = 2131230801;

  public static final int abc_text_select_handle_right_mtrl_dark = 2131230802;

  public static final int abc_text_select_handle_right_mtrl_light = 2131230803;

  public static final int abc_textfield_activated_mtrl_alpha = 2131230804;

  public static final int abc_textfield_default_mtrl_alpha = 2131230805;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230806;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131230807;

  public static final int abc_textfield_search_material = 2131230808;

  /**
   * This ends the first run; the next field jumps to 2131230812, so 2131230810 and 2131230811
   * belong to no field in this class.
   */
  public static final int abc_vector_test = 2131230809;

  /**
   * The ad_ fields form a separate run of seven consecutive values, 2131230812 through 2131230818.
   */
  public static final int ad_a6w = 2131230812;

  public static final int ad_absii = 2131230813;

  public static final int ad_alarmclock = 2131230814;

  public static final int ad_hiit = 2131230815;

  public static final int ad_homeworkouts = 2131230816;

  public static final int ad_hourlychime = 2131230817;

  public static final int ad_sportstracker = 2131230818;

  /**
   * The two avd_ fields take 2131230832 and 2131230833, after the 13 values 2131230819 to
   * 2131230831 that no field here uses.
   */
  public static final int avd_hide_password = 2131230832;

  public static final int avd_show_password = 2131230833;

  /**
   * The common_ fields form a run of 19 consecutive values, 2131230989 through 2131231007, with
   * each plain name followed directly by its _focused, _normal and _normal_background variants
   * where these exist.
   */
  public static final int common_full_open_on_phone = 2131230989;

  public static final int common_google_signin_btn_icon_dark = 2131230990;

  public static final int common_google_signin_btn_icon_dark_focused = 2131230991;

  public static final int common_google_signin_btn_icon_dark_normal = 2131230992;

  public static final int common_google_signin_btn_icon_dark_normal_background = 2131230993;

  public static final int common_google_signin_btn_icon_disabled = 2131230994;

  public static final int common_google_signin_btn_icon_light = 2131230995;

  public static final int common_google_signin_btn_icon_light_focused = 2131230996;

  public static final int common_google_signin_btn_icon_light_normal = 2131230997;

  public static final int common_google_signin_btn_icon_light_normal_background = 2131230998;

  public static final int common_google_signin_btn_text_dark = 2131230999;

  public static final int common_google_signin_btn_text_dark_focused = 2131231000;

  public static final int common_google_signin_btn_text_dark_normal = 2131231001;

  public static final int common_google_signin_btn_text_dark_normal_background = 2131231002;

  public static final int common_google_signin_btn_text_disabled = 2131231003;

  public static final int common_google_signin_btn_text_light = 2131231004;

  public static final int common_google_signin_btn_text_light_focused = 2131231005;

  public static final int common_google_signin_btn_text_light_normal = 2131231006;

  public static final int common_google_signin_btn_text_light_normal_background = 2131231007;

  /**
   * cx_ic_2_privacy stands alone at 2131231013; the values 2131231008 to 2131231012 before it and
   * 2131231014 to 2131231019 after it are unused here.
   */
  public static final int cx_ic_2_privacy = 2131231013;

  /**
   * Six design_ fields run consecutively from 2131231020 to 2131231025.
   */
  public static final int design_bottom_navigation_item_background = 2131231020;

  public static final int design_fab_background = 2131231021;

  public static final int design_ic_visibility = 2131231022;

  public static final int design_ic_visibility_off = 2131231023;

  public static final int design_password_eye = 2131231024;

  public static final int design_snackbar_background = 2131231025;

  /**
   * The googleg_ pair and the hardware_keyboard_ pair below are each two adjacent values,
   * 2131231060 and 2131231061, then 2131231071 and 2131231072, with nine unused values between the
   * pairs.
   */
  public static final int googleg_disabled_color_18 = 2131231060;

  public static final int googleg_standard_color_18 = 2131231061;

  public static final int hardware_keyboard_holo_dark = 2131231071;

  public static final int hardware_keyboard_holo_light = 2131231072;

  /**
   * The ic_ fields are not one run: 2131231083 here is followed by 2131231085, and ic_launcher at
   * 2131231091 by 2131231097, so nearness in name says nothing about nearness in value.
   */
  public static final int ic_done_black_24dp = 2131231083;

  public static final int ic_group_expander_holo_light = 2131231085;

  public static final int ic_group_expander_holo_light_collapse = 2131231086;

  public static final int ic_group_expander_holo_light_expand = 2131231087;

  public static final int ic_help_black_24dp = 2131231088;

  public static final int ic_imageloader_no_image = 2131231089;

  public static final int ic_launcher = 2131231091;

  public static final int ic_mtrl_chip_checked_black = 2131231097;

  public static final int ic_mtrl_chip_checked_circle = 2131231098;

  public static final int ic_mtrl_chip_close_circle = 2131231099;

  public static final int ic_notification_drabedex = 2131231100;

  public static final int ic_notification_drabedex_samll = 2131231101;

  /**
   * ic_settings_black_24dp and ic_warning_black_24dp, at 2131231108 and 2131231116, are eight
   * apart, each separated from its neighbours by gaps.
   */
  public static final int ic_settings_black_24dp = 2131231108;

  public static final int ic_warning_black_24dp = 2131231116;

  /**
   * The four list_divider_ fields take 2131231172 to 2131231175, with each _inset variant directly
   * after its plain field.
   */
  public static final int list_divider_material_dark = 2131231172;

  public static final int list_divider_material_dark_inset = 2131231173;

  public static final int list_divider_material_light = 2131231174;

  public static final int list_divider_material_light_inset = 2131231175;

  /**
   * material_blue_ripple and material_lightblue_ripple, then the two mtrl_ fields, are adjacent
   * pairs at 2131231187 and 2131231188 and at 2131231207 and 2131231208.
   */
  public static final int material_blue_ripple = 2131231187;

  public static final int material_lightblue_ripple = 2131231188;

  public static final int mtrl_snackbar_background = 2131231207;

  public static final int mtrl_tabs_default_indicator = 2131231208;

  public static final int navigation_empty_icon = 2131231218;

  /**
   * From noise_background through notify_panel_notification_icon_bg runs a block of 13 consecutive
   * values, 2131231229 to 2131231241, with navigation_empty_icon at 2131231218 standing alone
   * before it.
   */
  public static final int noise_background = 2131231229;

  public static final int notification_action_background = 2131231230;

  public static final int notification_bg = 2131231231;

  public static final int notification_bg_low = 2131231232;

  public static final int notification_bg_low_normal = 2131231233;

  public static final int notification_bg_low_pressed = 2131231234;

  public static final int notification_bg_normal = 2131231235;

  public static final int notification_bg_normal_pressed = 2131231236;

  public static final int notification_icon_background = 2131231237;

  public static final int notification_template_icon_bg = 2131231238;

  public static final int notification_template_icon_low_bg = 2131231239;

  public static final int notification_tile_bg = 2131231240;

  public static final int notify_panel_notification_icon_bg = 2131231241;

  /**
   * picker_button_normal at 2131231257 is followed by 2131231259, leaving 2131231258 unused; the
   * 14 picker_ fields from there run consecutively through picker_vertical_foreground at
   * 2131231272.
   */
  public static final int picker_button_normal = 2131231257;

  public static final int picker_horizontal_foreground = 2131231259;

  public static final int picker_keyboard_btn_background = 2131231260;

  public static final int picker_keyboard_btn_center_normal = 2131231261;

  public static final int picker_keyboard_btn_center_pressed = 2131231262;

  public static final int picker_keyboard_btn_left = 2131231263;

  public static final int picker_keyboard_btn_left_normal = 2131231264;

  public static final int picker_keyboard_btn_left_pressed = 2131231265;

  public static final int picker_keyboard_row_center = 2131231266;

  public static final int picker_material_horizontal_foreground = 2131231267;

  public static final int picker_material_horizontal_foreground_2 = 2131231268;

  public static final int picker_material_horizontal_foreground_3 = 2131231269;

  public static final int picker_material_vertical_foreground = 2131231270;

  public static final int picker_material_vertical_foreground_2 = 2131231271;

  public static final int picker_vertical_foreground = 2131231272;

  /**
   * The two progress_ fields are adjacent, 2131231279 and 2131231280, after six unused values
   * following the picker run.
   */
  public static final int progress_horizontal_material_dark = 2131231279;

  public static final int progress_horizontal_material_light = 2131231280;

  /**
   * The three ripple_ fields run 2131231323 to 2131231325, 43 above
   * progress_horizontal_material_light.
   */
  public static final int ripple_circle_mask = 2131231323;

  public static final int ripple_circle_shadow = 2131231324;

  public static final int ripple_shadow_rectangle = 2131231325;

  /**
   * The tooltip_ pair sits at 2131231366 and 2131231367; 2131231368 is unused before the
   * triple_toggle_ pair.
   */
  public static final int tooltip_frame_dark = 2131231366;

  public static final int tooltip_frame_light = 2131231367;

  public static final int triple_toggle_button_off = 2131231369;

  /**
   * At 2131231370 this is the largest value in the class, so a field added at the end keeps
   * declaration order matching numeric order only with a larger value.
   */
  public static final int triple_toggle_button_on = 2131231370;
}
