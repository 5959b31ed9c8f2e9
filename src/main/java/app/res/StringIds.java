/*
 * Maps string resource names to fixed int ids. Values rise in the same order as the names sort by
 * character code, and they run in consecutive blocks with gaps between them. Most fields are
 * compile-time constants, so their values are inlined into the code that reads them. The rest are
 * blank finals given their values in the static block and read from this class at run time.
 */
package app.res;

/**
 * Final, so it cannot be subclassed; every member is static.
 */
public final class StringIds
{
    /**
     * Rate through abc_toolbar_collapse_description form one run from 2131820551 to 2131820593,
     * each id one above the last, so these 43 ids are contiguous.
     */
    public static final int Rate = 2131820551;
    public static final int RateInfo = 2131820552;
    public static final int RateNoThanks = 2131820553;
    public static final int RateRemindMeLater = 2131820554;
    /**
     * Uppercase names sort before lowercase ones by character code, which is why the Rate fields
     * precede abc_action_bar_home_description at 2131820555.
     */
    public static final int abc_action_bar_home_description = 2131820555;
    public static final int abc_action_bar_up_description = 2131820556;
    public static final int abc_action_menu_overflow_description = 2131820557;
    public static final int abc_action_mode_done = 2131820558;
    public static final int abc_activity_chooser_view_see_all = 2131820559;
    public static final int abc_activitychooserview_choose_application = 2131820560;
    public static final int abc_capital_off = 2131820561;
    public static final int abc_capital_on = 2131820562;
    public static final int abc_font_family_body_1_material = 2131820563;
    public static final int abc_font_family_body_2_material = 2131820564;
    public static final int abc_font_family_button_material = 2131820565;
    public static final int abc_font_family_caption_material = 2131820566;
    public static final int abc_font_family_display_1_material = 2131820567;
    public static final int abc_font_family_display_2_material = 2131820568;
    public static final int abc_font_family_display_3_material = 2131820569;
    public static final int abc_font_family_display_4_material = 2131820570;
    public static final int abc_font_family_headline_material = 2131820571;
    public static final int abc_font_family_menu_material = 2131820572;
    public static final int abc_font_family_subhead_material = 2131820573;
    public static final int abc_font_family_title_material = 2131820574;
    public static final int abc_menu_alt_shortcut_label = 2131820575;
    public static final int abc_menu_ctrl_shortcut_label = 2131820576;
    public static final int abc_menu_delete_shortcut_label = 2131820577;
    public static final int abc_menu_enter_shortcut_label = 2131820578;
    public static final int abc_menu_function_shortcut_label = 2131820579;
    public static final int abc_menu_meta_shortcut_label = 2131820580;
    public static final int abc_menu_shift_shortcut_label = 2131820581;
    public static final int abc_menu_space_shortcut_label = 2131820582;
    public static final int abc_menu_sym_shortcut_label = 2131820583;
    public static final int abc_prepend_shortcut_label = 2131820584;
    public static final int abc_search_hint = 2131820585;
    public static final int abc_searchview_description_clear = 2131820586;
    public static final int abc_searchview_description_query = 2131820587;
    public static final int abc_searchview_description_search = 2131820588;
    public static final int abc_searchview_description_submit = 2131820589;
    public static final int abc_searchview_description_voice = 2131820590;
    public static final int abc_shareactionprovider_share_with = 2131820591;
    public static final int abc_shareactionprovider_share_with_application = 2131820592;
    public static final int abc_toolbar_collapse_description = 2131820593;
    /**
     * The run breaks here: 2131820601 is 8 above 2131820593, so an id cannot be computed by adding
     * an offset across this boundary.
     */
    public static final int appbar_scrolling_view_behavior = 2131820601;
    public static final int bottom_sheet_behavior = 2131820613;
    /**
     * A larger jump, from 2131820613 to 2131820916, separates the behavior names from the button
     * names.
     */
    public static final int btnEulaAccept = 2131820916;
    public static final int btnEulaClose = 2131820917;
    public static final int character_counter_content_description = 2131820922;
    public static final int character_counter_pattern = 2131820923;
    /**
     * The cx_ entries fall into short contiguous runs, such as 2131820988 to 2131820990 for the
     * three expiration strings and 2131820999 to 2131821009 for the eleven version-check strings.
     */
    public static final int cx_appExpiration_PleaseDownloadLatestAppVersion = 2131820988;
    public static final int cx_appExpiration_ThisAppVersionHasExpired = 2131820989;
    public static final int cx_appExpiration_ThisAppVersionWillExpireOn = 2131820990;
    public static final int cx_appVersionUtils_CheckingForLatestAppVersion = 2131820999;
    public static final int cx_appVersionUtils_CurrentAppVersion = 2131821000;
    public static final int cx_appVersionUtils_CurrentAppVersionIsUpToDate = 2131821001;
    public static final int cx_appVersionUtils_Download = 2131821002;
    public static final int cx_appVersionUtils_DownloadingLatestAppVersion = 2131821003;
    public static final int cx_appVersionUtils_DownloadingLatestAppVersionFailed = 2131821004;
    public static final int cx_appVersionUtils_GettingNewAppVersionInfoFailed = 2131821005;
    public static final int cx_appVersionUtils_GoToMarket = 2131821006;
    public static final int cx_appVersionUtils_NewAppVersion = 2131821007;
    public static final int cx_appVersionUtils_NewAppVersionAvailable = 2131821008;
    public static final int cx_appVersionUtils_ThereIsNoInternetConnection = 2131821009;
    /**
     * The battery-warning group covers 2131821010 to 2131821039 with no gaps, 30 fields in all.
     * Four of them take their value inline, and the static block fills in the other 26.
     */
    public static final int cx_batteryWarning_BatterySettings = 2131821010;
    /**
     * Declared without an initializer, this field is not a compile-time constant, so unlike the
     * ids given inline it cannot serve as a switch case label or an annotation value.
     */
    public static final int cx_batteryWarning_Failed;
    public static final int cx_batteryWarning_batteryOptimizationInfo;
    public static final int cx_batteryWarning_close_app_on_screen_lock;
    public static final int cx_batteryWarning_close_app_on_screen_lock_summary;
    public static final int cx_batteryWarning_deviceSpecificBatterySettings;
    public static final int cx_batteryWarning_deviceSpecificBatterySettingsSummary;
    /**
     * Inline values resume here: 2131821017 to 2131821019 sit between the blank finals' 2131821016
     * and 2131821020, which keeps the group consecutive.
     */
    public static final int cx_batteryWarning_dont_show_again = 2131821017;
    public static final int cx_batteryWarning_huaweiAndroidPie = 2131821018;
    public static final int cx_batteryWarning_huaweiAndroidPieSummary = 2131821019;
    public static final int cx_batteryWarning_huaweiAppLaunch;
    public static final int cx_batteryWarning_huaweiAppLaunchSummary;
    public static final int cx_batteryWarning_lge_summary;
    public static final int cx_batteryWarning_lge_title;
    public static final int cx_batteryWarning_nokia_summary;
    public static final int cx_batteryWarning_nokia_title;
    public static final int cx_batteryWarning_optimization_for_app_off;
    public static final int cx_batteryWarning_optimization_for_app_on;
    public static final int cx_batteryWarning_samsungPowerManagement_summary;
    public static final int cx_batteryWarning_samsungPowerManagement_title;
    public static final int cx_batteryWarning_samsung_summary;
    public static final int cx_batteryWarning_samsung_title;
    public static final int cx_batteryWarning_saver_off;
    public static final int cx_batteryWarning_saver_on;
    public static final int cx_batteryWarning_sony_summary;
    public static final int cx_batteryWarning_sony_title;
    public static final int cx_batteryWarning_xiaomi_autostart;
    public static final int cx_batteryWarning_xiaomi_autostart_summary;
    public static final int cx_batteryWarning_xiaomi_backgroundSettings;
    public static final int cx_batteryWarning_xiaomi_backgroundSettingsSummary;
    /**
     * The calendar unit strings occupy 2131821102 to 2131821119, 18 consecutive ids in name order.
     */
    public static final int cx_utils_calendar_long_hour = 2131821102;
    public static final int cx_utils_calendar_long_hours = 2131821103;
    public static final int cx_utils_calendar_long_minute = 2131821104;
    public static final int cx_utils_calendar_long_minutes = 2131821105;
    public static final int cx_utils_calendar_short_day = 2131821106;
    public static final int cx_utils_calendar_short_days = 2131821107;
    public static final int cx_utils_calendar_short_hour = 2131821108;
    public static final int cx_utils_calendar_short_hours = 2131821109;
    public static final int cx_utils_calendar_short_milliseconds = 2131821110;
    public static final int cx_utils_calendar_short_minute = 2131821111;
    public static final int cx_utils_calendar_short_minutes = 2131821112;
    public static final int cx_utils_calendar_short_month = 2131821113;
    public static final int cx_utils_calendar_short_months = 2131821114;
    public static final int cx_utils_calendar_short_seconds = 2131821115;
    public static final int cx_utils_calendar_short_week = 2131821116;
    public static final int cx_utils_calendar_short_weeks = 2131821117;
    public static final int cx_utils_calendar_short_year = 2131821118;
    public static final int cx_utils_calendar_short_years = 2131821119;
    /**
     * The two fab_transformation ids take 2131821132 and 2131821133, consecutive in the order
     * their names sort.
     */
    public static final int fab_transformation_scrim_behavior = 2131821132;
    public static final int fab_transformation_sheet_behavior = 2131821133;
    public static final int hide_bottom_view_on_scroll_behavior = 2131821164;
    /**
     * incorrectValue, the killActivities strings and the metric strings form separate runs:
     * 2131821167, then 2131821171 to 2131821173, then 2131821279 onward.
     */
    public static final int incorrectValue = 2131821167;
    public static final int killActivities_btnGoToDeveloperSettings = 2131821171;
    public static final int killActivities_dialogMessage = 2131821172;
    public static final int killActivities_dialogWarning = 2131821173;
    /**
     * The metric ids 2131821279 to 2131821281 follow name order: kilometers_per_hour, kilometers,
     * meter.
     */
    public static final int metric_utils_kilometers_per_hour_string = 2131821279;
    public static final int metric_utils_kilometers_string = 2131821280;
    public static final int metric_utils_meter_string = 2131821281;
    public static final int mtrl_chip_close_icon_content_description = 2131821285;
    public static final int noSuchEntry = 2131821288;
    /**
     * The four error-reporter ids, 2131821292 to 2131821295, are consecutive and lie between
     * noSuchEntry and password_toggle_content_description.
     */
    public static final int notificationErrorReporter_ApplicationError = 2131821292;
    public static final int notificationErrorReporter_SqlError_DatabaseError = 2131821293;
    public static final int notificationErrorReporter_SqlError_DiskIOError = 2131821294;
    public static final int notificationErrorReporter_SqlError_UnableToOpenDatabaseFile = 2131821295;
    /**
     * The password and path ids run 2131821324 to 2131821328 without a gap, in name order.
     */
    public static final int password_toggle_content_description = 2131821324;
    public static final int path_password_eye = 2131821325;
    public static final int path_password_eye_mask_strike_through = 2131821326;
    public static final int path_password_eye_mask_visible = 2131821327;
    public static final int path_password_strike_through = 2131821328;
    public static final int search_menu_title = 2131821361;
    /**
     * The st_ group runs 2131821373 to 2131821380 without gaps; the next id, 2131821382, skips one
     * value.
     */
    public static final int st_battery = 2131821373;
    public static final int st_battery_dont_show_again = 2131821374;
    public static final int st_battery_message = 2131821375;
    public static final int st_battery_optimization_for_app_off = 2131821376;
    public static final int st_battery_optimization_for_app_on = 2131821377;
    public static final int st_battery_saver_off = 2131821378;
    public static final int st_battery_saver_on = 2131821379;
    public static final int st_turnOffDoze_Failed = 2131821380;
    public static final int status_bar_notification_info_overflow = 2131821382;
    /**
     * summary_logOperations at 2131821383 directly follows status_bar_notification_info_overflow,
     * while title_logOperations jumps to 2131821389.
     */
    public static final int summary_logOperations = 2131821383;
    public static final int title_logOperations = 2131821389;
    /**
     * The largest id here is 2131822315, which is 926 above the one before it and 15661332 below
     * Integer.MAX_VALUE, so every value fits in a positive int.
     */
    public static final int unknownTrackLength = 2131822315;

    /**
     * Runs once, when the class is initialized, for example on the first read of one of the blank
     * finals. Each blank final must be assigned exactly once here, or the class does not compile.
     */
    static
    {
        // The assignments follow declaration order and rise by one from 2131821011 to 2131821016,
        // then resume at 2131821020 after the three inline ids.
        cx_batteryWarning_Failed = 2131821011;
        cx_batteryWarning_batteryOptimizationInfo = 2131821012;
        cx_batteryWarning_close_app_on_screen_lock = 2131821013;
        cx_batteryWarning_close_app_on_screen_lock_summary = 2131821014;
        cx_batteryWarning_deviceSpecificBatterySettings = 2131821015;
        cx_batteryWarning_deviceSpecificBatterySettingsSummary = 2131821016;
        // A value assigned here takes effect once this class alone is rebuilt, whereas a change to
        // an inline id also needs every reader recompiled.
        cx_batteryWarning_huaweiAppLaunch = 2131821020;
        cx_batteryWarning_huaweiAppLaunchSummary = 2131821021;
        cx_batteryWarning_lge_summary = 2131821022;
        cx_batteryWarning_lge_title = 2131821023;
        cx_batteryWarning_nokia_summary = 2131821024;
        cx_batteryWarning_nokia_title = 2131821025;
        cx_batteryWarning_optimization_for_app_off = 2131821026;
        cx_batteryWarning_optimization_for_app_on = 2131821027;
        cx_batteryWarning_samsungPowerManagement_summary = 2131821028;
        cx_batteryWarning_samsungPowerManagement_title = 2131821029;
        cx_batteryWarning_samsung_summary = 2131821030;
        cx_batteryWarning_samsung_title = 2131821031;
        cx_batteryWarning_saver_off = 2131821032;
        cx_batteryWarning_saver_on = 2131821033;
        cx_batteryWarning_sony_summary = 2131821034;
        cx_batteryWarning_sony_title = 2131821035;
        cx_batteryWarning_xiaomi_autostart = 2131821036;
        cx_batteryWarning_xiaomi_autostart_summary = 2131821037;
        cx_batteryWarning_xiaomi_backgroundSettings = 2131821038;
        // The last assignment, 2131821039, closes the battery-warning run.
        cx_batteryWarning_xiaomi_backgroundSettingsSummary = 2131821039;
    }
}
