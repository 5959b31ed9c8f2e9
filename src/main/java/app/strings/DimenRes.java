/*
 * Declares a table of named int constants that other code reads by name instead of writing the
 * numbers out. All but the last two fields get integer literals, and these rise as the names go up
 * in character-code order, from 2131230726 for the first field to 2131231400 for zw. The last two
 * fields copy fields of R.dimen instead. No method is declared, so there is no call order to keep,
 * and every field is static and final, so the values never change once the class is initialized.
 */
package app.strings;

/**
 * Being final, the class cannot be subclassed, and every member is static, so callers read values
 * as DimenRes.name and never need an instance. Each field set from a literal is a constant
 * variable. The compiler copies its number into every class that reads it, so changing a value
 * here has no effect on callers that were already compiled until they are compiled again.
 */
public final class DimenRes {
    /**
     * Each literal value is one more than the one above it, with a single exception where the
     * sequence jumps. Example: abc_vector_test sits 83 fields below this one and holds 2131230726
     * + 83 = 2131230809. Because the values strictly increase, no two literal fields share a
     * number. A lookup from value back to name over these fields therefore has at most one answer.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;
    public static final int abc_action_bar_item_background_material = 2131230727;
    public static final int abc_btn_borderless_material = 2131230728;
    public static final int abc_btn_check_material = 2131230729;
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
    public static final int abc_vector_test = 2131230809;
    /**
     * action_search (2131230810) and ad (2131230811) are the last pair in the opening run of
     * consecutive values. From the first field to here, the value still equals 2131230726 plus the
     * field's position in the list.
     */
    public static final int action_search = 2131230810;
    public static final int ad = 2131230811;
    /**
     * Here the sequence jumps from 2131230811 for ad to 2131230819 for ae. No field in the class
     * holds 2131230812 through 2131230818, seven numbers in all. From here on, each value is 8
     * more than the simple count from the first field would give. Example: ae is the 87th field
     * and holds 2131230726 + 86 + 7.
     */
    public static final int ae = 2131230819;
    public static final int af = 2131230820;
    public static final int ag = 2131230821;
    public static final int ai = 2131230822;
    public static final int al = 2131230823;
    public static final int am = 2131230824;
    public static final int an = 2131230825;
    public static final int ao = 2131230826;
    public static final int aq = 2131230827;
    public static final int ar = 2131230828;
    public static final int as = 2131230829;
    public static final int at = 2131230830;
    public static final int au = 2131230831;
    /**
     * avd_hide_password and avd_show_password sit between au and aw because 'v' falls between 'u'
     * and 'w'. Each value is one more than the field above it: 2131230831, 2131230832, 2131230833.
     */
    public static final int avd_hide_password = 2131230832;
    public static final int avd_show_password = 2131230833;
    public static final int aw = 2131230834;
    public static final int ax = 2131230835;
    public static final int az = 2131230836;
    public static final int ba = 2131230837;
    /**
     * The nine baseline_ fields take 2131230838 through 2131230846, nine values for nine names.
     * baseline_brightness comes before baseline_brightness_4_white_24 because a name that is a
     * prefix of another sorts first.
     */
    public static final int baseline_av_timer_white_24 = 2131230838;
    public static final int baseline_brightness = 2131230839;
    public static final int baseline_brightness_4_white_24 = 2131230840;
    public static final int baseline_brightness_4_white_24_disabled = 2131230841;
    public static final int baseline_brightness_4_white_24_normal = 2131230842;
    public static final int baseline_card_giftcard_white_36 = 2131230843;
    public static final int baseline_gps_fixed_white_24 = 2131230844;
    public static final int baseline_keyboard_arrow_left_white_36 = 2131230845;
    public static final int baseline_keyboard_arrow_right_white_36 = 2131230846;
    public static final int bb = 2131230847;
    public static final int bd = 2131230848;
    public static final int be = 2131230849;
    public static final int bf = 2131230850;
    public static final int bg = 2131230851;
    public static final int bh = 2131230852;
    /**
     * bhtjj_ruk_dtbhc (2131230853) comes before bhtxtw (2131230854) because, after the shared
     * "bht", 'j' sorts before 'x'. Both come after bh because a shorter prefix sorts first.
     */
    public static final int bhtjj_ruk_dtbhc = 2131230853;
    public static final int bhtxtw = 2131230854;
    public static final int bi = 2131230855;
    public static final int bj = 2131230856;
    public static final int bl = 2131230857;
    public static final int bm = 2131230858;
    public static final int bn = 2131230859;
    public static final int bo = 2131230860;
    public static final int bonuspack_bubble = 2131230861;
    public static final int bq = 2131230862;
    public static final int br = 2131230863;
    public static final int bs = 2131230864;
    /**
     * The field bt (2131230865) comes before every bt_ name because a name that is a prefix of
     * another sorts first. The bt_ names then run through 2131230946 before any btn_ name appears.
     */
    public static final int bt = 2131230865;
    public static final int bt_atosfn_vkiyv = 2131230866;
    /**
     * The numeric suffixes _0 to _3 line up with 2131230867 to 2131230870 only because single
     * digits sort the same way as numbers. A suffix _10 would sort before _2, since '1' < '2', and
     * would take a value between those of _1 and _2.
     */
    public static final int bt_aus_mrkftl_0 = 2131230867;
    public static final int bt_aus_mrkftl_1 = 2131230868;
    public static final int bt_aus_mrkftl_2 = 2131230869;
    public static final int bt_aus_mrkftl_3 = 2131230870;
    public static final int bt_bfnpmqecx = 2131230871;
    public static final int bt_ch_ebjvw_36up = 2131230872;
    /**
     * The bt_ch_mwcmnbtb_thpx_ names run from 2131230873 to 2131230894, 22 fields with 22
     * consecutive values. Within the run they are ordered by the part after the shared prefix.
     * bt_ch_ebjvw_36up (2131230872) comes before them because 'e' < 'm', and bt_ch_qlasj_48up
     * (2131230895) comes after them because 'q' > 'm'.
     */
    public static final int bt_ch_mwcmnbtb_thpx_baxerry = 2131230873;
    public static final int bt_ch_mwcmnbtb_thpx_baxerry_usjtjikm = 2131230874;
    public static final int bt_ch_mwcmnbtb_thpx_bhqyugztiu = 2131230875;
    public static final int bt_ch_mwcmnbtb_thpx_hramb_uhuqkrh_leniza = 2131230876;
    public static final int bt_ch_mwcmnbtb_thpx_hyofrry = 2131230877;
    public static final int bt_ch_mwcmnbtb_thpx_miwcwk = 2131230878;
    public static final int bt_ch_mwcmnbtb_thpx_pakutmfz = 2131230879;
    public static final int bt_ch_mwcmnbtb_thpx_rofiafadiqx = 2131230880;
    public static final int bt_ch_mwcmnbtb_thpx_roghceag_ezkrnz = 2131230881;
    public static final int bt_ch_mwcmnbtb_thpx_sodxrg_paobiwg = 2131230882;
    public static final int bt_ch_mwcmnbtb_thpx_tttya = 2131230883;
    public static final int bt_ch_mwcmnbtb_thpx_woicwk = 2131230884;
    public static final int bt_ch_mwcmnbtb_thpx_woxfnvkdawznp = 2131230885;
    public static final int bt_ch_mwcmnbtb_thpx_wuzhrry = 2131230886;
    public static final int bt_ch_mwcmnbtb_thpx_xcaicij = 2131230887;
    public static final int bt_ch_mwcmnbtb_thpx_xkmnnfgtrgznp = 2131230888;
    public static final int bt_ch_mwcmnbtb_thpx_xkmnrry = 2131230889;
    public static final int bt_ch_mwcmnbtb_thpx_xnaq_wcbiqx_mophmixf = 2131230890;
    public static final int bt_ch_mwcmnbtb_thpx_xnaqblgxiqx = 2131230891;
    public static final int bt_ch_mwcmnbtb_thpx_xnaqksskdleg = 2131230892;
    public static final int bt_ch_mwcmnbtb_thpx_xub = 2131230893;
    public static final int bt_ch_mwcmnbtb_thpx_xwugvmfz = 2131230894;
    public static final int bt_ch_qlasj_48up = 2131230895;
    public static final int bt_gfp_gjvcxr_jtjrm = 2131230896;
    public static final int bt_gfp_gjvcxr_taveku = 2131230897;
    public static final int bt_gfp_gjvcxr_taveku_nalved = 2131230898;
    public static final int bt_gfp_gjvcxr_taveku_sqfnglxd = 2131230899;
    public static final int bt_gfp_gjvcxr_uekuz = 2131230900;
    /**
     * The unsuffixed bt_gfp_gjvcxr_uekuz (2131230900) precedes _2 and _3 (2131230901, 2131230902)
     * because a shorter name that is a prefix of a longer one sorts first. There is no _1 between
     * them.
     */
    public static final int bt_gfp_gjvcxr_uekuz_2 = 2131230901;
    public static final int bt_gfp_gjvcxr_uekuz_3 = 2131230902;
    public static final int bt_gfp_gjvcxr_wiwilb = 2131230903;
    public static final int bt_gfp_gjvcxr_xojl = 2131230904;
    public static final int bt_gfp_mypam_prrtek = 2131230905;
    public static final int bt_gfp_nhtw_sfienn_atosfn = 2131230906;
    public static final int bt_gfp_nhtw_sfienn_ixm = 2131230907;
    public static final int bt_gjng_rg_fouv = 2131230908;
    public static final int bt_gjng_rg_lckvddlx_2 = 2131230909;
    public static final int bt_gjng_rg_xxhicrsxm = 2131230910;
    /**
     * bt_ixm_fxgsmire_vakejr (2131230911) is followed by the longer name that extends it
     * (2131230912). This is the same prefix-first rule that orders the suffixed pairs elsewhere in
     * the table.
     */
    public static final int bt_ixm_fxgsmire_vakejr = 2131230911;
    public static final int bt_ixm_fxgsmire_vakejr_qrxz_bhrrrnz = 2131230912;
    public static final int bt_jfnqf_fsvkjiodnw_memxnv = 2131230913;
    public static final int bt_mjlqwc_agdltacok_yyby_hatlrx_uiln_duprhwk = 2131230914;
    public static final int bt_mjlqwc_agdltacok_yyby_hatlrx_uiln_duprhwk_grrt = 2131230915;
    public static final int bt_mmady_gskd_nhrtx = 2131230916;
    public static final int bt_mmady_gskd_slde = 2131230917;
    public static final int bt_mmoiwjww_drnn_akltw = 2131230918;
    public static final int bt_mzn_gxhw_oiw = 2131230919;
    public static final int bt_mzn_gxhw_oq = 2131230920;
    public static final int bt_nfbxy_zwktltau_wcaipya = 2131230921;
    /**
     * The bt_qtrwidx_ names take 2131230922 through 2131230937, 16 fields. The sub-groups _mysv_
     * and _voqkrxl_vyn_ are ordered by the letter after the shared prefix: 'a', 'i', 'm', then
     * 'v'.
     */
    public static final int bt_qtrwidx_aivkoay_yrpfs_palt = 2131230922;
    public static final int bt_qtrwidx_irhgaae_jqak = 2131230923;
    public static final int bt_qtrwidx_mysv_cify = 2131230924;
    public static final int bt_qtrwidx_mysv_kalch = 2131230925;
    public static final int bt_qtrwidx_mysv_milnfnoy = 2131230926;
    public static final int bt_qtrwidx_mysv_potf = 2131230927;
    public static final int bt_qtrwidx_mysv_uiln_duprhwk = 2131230928;
    public static final int bt_qtrwidx_mysv_uiln_duprhwk_grrt = 2131230929;
    public static final int bt_qtrwidx_voqkrxl_vyn_fxgc = 2131230930;
    public static final int bt_qtrwidx_voqkrxl_vyn_fxgcxd = 2131230931;
    public static final int bt_qtrwidx_voqkrxl_vyn_jjykx = 2131230932;
    public static final int bt_qtrwidx_voqkrxl_vyn_jueq = 2131230933;
    public static final int bt_qtrwidx_voqkrxl_vyn_mcsh = 2131230934;
    public static final int bt_qtrwidx_voqkrxl_vyn_mnxlbnjj = 2131230935;
    public static final int bt_qtrwidx_voqkrxl_vyn_owpgvkhu = 2131230936;
    public static final int bt_qtrwidx_voqkrxl_vyn_wjqwka = 2131230937;
    public static final int bt_uhtuprxq_tbge_btwpgdidrv = 2131230938;
    public static final int bt_usiy_cipm_frywaq = 2131230939;
    public static final int bt_usiy_cipm_vgoatl_yrmwtij = 2131230940;
    /**
     * The five bt_usiy_rggg_ fields take 2131230941 through 2131230945. The suffix digit and the
     * value rise together, with rggg_1 = 2131230941 and rggg_5 = 2131230945.
     */
    public static final int bt_usiy_rggg_1 = 2131230941;
    public static final int bt_usiy_rggg_2 = 2131230942;
    public static final int bt_usiy_rggg_3 = 2131230943;
    public static final int bt_usiy_rggg_4 = 2131230944;
    public static final int bt_usiy_rggg_5 = 2131230945;
    public static final int bt_xwaiya_ttcnxrxugx_2 = 2131230946;
    /**
     * btn_cling_normal (2131230947) comes after every bt_ name because '_' (code 95) sorts before
     * 'n' (code 110). The order here is by character code, not dictionary order that ignores
     * underscores.
     */
    public static final int btn_cling_normal = 2131230947;
    public static final int btn_cling_pressed = 2131230948;
    public static final int btn_moreinfo = 2131230949;
    /**
     * button (2131230950) comes after btn_moreinfo (2131230949) because, after the shared "bt",
     * 'n' sorts before 'u'. button_normal (2131230951) follows because button is its prefix.
     */
    public static final int button = 2131230950;
    public static final int button_normal = 2131230951;
    public static final int bv = 2131230952;
    public static final int bw = 2131230953;
    public static final int by = 2131230954;
    public static final int bz = 2131230955;
    public static final int ca = 2131230956;
    public static final int cc = 2131230957;
    public static final int cd = 2131230958;
    public static final int center = 2131230959;
    public static final int cf = 2131230960;
    public static final int cg = 2131230961;
    public static final int ch = 2131230962;
    public static final int chart_toast = 2131230963;
    public static final int ci = 2131230964;
    public static final int ck = 2131230965;
    public static final int cl = 2131230966;
    public static final int cling = 2131230967;
    public static final int cling_bleached = 2131230968;
    public static final int cling_button_bg = 2131230969;
    public static final int cm = 2131230970;
    public static final int cn = 2131230971;
    public static final int co = 2131230972;
    public static final int collections_collection = 2131230973;
    /**
     * The fifteen fields starting here take 2131230974 through 2131230988, one value per field
     * with no jump. They are all the names that begin with com_ followed by a letter other than
     * 'm'.
     */
    public static final int com_facebook_auth_dialog_background = 2131230974;
    public static final int com_facebook_auth_dialog_cancel_background = 2131230975;
    public static final int com_facebook_auth_dialog_header_background = 2131230976;
    public static final int com_facebook_button_background = 2131230977;
    public static final int com_facebook_button_icon = 2131230978;
    public static final int com_facebook_button_icon_blue = 2131230979;
    public static final int com_facebook_button_icon_white = 2131230980;
    public static final int com_facebook_button_like_background = 2131230981;
    public static final int com_facebook_button_like_icon_selected = 2131230982;
    public static final int com_facebook_button_send_background = 2131230983;
    public static final int com_facebook_button_send_icon_blue = 2131230984;
    public static final int com_facebook_button_send_icon_white = 2131230985;
    public static final int com_facebook_close = 2131230986;
    public static final int com_facebook_favicon_blue = 2131230987;
    public static final int com_facebook_send_button_icon = 2131230988;
    /**
     * The nineteen common_ fields take 2131230989 through 2131231007. They follow the com_ block
     * because "com_" sorts before "comm", since '_' has a lower code than 'm'.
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
    public static final int cr = 2131231008;
    public static final int cu = 2131231009;
    public static final int cv = 2131231010;
    public static final int cw = 2131231011;
    public static final int cx = 2131231012;
    /**
     * cx (2131231012), cx_ic_2_privacy (2131231013) and cxpoll_blue_radius (2131231014) show how
     * the order treats '_'. It sorts after the end of a name but before any lowercase letter.
     */
    public static final int cx_ic_2_privacy = 2131231013;
    public static final int cxpoll_blue_radius = 2131231014;
    public static final int cy = 2131231015;
    public static final int cz = 2131231016;
    public static final int de = 2131231017;
    /**
     * default_calendar_ (2131231018, 2131231019) comes before design_ (2131231020 onward) because,
     * after the shared "de", 'f' sorts before 's'. Both come after de itself (2131231017).
     */
    public static final int default_calendar_arrow_left_normal = 2131231018;
    public static final int default_calendar_arrow_left_selected = 2131231019;
    public static final int design_bottom_navigation_item_background = 2131231020;
    public static final int design_fab_background = 2131231021;
    public static final int design_ic_visibility = 2131231022;
    public static final int design_ic_visibility_off = 2131231023;
    public static final int design_password_eye = 2131231024;
    public static final int design_snackbar_background = 2131231025;
    public static final int dj = 2131231026;
    public static final int dk = 2131231027;
    public static final int dm = 2131231028;
    public static final int download_from_gp = 2131231029;
    public static final int dz = 2131231030;
    public static final int ec = 2131231031;
    public static final int ee = 2131231032;
    public static final int eg = 2131231033;
    public static final int eh = 2131231034;
    public static final int er = 2131231035;
    public static final int es = 2131231036;
    public static final int es_ct = 2131231037;
    public static final int et = 2131231038;
    public static final int fi = 2131231039;
    public static final int fj = 2131231040;
    public static final int fk = 2131231041;
    /**
     * The four flp_ fields take 2131231042 through 2131231045 and sit between fk and fm, since 'l'
     * falls between 'k' and 'm'.
     */
    public static final int flp_fcfcxrttr_salkzltuzx = 2131231042;
    public static final int flp_nc_frwl_oyvrolhq = 2131231043;
    public static final int flp_nc_gjmf_mheu_gxn_pdi = 2131231044;
    public static final int flp_rezo_rsoijrtrog_ntqg_fsvkjiodnw = 2131231045;
    public static final int fm = 2131231046;
    public static final int fo = 2131231047;
    public static final int fr = 2131231048;
    public static final int ga = 2131231049;
    public static final int gb = 2131231050;
    public static final int gd = 2131231051;
    public static final int ge = 2131231052;
    public static final int gf = 2131231053;
    public static final int gg = 2131231054;
    public static final int gh = 2131231055;
    public static final int gi = 2131231056;
    public static final int gl = 2131231057;
    public static final int gm = 2131231058;
    public static final int gn = 2131231059;
    /**
     * googleg_disabled_color_18 (2131231060) and googleg_standard_color_18 (2131231061) come after
     * gn and before gp, since 'o' falls between 'n' and 'p'.
     */
    public static final int googleg_disabled_color_18 = 2131231060;
    public static final int googleg_standard_color_18 = 2131231061;
    public static final int gp = 2131231062;
    public static final int gq = 2131231063;
    public static final int gr = 2131231064;
    public static final int gs = 2131231065;
    public static final int gt = 2131231066;
    public static final int gu = 2131231067;
    public static final int gw = 2131231068;
    public static final int gy = 2131231069;
    public static final int hand = 2131231070;
    public static final int hardware_keyboard_holo_dark = 2131231071;
    public static final int hardware_keyboard_holo_light = 2131231072;
    public static final int hk = 2131231073;
    public static final int hm = 2131231074;
    public static final int hn = 2131231075;
    public static final int hr = 2131231076;
    public static final int ht = 2131231077;
    public static final int hu = 2131231078;
    /**
     * The ic_ names run from 2131231079 to 2131231116, 38 fields. icon_ names come after all of
     * them, from 2131231117, because '_' sorts before 'o'.
     */
    public static final int ic_arrow_back_white_24dp = 2131231079;
    public static final int ic_arrow_forward_white_24dp = 2131231080;
    public static final int ic_audiotrack_black_48dp = 2131231081;
    public static final int ic_create_new_folder_black_48dp = 2131231082;
    public static final int ic_done_black_24dp = 2131231083;
    public static final int ic_folder_black_48dp = 2131231084;
    public static final int ic_group_expander_holo_light = 2131231085;
    public static final int ic_group_expander_holo_light_collapse = 2131231086;
    public static final int ic_group_expander_holo_light_expand = 2131231087;
    public static final int ic_help_black_24dp = 2131231088;
    public static final int ic_imageloader_no_image = 2131231089;
    public static final int ic_insert_drive_file_black_48dp = 2131231090;
    public static final int ic_launcher = 2131231091;
    public static final int ic_launcher_play_store_small = 2131231092;
    public static final int ic_menu_compass = 2131231093;
    public static final int ic_menu_mapmode = 2131231094;
    public static final int ic_menu_mylocation = 2131231095;
    public static final int ic_menu_offline = 2131231096;
    public static final int ic_mtrl_chip_checked_black = 2131231097;
    public static final int ic_mtrl_chip_checked_circle = 2131231098;
    public static final int ic_mtrl_chip_close_circle = 2131231099;
    public static final int ic_notification_drabedex = 2131231100;
    public static final int ic_notification_drabedex_samll = 2131231101;
    public static final int ic_open_in_browser_white_24dp = 2131231102;
    public static final int ic_pause_white_36dp = 2131231103;
    public static final int ic_photo_black_48dp = 2131231104;
    public static final int ic_play_arrow_white_36dp = 2131231105;
    public static final int ic_play_circle_outline_black_36dp = 2131231106;
    public static final int ic_play_circle_outline_white_36dp = 2131231107;
    public static final int ic_settings_black_24dp = 2131231108;
    public static final int ic_settings_white_24dp = 2131231109;
    public static final int ic_shop_white_36dp = 2131231110;
    public static final int ic_star_rate_white_18dp = 2131231111;
    public static final int ic_stop_white_36dp = 2131231112;
    public static final int ic_subdirectory_arrow_left_black_48dp = 2131231113;
    public static final int ic_subdirectory_up_black_48dp = 2131231114;
    public static final int ic_videocam_black_48dp = 2131231115;
    public static final int ic_warning_black_24dp = 2131231116;
    /**
     * icon_a6w (2131231117) comes before icon_abs (2131231118) because the digit '6' has a lower
     * code than 'b'.
     */
    public static final int icon_a6w = 2131231117;
    public static final int icon_abs = 2131231118;
    public static final int icon_alarmclock = 2131231119;
    public static final int icon_bm = 2131231120;
    public static final int icon_chime = 2131231121;
    public static final int icon_hiit = 2131231122;
    public static final int icon_hw = 2131231123;
    public static final int icon_st = 2131231124;
    public static final int id = 2131231125;
    public static final int ie = 2131231126;
    public static final int il = 2131231127;
    public static final int im = 2131231128;
    public static final int in = 2131231129;
    public static final int io = 2131231130;
    public static final int iq = 2131231131;
    public static final int ir = 2131231132;
    public static final int is = 2131231133;
    public static final int it = 2131231134;
    /**
     * The j6p_ names take 2131231135 through 2131231146 and sit before je, because the digit '6'
     * sorts before 'e'.
     */
    public static final int j6p_hhmlc_lhgjce_wtcxt = 2131231135;
    public static final int j6p_hhmlc_lhgjce_wtcxt_ioj_goudau = 2131231136;
    public static final int j6p_hhmlc_lhgjce_wtcxt_ioj_irhjsnd = 2131231137;
    public static final int j6p_hhmlc_lhgjce_wtcxt_iw_fhrprl = 2131231138;
    public static final int j6p_hhmlc_lhgjce_wtcxt_iw_hkevjem = 2131231139;
    public static final int j6p_hhmlc_lhgjce_wxclhf = 2131231140;
    public static final int j6p_hhmlc_lhgjce_wxclhf_xjx_nrimjl = 2131231141;
    public static final int j6p_hhmlc_lhgjce_wxclhf_xjx_puvsbew = 2131231142;
    public static final int j6p_hhmlc_lhgjce_wxclhf_xr_goudau = 2131231143;
    public static final int j6p_hhmlc_lhgjce_wxclhf_xr_irhjsnd = 2131231144;
    public static final int j6p_qisbc_av_jrlueks_nalved = 2131231145;
    public static final int j6p_qisbc_av_jrlueks_pdybwww = 2131231146;
    public static final int je = 2131231147;
    public static final int jm = 2131231148;
    public static final int jo = 2131231149;
    public static final int jp = 2131231150;
    /**
     * The six kalyqizy_ fields take 2131231151 through 2131231156 and sit between jp and ke.
     */
    public static final int kalyqizy_asknleg_beuhk_18 = 2131231151;
    public static final int kalyqizy_fsmthiy_aeywt_vueud_48 = 2131231152;
    public static final int kalyqizy_hwlcuzpcihh_bxulo_18 = 2131231153;
    public static final int kalyqizy_kwm_dgp_beuhk_24 = 2131231154;
    public static final int kalyqizy_tdtch_buave_24 = 2131231155;
    public static final int kalyqizy_wsmeocice_vqaoe_48 = 2131231156;
    public static final int ke = 2131231157;
    public static final int kg = 2131231158;
    public static final int kh = 2131231159;
    public static final int ki = 2131231160;
    public static final int km = 2131231161;
    public static final int kn = 2131231162;
    public static final int kp = 2131231163;
    public static final int kr = 2131231164;
    public static final int kw = 2131231165;
    public static final int ky = 2131231166;
    public static final int kz = 2131231167;
    public static final int la = 2131231168;
    public static final int lb = 2131231169;
    public static final int lc = 2131231170;
    public static final int li = 2131231171;
    /**
     * The four list_divider_ fields take 2131231172 through 2131231175. Each _inset name directly
     * follows the name it extends.
     */
    public static final int list_divider_material_dark = 2131231172;
    public static final int list_divider_material_dark_inset = 2131231173;
    public static final int list_divider_material_light = 2131231174;
    public static final int list_divider_material_light_inset = 2131231175;
    public static final int lk = 2131231176;
    public static final int loading_thumbnail = 2131231177;
    public static final int lr = 2131231178;
    public static final int ls = 2131231179;
    public static final int lt = 2131231180;
    public static final int lu = 2131231181;
    public static final int lv = 2131231182;
    public static final int ly = 2131231183;
    public static final int ma = 2131231184;
    /**
     * marker_default (2131231185) and material_blue_ripple (2131231187) both follow ma. marker_
     * comes first because, after "ma", 'r' sorts before 't'.
     */
    public static final int marker_default = 2131231185;
    public static final int marker_default_focused_base = 2131231186;
    public static final int material_blue_ripple = 2131231187;
    public static final int material_lightblue_ripple = 2131231188;
    public static final int mc = 2131231189;
    public static final int md = 2131231190;
    public static final int me = 2131231191;
    public static final int mf = 2131231192;
    public static final int mg = 2131231193;
    public static final int mh = 2131231194;
    public static final int mk = 2131231195;
    public static final int ml = 2131231196;
    public static final int mm = 2131231197;
    public static final int mn = 2131231198;
    public static final int mo = 2131231199;
    public static final int moreinfo_arrow = 2131231200;
    public static final int moreinfo_arrow_pressed = 2131231201;
    public static final int mp = 2131231202;
    public static final int mq = 2131231203;
    public static final int mr = 2131231204;
    public static final int ms = 2131231205;
    public static final int mt = 2131231206;
    public static final int mtrl_snackbar_background = 2131231207;
    public static final int mtrl_tabs_default_indicator = 2131231208;
    public static final int mu = 2131231209;
    public static final int mv = 2131231210;
    public static final int mw = 2131231211;
    public static final int mx = 2131231212;
    public static final int my = 2131231213;
    public static final int mz = 2131231214;
    public static final int na = 2131231215;
    /**
     * navigation_back, navigation_cancel and navigation_empty_icon take 2131231216 through
     * 2131231218. navto_small (2131231219) follows them because, after "nav", 'i' sorts before
     * 't'.
     */
    public static final int navigation_back = 2131231216;
    public static final int navigation_cancel = 2131231217;
    public static final int navigation_empty_icon = 2131231218;
    public static final int navto_small = 2131231219;
    public static final int nc = 2131231220;
    public static final int ne = 2131231221;
    public static final int next = 2131231222;
    public static final int nf = 2131231223;
    public static final int ng = 2131231224;
    public static final int ni = 2131231225;
    public static final int nl = 2131231226;
    public static final int no = 2131231227;
    public static final int no_thumbnail = 2131231228;
    public static final int noise_background = 2131231229;
    /**
     * The twelve notification_ fields take 2131231230 through 2131231241, together with
     * notify_panel_notification_icon_bg, the last of them. That name sorts after every
     * notification_ name because "notifi" comes before "notify".
     */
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
    public static final int np = 2131231242;
    public static final int nr = 2131231243;
    public static final int nu = 2131231244;
    public static final int nz = 2131231245;
    public static final int om = 2131231246;
    public static final int osm_ic_center_map = 2131231247;
    public static final int osm_ic_follow_me = 2131231248;
    public static final int osm_ic_follow_me_on = 2131231249;
    public static final int osm_ic_ic_map_ortho = 2131231250;
    public static final int pa = 2131231251;
    public static final int pe = 2131231252;
    public static final int person = 2131231253;
    public static final int pf = 2131231254;
    public static final int pg = 2131231255;
    public static final int ph = 2131231256;
    /**
     * The sixteen picker_ fields take 2131231257 through 2131231272. Their sub-groups run in the
     * order button, dialog, horizontal, keyboard, material, vertical, following the first letter
     * after "picker_".
     */
    public static final int picker_button_normal = 2131231257;
    public static final int picker_dialog_empty_background = 2131231258;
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
    public static final int pk = 2131231273;
    public static final int pl = 2131231274;
    public static final int pm = 2131231275;
    public static final int pn = 2131231276;
    public static final int pr = 2131231277;
    public static final int previous = 2131231278;
    public static final int progress_horizontal_material_dark = 2131231279;
    public static final int progress_horizontal_material_light = 2131231280;
    /**
     * promo_socialmedia_ fields take 2131231281 through 2131231286. They come after progress_
     * because, after "pro", 'g' sorts before 'm'.
     */
    public static final int promo_socialmedia_facebook = 2131231281;
    public static final int promo_socialmedia_google_plus = 2131231282;
    public static final int promo_socialmedia_instagram = 2131231283;
    public static final int promo_socialmedia_snapchat = 2131231284;
    public static final int promo_socialmedia_twitter = 2131231285;
    public static final int promo_socialmedia_web = 2131231286;
    public static final int ps = 2131231287;
    public static final int pt = 2131231288;
    public static final int pw = 2131231289;
    public static final int py = 2131231290;
    public static final int qa = 2131231291;
    /**
     * The two qibn_ fields take 2131231292 and 2131231293. The longer name, ending in _eavk,
     * follows the one it extends.
     */
    public static final int qibn_sobnhmee_cibt_xnvuxnv = 2131231292;
    public static final int qibn_sobnhmee_cibt_xnvuxnv_eavk = 2131231293;
    public static final int rate_app2 = 2131231294;
    public static final int rate_star_small_half_holo_dark = 2131231295;
    public static final int rate_star_small_half_holo_light = 2131231296;
    public static final int rate_star_small_off_holo_dark = 2131231297;
    public static final int rate_star_small_off_holo_light = 2131231298;
    public static final int rate_star_small_on_holo_dark = 2131231299;
    public static final int rate_star_small_on_holo_light = 2131231300;
    /**
     * The 21 rc_ fields take 2131231301 through 2131231321. They come after every rate_ name
     * because, after 'r', 'a' sorts before 'c'. Within the block, rc_uhcqmb precedes rc_uhtuiw
     * because 'c' < 't'.
     */
    public static final int rc_bjlb_kpsvk_24mp = 2131231301;
    public static final int rc_csfa_xyleiqv_kltwp_24mt = 2131231302;
    public static final int rc_ffuzwqij = 2131231303;
    public static final int rc_ffyqlb_teafb_24wj = 2131231304;
    public static final int rc_gd_xilelboq_buave_24xy = 2131231305;
    public static final int rc_mjtfcwkk_borct_24ip = 2131231306;
    public static final int rc_nwazmuelx_ecalk_24db = 2131231307;
    public static final int rc_qfrzcwk_uldtk_24xu = 2131231308;
    public static final int rc_uhcqmb_lbmh_wqimy_36xy = 2131231309;
    public static final int rc_uhtuiw_fxw = 2131231310;
    public static final int rc_uhtuiw_ktvh = 2131231311;
    public static final int rc_xftm_dwsze_sljcd_24pj = 2131231312;
    public static final int rc_xjlqnn_oaiwv_36wj = 2131231313;
    public static final int rc_xjlqnn_teafb_24wj = 2131231314;
    public static final int rc_xtnq_flame_24mp = 2131231315;
    public static final int rc_xtnq_kpsvk_24mp = 2131231316;
    public static final int rc_znlfya_dbsw_wqimy_36xy = 2131231317;
    public static final int rc_znlq_msoglrrd_wacye_24hh = 2131231318;
    public static final int rc_ztrgg_fdtcn_24di = 2131231319;
    public static final int rc_ztryuc_dbsw_bdleyyep_kpsvk_24mp = 2131231320;
    public static final int rc_zzlxmlvwxn_sljcd_24pj = 2131231321;
    public static final int re = 2131231322;
    public static final int ripple_circle_mask = 2131231323;
    public static final int ripple_circle_shadow = 2131231324;
    public static final int ripple_shadow_rectangle = 2131231325;
    public static final int ro = 2131231326;
    public static final int round_navigation_white_48 = 2131231327;
    public static final int rs = 2131231328;
    public static final int ru = 2131231329;
    public static final int rw = 2131231330;
    public static final int sa = 2131231331;
    public static final int sb = 2131231332;
    public static final int sc = 2131231333;
    public static final int sd = 2131231334;
    public static final int se = 2131231335;
    public static final int sg = 2131231336;
    public static final int sh = 2131231337;
    /**
     * sharp_add_black_36 (2131231338) and sharp_remove_black_36 (2131231339) come after sh and
     * before si.
     */
    public static final int sharp_add_black_36 = 2131231338;
    public static final int sharp_remove_black_36 = 2131231339;
    public static final int si = 2131231340;
    public static final int sj = 2131231341;
    public static final int sk = 2131231342;
    public static final int sl = 2131231343;
    public static final int sm = 2131231344;
    public static final int sn = 2131231345;
    public static final int so = 2131231346;
    public static final int sr = 2131231347;
    public static final int ss = 2131231348;
    public static final int st = 2131231349;
    /**
     * st_notification_ic (2131231350) comes directly after st (2131231349) and before sv. A name
     * that extends another sorts right after it.
     */
    public static final int st_notification_ic = 2131231350;
    public static final int sv = 2131231351;
    public static final int sx = 2131231352;
    public static final int sy = 2131231353;
    public static final int sz = 2131231354;
    public static final int tc = 2131231355;
    public static final int td = 2131231356;
    public static final int tf = 2131231357;
    public static final int tg = 2131231358;
    public static final int th = 2131231359;
    public static final int tj = 2131231360;
    public static final int tk = 2131231361;
    public static final int tl = 2131231362;
    public static final int tm = 2131231363;
    public static final int tn = 2131231364;
    public static final int to = 2131231365;
    public static final int tooltip_frame_dark = 2131231366;
    public static final int tooltip_frame_light = 2131231367;
    public static final int tr = 2131231368;
    /**
     * triple_toggle_button_off (2131231369) and _on (2131231370) follow tr. "off" sorts before
     * "on" because 'f' < 'n'.
     */
    public static final int triple_toggle_button_off = 2131231369;
    public static final int triple_toggle_button_on = 2131231370;
    public static final int tt = 2131231371;
    public static final int tv = 2131231372;
    public static final int tw = 2131231373;
    public static final int tz = 2131231374;
    public static final int ua = 2131231375;
    public static final int ug = 2131231376;
    public static final int um = 2131231377;
    public static final int us = 2131231378;
    public static final int uy = 2131231379;
    public static final int uz = 2131231380;
    public static final int va = 2131231381;
    public static final int vc = 2131231382;
    public static final int ve = 2131231383;
    public static final int vg = 2131231384;
    public static final int vi = 2131231385;
    public static final int vn = 2131231386;
    public static final int vu = 2131231387;
    /**
     * weekview_info_shadow (2131231388), wf (2131231389) and white_radius (2131231390) follow the
     * codes of the second letters, 'e' < 'f' < 'h'.
     */
    public static final int weekview_info_shadow = 2131231388;
    public static final int wf = 2131231389;
    public static final int white_radius = 2131231390;
    /**
     * The two wlw_tts_init_ fields take 2131231391 and 2131231392. _cloud comes before _head
     * because 'c' < 'h'.
     */
    public static final int wlw_tts_init_cloud = 2131231391;
    public static final int wlw_tts_init_head = 2131231392;
    public static final int ws = 2131231393;
    public static final int ye = 2131231394;
    public static final int yt = 2131231395;
    public static final int za = 2131231396;
    public static final int zm = 2131231397;
    public static final int zoom_in = 2131231398;
    public static final int zoom_out = 2131231399;
    /**
     * zw holds 2131231400, the largest literal value. The literal range covers 675 numbers,
     * 2131230726 through 2131231400, for 668 literal fields; the difference is the seven
     * unassigned numbers after ad. The distance to Integer.MAX_VALUE (2147483647) is 16252247, so
     * a difference of two values fits in an int. A sum of any two values does not: 2131230726 +
     * 2131230726 = 4262461452, which overflows.
     */
    public static final int zw = 2131231400;
    /** Dimensions of the app's dialog layout, declared in res/values. */
    public static final int drabedex_dialogPadding_material = R.dimen.drabedex_dialogPadding_material;
    /**
     * Its value comes from R.dimen in the same way as the field above. Nothing here compares
     * either of the two with the literal values, so the rule that no two values are equal, which
     * the ascending literals guarantee, does not reach these two fields.
     */
    public static final int drabedex_dialogTitleMessagePadding = R.dimen.drabedex_dialogTitleMessagePadding;
}
