/*
 * Declares a flat table of named int constants, each name bound to one fixed integer, with no
 * methods, no instance state and no required call order. The values rise strictly from the first
 * declaration to the last, in the same order as the names sort by character code: uppercase
 * letters come before the underscore, and the underscore comes before lowercase letters. Many
 * names form families that share a stem and differ only by a trailing suffix such as _de or
 * _pt_br, and in most families the values are consecutive. Every field is a compile-time constant,
 * so any class that reads one has the number inlined when that class is compiled.
 */
package app.maps;

/**
 * The class is final, so no subclass can extend the table. With no explicit constructor, Java
 * supplies a public no-argument one, but an instance holds nothing and every constant is read
 * through the class name. Each field is static, final and initialised with an int literal, which
 * makes it a constant expression. A reading class gets the number copied into its own class file,
 * so a changed value here reaches callers only after they are recompiled. The fields can also
 * serve as switch case labels, and all values shown are distinct, which such a switch requires.
 */
public final class StringResourceIds {
    /**
     * Names that start with an uppercase letter come first because 'R' (82) sorts below every
     * lowercase letter (97 and up). The four Rate entries hold 2131820551 to 2131820554, one
     * apart. The bare Rate sorts ahead of RateInfo because a name that is a prefix of another
     * sorts first.
     */
    public static final int Rate = 2131820551;
    public static final int RateInfo = 2131820552;
    public static final int RateNoThanks = 2131820553;
    public static final int RateRemindMeLater = 2131820554;
    /**
     * The abc_ entries run without a break from 2131820555 here to 2131820593 at
     * abc_toolbar_collapse_description: 39 values for 39 names. Inside this run, a value equals
     * 2131820555 plus the entry's position counted from zero. For example, abc_capital_off is
     * sixth, giving 2131820561.
     */
    public static final int abc_action_bar_home_description = 2131820555;
    public static final int abc_action_bar_up_description = 2131820556;
    public static final int abc_action_menu_overflow_description = 2131820557;
    public static final int abc_action_mode_done = 2131820558;
    public static final int abc_activity_chooser_view_see_all = 2131820559;
    public static final int abc_activitychooserview_choose_application = 2131820560;
    public static final int abc_capital_off = 2131820561;
    public static final int abc_capital_on = 2131820562;
    /**
     * The twelve abc_font_family_ entries fill 2131820563 through 2131820574. body_1 sorts before
     * body_2, and display_1 through display_4 run in digit order, because digits compare by
     * character code just as letters do.
     */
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
    /**
     * Ten shortcut-label entries take 2131820575 to 2131820584. abc_prepend_shortcut_label closes
     * the run only because 'p' sorts after 'm', not because of any grouping with the abc_menu_
     * names.
     */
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
    /**
     * abc_search_hint at 2131820585 precedes the abc_searchview_ names because it ends where they
     * continue. The five abc_searchview_description_ values then follow in letter order: clear,
     * query, search, submit, voice.
     */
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
     * about and about_message take 2131820594 and 2131820595, and the next value, on
     * ampm_circle_radius_multiplier, is 2131820597. Adjacent declarations are not always one
     * apart, so the difference between two values says nothing about how many names lie between
     * them.
     */
    public static final int about = 2131820594;
    public static final int about_message = 2131820595;
    public static final int ampm_circle_radius_multiplier = 2131820597;
    /**
     * app_name is 2131820598 and appbar_scrolling_view_behavior is 2131820601, a step of three.
     * app_name sorts first because '_' (95) is lower than 'b' (98).
     */
    public static final int app_name = 2131820598;
    public static final int appbar_scrolling_view_behavior = 2131820601;
    public static final int base = 2131820602;
    public static final int base_nl = 2131820603;
    public static final int bing = 2131820604;
    /**
     * bottom_sheet_behavior at 2131820613 is followed by btnEulaAccept at 2131820916, a jump of
     * 303. The rising order still holds across the jump.
     */
    public static final int bottom_sheet_behavior = 2131820613;
    /**
     * btnEulaAccept and btnEulaClose sort ahead of the btn_ names because 'E' (69) is below '_'
     * (95). Among btn_PAUSE, btn_START and btn_STOP, the comparison falls to the first differing
     * letter ('A' before 'O' in START and STOP), giving 2131820918, 2131820919 and 2131820920.
     */
    public static final int btnEulaAccept = 2131820916;
    public static final int btnEulaClose = 2131820917;
    public static final int btn_PAUSE = 2131820918;
    public static final int btn_START = 2131820919;
    public static final int btn_STOP = 2131820920;
    /**
     * The two character_counter_ entries sit at 2131820922 and 2131820923, with
     * content_description before pattern by letter order.
     */
    public static final int character_counter_content_description = 2131820922;
    public static final int character_counter_pattern = 2131820923;
    /**
     * circle_radius_multiplier (2131820926) precedes circle_radius_multiplier_24HourMode
     * (2131820927) because the shorter name is a prefix of the longer. The same rule puts every
     * bare family stem further down ahead of its suffixed members.
     */
    public static final int circle_radius_multiplier = 2131820926;
    public static final int circle_radius_multiplier_24HourMode = 2131820927;
    /**
     * The eighteen common_ entries run from 2131820952 to 2131820969 without a break. The update_
     * entries come before updating_text because at the sixth letter 'e' (101) is below 'i' (105),
     * not because of the underscore.
     */
    public static final int common_google_play_services_enable_button = 2131820952;
    public static final int common_google_play_services_enable_text = 2131820953;
    public static final int common_google_play_services_enable_title = 2131820954;
    public static final int common_google_play_services_install_button = 2131820955;
    public static final int common_google_play_services_install_text = 2131820956;
    public static final int common_google_play_services_install_title = 2131820957;
    public static final int common_google_play_services_notification_channel_name = 2131820958;
    public static final int common_google_play_services_notification_ticker = 2131820959;
    public static final int common_google_play_services_unknown_issue = 2131820960;
    public static final int common_google_play_services_unsupported_text = 2131820961;
    public static final int common_google_play_services_update_button = 2131820962;
    public static final int common_google_play_services_update_text = 2131820963;
    public static final int common_google_play_services_update_title = 2131820964;
    public static final int common_google_play_services_updating_text = 2131820965;
    public static final int common_google_play_services_wear_update_text = 2131820966;
    public static final int common_open_on_phone = 2131820967;
    public static final int common_signin_button_text = 2131820968;
    public static final int common_signin_button_text_long = 2131820969;
    /**
     * compass at 2131820970 closes the run that began at 2131820952. The next constant is
     * 2131820988, so the cx_ block does not continue it by one.
     */
    public static final int compass = 2131820970;
    /**
     * The three cx_appExpiration_ entries use 2131820988 to 2131820990, and the eleven
     * cx_appVersionUtils_ entries use 2131820999 to 2131821009. Each group is consecutive on its
     * own, but the step of nine between them means a group's first value cannot be found by adding
     * the previous group's size.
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
     * Thirty cx_batteryWarning_ entries fill 2131821010 through 2131821039 with no break. Several
     * come in pairs whose names differ only by a trailing Summary, summary or title. Each member
     * of a pair has its own value, for example deviceSpecificBatterySettings at 2131821015 and
     * deviceSpecificBatterySettingsSummary at 2131821016. The order within a pair comes from the
     * character-code rule, not from any pairing.
     */
    public static final int cx_batteryWarning_BatterySettings = 2131821010;
    public static final int cx_batteryWarning_Failed = 2131821011;
    public static final int cx_batteryWarning_batteryOptimizationInfo = 2131821012;
    /**
     * close_app_on_screen_lock (2131821013) sits directly before its _summary form (2131821014)
     * because the shorter name is a prefix of the longer. Below, optimization_for_app_off precedes
     * _on, and saver_off precedes saver_on, because 'f' (102) is below 'n' (110).
     */
    public static final int cx_batteryWarning_close_app_on_screen_lock = 2131821013;
    public static final int cx_batteryWarning_close_app_on_screen_lock_summary = 2131821014;
    public static final int cx_batteryWarning_deviceSpecificBatterySettings = 2131821015;
    public static final int cx_batteryWarning_deviceSpecificBatterySettingsSummary = 2131821016;
    public static final int cx_batteryWarning_dont_show_again = 2131821017;
    public static final int cx_batteryWarning_huaweiAndroidPie = 2131821018;
    public static final int cx_batteryWarning_huaweiAndroidPieSummary = 2131821019;
    public static final int cx_batteryWarning_huaweiAppLaunch = 2131821020;
    public static final int cx_batteryWarning_huaweiAppLaunchSummary = 2131821021;
    public static final int cx_batteryWarning_lge_summary = 2131821022;
    public static final int cx_batteryWarning_lge_title = 2131821023;
    public static final int cx_batteryWarning_nokia_summary = 2131821024;
    public static final int cx_batteryWarning_nokia_title = 2131821025;
    public static final int cx_batteryWarning_optimization_for_app_off = 2131821026;
    public static final int cx_batteryWarning_optimization_for_app_on = 2131821027;
    public static final int cx_batteryWarning_samsungPowerManagement_summary = 2131821028;
    public static final int cx_batteryWarning_samsungPowerManagement_title = 2131821029;
    public static final int cx_batteryWarning_samsung_summary = 2131821030;
    public static final int cx_batteryWarning_samsung_title = 2131821031;
    public static final int cx_batteryWarning_saver_off = 2131821032;
    public static final int cx_batteryWarning_saver_on = 2131821033;
    public static final int cx_batteryWarning_sony_summary = 2131821034;
    public static final int cx_batteryWarning_sony_title = 2131821035;
    public static final int cx_batteryWarning_xiaomi_autostart = 2131821036;
    public static final int cx_batteryWarning_xiaomi_autostart_summary = 2131821037;
    public static final int cx_batteryWarning_xiaomi_backgroundSettings = 2131821038;
    public static final int cx_batteryWarning_xiaomi_backgroundSettingsSummary = 2131821039;
    /**
     * cx_button_add and cx_button_subtract take 2131821040 and 2131821041. The cx_preferences_
     * entries carry straight on from 2131821042, so the button pair and the preferences block form
     * one unbroken run.
     */
    public static final int cx_button_add = 2131821040;
    public static final int cx_button_subtract = 2131821041;
    /**
     * Four ringtone entries take 2131821042 to 2131821045, then twelve sunrisesunset entries take
     * 2131821046 to 2131821057. Inside sunrisesunset, every part after the last underscore begins
     * with an uppercase letter, so these names order among themselves from
     * CantCalculateTimeForLocation through Dawn and Dusk to WrongValue at 2131821057.
     */
    public static final int cx_preferences_ringtone_alarmclock = 2131821042;
    public static final int cx_preferences_ringtone_gettingRingtoneName = 2131821043;
    public static final int cx_preferences_ringtone_notification = 2131821044;
    public static final int cx_preferences_ringtone_search = 2131821045;
    public static final int cx_preferences_sunrisesunset_CantCalculateTimeForLocation = 2131821046;
    public static final int cx_preferences_sunrisesunset_CoordinatesWerentSet = 2131821047;
    public static final int cx_preferences_sunrisesunset_Dawn = 2131821048;
    public static final int cx_preferences_sunrisesunset_Dusk = 2131821049;
    public static final int cx_preferences_sunrisesunset_GetCurrentLocation = 2131821050;
    public static final int cx_preferences_sunrisesunset_Latitude = 2131821051;
    public static final int cx_preferences_sunrisesunset_Longitude = 2131821052;
    public static final int cx_preferences_sunrisesunset_NoGpsPermissionInfo = 2131821053;
    public static final int cx_preferences_sunrisesunset_Sunrise = 2131821054;
    public static final int cx_preferences_sunrisesunset_Sunset = 2131821055;
    public static final int cx_preferences_sunrisesunset_TurnOnGps = 2131821056;
    public static final int cx_preferences_sunrisesunset_WrongValue = 2131821057;
    /**
     * The five cx_preferences_timer_ entries run 2131821058 to 2131821062. maxAllowedValue
     * precedes maxValueReached because 'A' (65) is below 'V' (86). millis falls between the max
     * and min names because 'a' is below 'i' and then 'l' is below 'n'.
     */
    public static final int cx_preferences_timer_maxAllowedValue = 2131821058;
    public static final int cx_preferences_timer_maxValueReached = 2131821059;
    public static final int cx_preferences_timer_millis = 2131821060;
    public static final int cx_preferences_timer_minAllowedValue = 2131821061;
    public static final int cx_preferences_timer_smallerValueThanMinValueSet = 2131821062;
    /**
     * cx_utils_calendar_ opens at 2131821102, forty above the last timer entry. The four long_
     * entries come first since 'l' is below 's'. Each singular sits directly above its plural
     * because the plural only adds a trailing s: long_hour is 2131821102 and long_hours is
     * 2131821103.
     */
    public static final int cx_utils_calendar_long_hour = 2131821102;
    public static final int cx_utils_calendar_long_hours = 2131821103;
    public static final int cx_utils_calendar_long_minute = 2131821104;
    public static final int cx_utils_calendar_long_minutes = 2131821105;
    /**
     * Fourteen short_ entries run 2131821106 to 2131821119. Most form singular and plural pairs
     * one apart, but milliseconds and seconds appear only in plural form, so stepping by two from
     * one unit to the next does not hold. For example, short_minute is 2131821111 while
     * short_month is 2131821113.
     */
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
     * cyclemap through day_picker_description use 2131821120 to 2131821123, continuing the
     * calendar run without a break. deleted_key then sits at 2131821125.
     */
    public static final int cyclemap = 2131821120;
    public static final int data_service = 2131821121;
    public static final int day_of_week_label_typeface = 2131821122;
    public static final int day_picker_description = 2131821123;
    public static final int deleted_key = 2131821125;
    public static final int done_label = 2131821126;
    /**
     * dow_DaysOfWeekNotSet at 2131821127 is followed by drawer_close at 2131821129. drawer_close
     * precedes drawer_open by letter order, so the closing entry has the lower value.
     */
    public static final int dow_DaysOfWeekNotSet = 2131821127;
    public static final int drawer_close = 2131821129;
    public static final int drawer_open = 2131821130;
    /**
     * err_UseDifferentAppToPickAFile and the two fab_transformation_ entries are consecutive at
     * 2131821131 to 2131821133. scrim precedes sheet because 'c' (99) is below 'h' (104).
     */
    public static final int err_UseDifferentAppToPickAFile = 2131821131;
    public static final int fab_transformation_scrim_behavior = 2131821132;
    public static final int fab_transformation_sheet_behavior = 2131821133;
    public static final int fcm_fallback_notification_channel_label = 2131821135;
    public static final int fiets_nl = 2131821136;
    public static final int first_fix_message = 2131821138;
    /**
     * The five format_distance_ entries at 2131821150 to 2131821154 follow letter order (feet,
     * kilometers, meters, miles, nautical_miles), not unit size. A value's rank here says nothing
     * about the length its name refers to.
     */
    public static final int format_distance_feet = 2131821150;
    public static final int format_distance_kilometers = 2131821151;
    public static final int format_distance_meters = 2131821152;
    public static final int format_distance_miles = 2131821153;
    public static final int format_distance_nautical_miles = 2131821154;
    /**
     * hide_bottom_view_on_scroll_behavior through item_is_selected run one apart from 2131821164
     * to 2131821168. hide_ precedes hills because 'd' is below 'l'.
     */
    public static final int hide_bottom_view_on_scroll_behavior = 2131821164;
    public static final int hills = 2131821165;
    public static final int hour_picker_description = 2131821166;
    public static final int incorrectValue = 2131821167;
    public static final int item_is_selected = 2131821168;
    /**
     * The killActivities_ entries take 2131821171 to 2131821173: the btn entry first, then
     * dialogMessage before dialogWarning because 'M' is below 'W'.
     */
    public static final int killActivities_btnGoToDeveloperSettings = 2131821171;
    public static final int killActivities_dialogMessage = 2131821172;
    public static final int killActivities_dialogWarning = 2131821173;
    /**
     * kilometers_per_hour (2131821174) precedes kilometers_string (2131821175) because 'p' is
     * below 's'. language at 2131821176 is followed by languageState_NEW at 2131821178 and
     * languageState_UPDATED at 2131821179, whose uppercase suffixes order 'N' before 'U'.
     */
    public static final int kilometers_per_hour = 2131821174;
    public static final int kilometers_string = 2131821175;
    public static final int language = 2131821176;
    public static final int languageState_NEW = 2131821178;
    public static final int languageState_UPDATED = 2131821179;
    /**
     * map_mode starts a new run at 2131821273, 94 above languageState_UPDATED. The entries from
     * here through my_location at 2131821286 are consecutive.
     */
    public static final int map_mode = 2131821273;
    public static final int mapbox = 2131821274;
    public static final int mapnik = 2131821275;
    public static final int mapquest_aerial = 2131821276;
    public static final int mapquest_osm = 2131821277;
    /**
     * Several entries here look alike but hold separate values: kilometers_string is 2131821175,
     * metric_utils_kilometers_string is 2131821280, and unit_km further down is 2131822308. An int
     * comparison treats them as different entries, so matching one never matches another.
     */
    public static final int meter_string = 2131821278;
    public static final int metric_utils_kilometers_per_hour_string = 2131821279;
    public static final int metric_utils_kilometers_string = 2131821280;
    public static final int metric_utils_meter_string = 2131821281;
    /**
     * mila_string (2131821282), miles_per_hour (2131821283) and minute_picker_description
     * (2131821284) are one apart. mila sorts before miles because 'a' is below 'e'.
     */
    public static final int mila_string = 2131821282;
    public static final int miles_per_hour = 2131821283;
    public static final int minute_picker_description = 2131821284;
    public static final int mtrl_chip_close_icon_content_description = 2131821285;
    public static final int my_location = 2131821286;
    /**
     * noSuchEntry at 2131821288 sorts before the notification names because 'S' (83) is below 't'
     * (116). notificationErrorReporter_ precedes notification_channel_ because 'E' (69) is below
     * '_' (95).
     */
    public static final int noSuchEntry = 2131821288;
    /**
     * The four notificationErrorReporter_ entries run 2131821292 to 2131821295. The three
     * SqlError_ ones order DatabaseError, DiskIOError, UnableToOpenDatabaseFile by the letters
     * after SqlError_.
     */
    public static final int notificationErrorReporter_ApplicationError = 2131821292;
    public static final int notificationErrorReporter_SqlError_DatabaseError = 2131821293;
    public static final int notificationErrorReporter_SqlError_DiskIOError = 2131821294;
    public static final int notificationErrorReporter_SqlError_UnableToOpenDatabaseFile = 2131821295;
    /**
     * notification_channel_app_running and notification_channel_reminder take 2131821296 and
     * 2131821297. The three content and title entries follow straight on to 2131821300.
     */
    public static final int notification_channel_app_running = 2131821296;
    public static final int notification_channel_reminder = 2131821297;
    public static final int notification_remainder_content_text = 2131821298;
    public static final int notification_running_content_text = 2131821299;
    public static final int notification_running_title = 2131821300;
    /**
     * numbers_radius_multiplier_inner, _normal and _outer hold 2131821301 to 2131821303, and
     * inner, normal, outer is also their letter order. text_size_multiplier_ further down repeats
     * the same three suffixes at 2131821384 to 2131821386, so within each trio the offsets from
     * inner are 0, 1 and 2.
     */
    public static final int numbers_radius_multiplier_inner = 2131821301;
    public static final int numbers_radius_multiplier_normal = 2131821302;
    public static final int numbers_radius_multiplier_outer = 2131821303;
    /**
     * offline at 2131821304 is followed by password_toggle_content_description at 2131821324, a
     * step of twenty.
     */
    public static final int offline = 2131821304;
    public static final int password_toggle_content_description = 2131821324;
    /**
     * The four path_password_ entries run 2131821325 to 2131821328. eye precedes
     * eye_mask_strike_through and eye_mask_visible because the bare name is a prefix of both.
     * strike_through comes last because 's' sorts after 'e'.
     */
    public static final int path_password_eye = 2131821325;
    public static final int path_password_eye_mask_strike_through = 2131821326;
    public static final int path_password_eye_mask_visible = 2131821327;
    public static final int path_password_strike_through = 2131821328;
    /**
     * public_transport through roads_nl are consecutive at 2131821348 to 2131821351. The next
     * value is 2131821359, on samples.
     */
    public static final int public_transport = 2131821348;
    public static final int radial_numbers_typeface = 2131821349;
    public static final int ringtonePreference_selectFile = 2131821350;
    public static final int roads_nl = 2131821351;
    public static final int samples = 2131821359;
    public static final int sans_serif = 2131821360;
    public static final int search_menu_title = 2131821361;
    /**
     * select_day, select_hours, select_minutes and select_year run 2131821362 to 2131821365, and
     * selection_radius_multiplier follows at 2131821366. The select_ names come first because '_'
     * (95) is below 'i' (105).
     */
    public static final int select_day = 2131821362;
    public static final int select_hours = 2131821363;
    public static final int select_minutes = 2131821364;
    public static final int select_year = 2131821365;
    public static final int selection_radius_multiplier = 2131821366;
    /**
     * The set_mode_ entries hold 2131821367 to 2131821370 in the order hide_me, offline, online,
     * show_me. offline precedes online because 'f' is below 'n'.
     */
    public static final int set_mode_hide_me = 2131821367;
    public static final int set_mode_offline = 2131821368;
    public static final int set_mode_online = 2131821369;
    public static final int set_mode_show_me = 2131821370;
    public static final int snapshot = 2131821371;
    /**
     * The st_battery entries span 2131821373 to 2131821379, and st_turnOffDoze_Failed follows at
     * 2131821380. states at 2131821381 comes after every st_ name because '_' (95) is below 'a'
     * (97).
     */
    public static final int st_battery = 2131821373;
    public static final int st_battery_dont_show_again = 2131821374;
    public static final int st_battery_message = 2131821375;
    public static final int st_battery_optimization_for_app_off = 2131821376;
    public static final int st_battery_optimization_for_app_on = 2131821377;
    public static final int st_battery_saver_off = 2131821378;
    public static final int st_battery_saver_on = 2131821379;
    public static final int st_turnOffDoze_Failed = 2131821380;
    public static final int states = 2131821381;
    /**
     * status_bar_notification_info_overflow through tp_setNow form one unbroken run from
     * 2131821382 to 2131821391. summary_logOperations (2131821383) and title_logOperations
     * (2131821389) share a stem but sit six apart, since each sorts by its own first word.
     */
    public static final int status_bar_notification_info_overflow = 2131821382;
    public static final int summary_logOperations = 2131821383;
    public static final int text_size_multiplier_inner = 2131821384;
    public static final int text_size_multiplier_normal = 2131821385;
    public static final int text_size_multiplier_outer = 2131821386;
    public static final int time_placeholder = 2131821387;
    public static final int time_separator = 2131821388;
    public static final int title_logOperations = 2131821389;
    public static final int topo = 2131821390;
    public static final int tp_setNow = 2131821391;
    /**
     * tts_NoTtsSupport heads the tts_ block at 2131821397 because 'N' (78) sorts below every
     * lowercase letter. From here through unknownTrackLength at 2131822315, each value is exactly
     * one above the previous: 919 consecutive values. Inside that run, any offset between two
     * entries equals the number of declarations between them.
     */
    public static final int tts_NoTtsSupport = 2131821397;
    /**
     * tts_goal_complete is the first suffixed family: the bare stem at 2131821398 plus twenty-five
     * suffixed names through _zh_tw at 2131821423, 26 consecutive values. In a full family the
     * suffixes appear in the order ar, bg, ca, cs, da, de, el, es, fi, fr, hr, hu, it, ka, nl, pl,
     * pt, pt_br, ro, ru, sk, sr, tr, uk, zh_tw. A suffix's offset from the stem is therefore its
     * place in that list; for example _de is 6, giving 2131821404.
     */
    public static final int tts_goal_complete = 2131821398;
    public static final int tts_goal_complete_ar = 2131821399;
    public static final int tts_goal_complete_bg = 2131821400;
    public static final int tts_goal_complete_ca = 2131821401;
    public static final int tts_goal_complete_cs = 2131821402;
    public static final int tts_goal_complete_da = 2131821403;
    public static final int tts_goal_complete_de = 2131821404;
    public static final int tts_goal_complete_el = 2131821405;
    public static final int tts_goal_complete_es = 2131821406;
    public static final int tts_goal_complete_fi = 2131821407;
    public static final int tts_goal_complete_fr = 2131821408;
    public static final int tts_goal_complete_hr = 2131821409;
    public static final int tts_goal_complete_hu = 2131821410;
    public static final int tts_goal_complete_it = 2131821411;
    public static final int tts_goal_complete_ka = 2131821412;
    public static final int tts_goal_complete_nl = 2131821413;
    public static final int tts_goal_complete_pl = 2131821414;
    public static final int tts_goal_complete_pt = 2131821415;
    /**
     * _pt_br follows _pt directly because the shorter suffix is a prefix of the longer, which
     * keeps the two at adjacent values, 2131821415 and 2131821416.
     */
    public static final int tts_goal_complete_pt_br = 2131821416;
    public static final int tts_goal_complete_ro = 2131821417;
    public static final int tts_goal_complete_ru = 2131821418;
    public static final int tts_goal_complete_sk = 2131821419;
    public static final int tts_goal_complete_sr = 2131821420;
    public static final int tts_goal_complete_tr = 2131821421;
    public static final int tts_goal_complete_uk = 2131821422;
    /**
     * _zh_tw closes the family because 'z' is the highest first letter among the suffixes. Here it
     * is 2131821423, one below the next family's bare stem.
     */
    public static final int tts_goal_complete_zh_tw = 2131821423;
    /**
     * tts_goal_half repeats the full suffix list at 2131821424 to 2131821449. Because both
     * families are full and adjacent, the same suffix sits 26 apart across them:
     * tts_goal_complete_de is 2131821404 and tts_goal_half_de is 2131821430.
     */
    public static final int tts_goal_half = 2131821424;
    public static final int tts_goal_half_ar = 2131821425;
    public static final int tts_goal_half_bg = 2131821426;
    public static final int tts_goal_half_ca = 2131821427;
    public static final int tts_goal_half_cs = 2131821428;
    public static final int tts_goal_half_da = 2131821429;
    public static final int tts_goal_half_de = 2131821430;
    public static final int tts_goal_half_el = 2131821431;
    public static final int tts_goal_half_es = 2131821432;
    public static final int tts_goal_half_fi = 2131821433;
    public static final int tts_goal_half_fr = 2131821434;
    public static final int tts_goal_half_hr = 2131821435;
    public static final int tts_goal_half_hu = 2131821436;
    public static final int tts_goal_half_it = 2131821437;
    public static final int tts_goal_half_ka = 2131821438;
    public static final int tts_goal_half_nl = 2131821439;
    public static final int tts_goal_half_pl = 2131821440;
    public static final int tts_goal_half_pt = 2131821441;
    public static final int tts_goal_half_pt_br = 2131821442;
    public static final int tts_goal_half_ro = 2131821443;
    public static final int tts_goal_half_ru = 2131821444;
    public static final int tts_goal_half_sk = 2131821445;
    public static final int tts_goal_half_sr = 2131821446;
    public static final int tts_goal_half_tr = 2131821447;
    public static final int tts_goal_half_uk = 2131821448;
    public static final int tts_goal_half_zh_tw = 2131821449;
    /**
     * tts_gps_connected and tts_gps_disconnected are two more full families, at 2131821450 to
     * 2131821475 and 2131821476 to 2131821501. connected comes first because 'c' is below 'd', so
     * each disconnected entry is 26 above the connected entry with the same suffix: _fr is
     * 2131821460 and 2131821486.
     */
    public static final int tts_gps_connected = 2131821450;
    public static final int tts_gps_connected_ar = 2131821451;
    public static final int tts_gps_connected_bg = 2131821452;
    public static final int tts_gps_connected_ca = 2131821453;
    public static final int tts_gps_connected_cs = 2131821454;
    public static final int tts_gps_connected_da = 2131821455;
    public static final int tts_gps_connected_de = 2131821456;
    public static final int tts_gps_connected_el = 2131821457;
    public static final int tts_gps_connected_es = 2131821458;
    public static final int tts_gps_connected_fi = 2131821459;
    public static final int tts_gps_connected_fr = 2131821460;
    public static final int tts_gps_connected_hr = 2131821461;
    public static final int tts_gps_connected_hu = 2131821462;
    public static final int tts_gps_connected_it = 2131821463;
    public static final int tts_gps_connected_ka = 2131821464;
    public static final int tts_gps_connected_nl = 2131821465;
    public static final int tts_gps_connected_pl = 2131821466;
    public static final int tts_gps_connected_pt = 2131821467;
    public static final int tts_gps_connected_pt_br = 2131821468;
    public static final int tts_gps_connected_ro = 2131821469;
    public static final int tts_gps_connected_ru = 2131821470;
    public static final int tts_gps_connected_sk = 2131821471;
    public static final int tts_gps_connected_sr = 2131821472;
    public static final int tts_gps_connected_tr = 2131821473;
    public static final int tts_gps_connected_uk = 2131821474;
    public static final int tts_gps_connected_zh_tw = 2131821475;
    public static final int tts_gps_disconnected = 2131821476;
    public static final int tts_gps_disconnected_ar = 2131821477;
    public static final int tts_gps_disconnected_bg = 2131821478;
    public static final int tts_gps_disconnected_ca = 2131821479;
    public static final int tts_gps_disconnected_cs = 2131821480;
    public static final int tts_gps_disconnected_da = 2131821481;
    public static final int tts_gps_disconnected_de = 2131821482;
    public static final int tts_gps_disconnected_el = 2131821483;
    public static final int tts_gps_disconnected_es = 2131821484;
    public static final int tts_gps_disconnected_fi = 2131821485;
    public static final int tts_gps_disconnected_fr = 2131821486;
    public static final int tts_gps_disconnected_hr = 2131821487;
    public static final int tts_gps_disconnected_hu = 2131821488;
    public static final int tts_gps_disconnected_it = 2131821489;
    public static final int tts_gps_disconnected_ka = 2131821490;
    public static final int tts_gps_disconnected_nl = 2131821491;
    public static final int tts_gps_disconnected_pl = 2131821492;
    public static final int tts_gps_disconnected_pt = 2131821493;
    public static final int tts_gps_disconnected_pt_br = 2131821494;
    public static final int tts_gps_disconnected_ro = 2131821495;
    public static final int tts_gps_disconnected_ru = 2131821496;
    public static final int tts_gps_disconnected_sk = 2131821497;
    public static final int tts_gps_disconnected_sr = 2131821498;
    public static final int tts_gps_disconnected_tr = 2131821499;
    public static final int tts_gps_disconnected_uk = 2131821500;
    public static final int tts_gps_disconnected_zh_tw = 2131821501;
    /**
     * Four full families share the tts_hour_ stem and differ by few, many, one and other, placed
     * in that letter order rather than by size. tts_hour_few starts at 2131821502, many at
     * 2131821528, one at 2131821554 and other at 2131821580, each 26 above the last.
     */
    public static final int tts_hour_few = 2131821502;
    public static final int tts_hour_few_ar = 2131821503;
    public static final int tts_hour_few_bg = 2131821504;
    public static final int tts_hour_few_ca = 2131821505;
    public static final int tts_hour_few_cs = 2131821506;
    public static final int tts_hour_few_da = 2131821507;
    public static final int tts_hour_few_de = 2131821508;
    public static final int tts_hour_few_el = 2131821509;
    public static final int tts_hour_few_es = 2131821510;
    public static final int tts_hour_few_fi = 2131821511;
    public static final int tts_hour_few_fr = 2131821512;
    public static final int tts_hour_few_hr = 2131821513;
    public static final int tts_hour_few_hu = 2131821514;
    public static final int tts_hour_few_it = 2131821515;
    public static final int tts_hour_few_ka = 2131821516;
    public static final int tts_hour_few_nl = 2131821517;
    public static final int tts_hour_few_pl = 2131821518;
    public static final int tts_hour_few_pt = 2131821519;
    public static final int tts_hour_few_pt_br = 2131821520;
    public static final int tts_hour_few_ro = 2131821521;
    public static final int tts_hour_few_ru = 2131821522;
    public static final int tts_hour_few_sk = 2131821523;
    public static final int tts_hour_few_sr = 2131821524;
    public static final int tts_hour_few_tr = 2131821525;
    public static final int tts_hour_few_uk = 2131821526;
    public static final int tts_hour_few_zh_tw = 2131821527;
    /**
     * tts_hour_many sits between few and one only by letter order; its _de entry is 2131821534,
     * the stem plus 6 as in every full family.
     */
    public static final int tts_hour_many = 2131821528;
    public static final int tts_hour_many_ar = 2131821529;
    public static final int tts_hour_many_bg = 2131821530;
    public static final int tts_hour_many_ca = 2131821531;
    public static final int tts_hour_many_cs = 2131821532;
    public static final int tts_hour_many_da = 2131821533;
    public static final int tts_hour_many_de = 2131821534;
    public static final int tts_hour_many_el = 2131821535;
    public static final int tts_hour_many_es = 2131821536;
    public static final int tts_hour_many_fi = 2131821537;
    public static final int tts_hour_many_fr = 2131821538;
    public static final int tts_hour_many_hr = 2131821539;
    public static final int tts_hour_many_hu = 2131821540;
    public static final int tts_hour_many_it = 2131821541;
    public static final int tts_hour_many_ka = 2131821542;
    public static final int tts_hour_many_nl = 2131821543;
    public static final int tts_hour_many_pl = 2131821544;
    public static final int tts_hour_many_pt = 2131821545;
    public static final int tts_hour_many_pt_br = 2131821546;
    public static final int tts_hour_many_ro = 2131821547;
    public static final int tts_hour_many_ru = 2131821548;
    public static final int tts_hour_many_sk = 2131821549;
    public static final int tts_hour_many_sr = 2131821550;
    public static final int tts_hour_many_tr = 2131821551;
    public static final int tts_hour_many_uk = 2131821552;
    public static final int tts_hour_many_zh_tw = 2131821553;
    /**
     * tts_hour_one runs 2131821554 to 2131821579; its _pl entry is the stem plus 16, 2131821570.
     */
    public static final int tts_hour_one = 2131821554;
    public static final int tts_hour_one_ar = 2131821555;
    public static final int tts_hour_one_bg = 2131821556;
    public static final int tts_hour_one_ca = 2131821557;
    public static final int tts_hour_one_cs = 2131821558;
    public static final int tts_hour_one_da = 2131821559;
    public static final int tts_hour_one_de = 2131821560;
    public static final int tts_hour_one_el = 2131821561;
    public static final int tts_hour_one_es = 2131821562;
    public static final int tts_hour_one_fi = 2131821563;
    public static final int tts_hour_one_fr = 2131821564;
    public static final int tts_hour_one_hr = 2131821565;
    public static final int tts_hour_one_hu = 2131821566;
    public static final int tts_hour_one_it = 2131821567;
    public static final int tts_hour_one_ka = 2131821568;
    public static final int tts_hour_one_nl = 2131821569;
    public static final int tts_hour_one_pl = 2131821570;
    public static final int tts_hour_one_pt = 2131821571;
    public static final int tts_hour_one_pt_br = 2131821572;
    public static final int tts_hour_one_ro = 2131821573;
    public static final int tts_hour_one_ru = 2131821574;
    public static final int tts_hour_one_sk = 2131821575;
    public static final int tts_hour_one_sr = 2131821576;
    public static final int tts_hour_one_tr = 2131821577;
    public static final int tts_hour_one_uk = 2131821578;
    public static final int tts_hour_one_zh_tw = 2131821579;
    /**
     * tts_hour_other ends the hour group with _zh_tw at 2131821605. The four hour families
     * together span 104 consecutive values, 2131821502 to 2131821605.
     */
    public static final int tts_hour_other = 2131821580;
    public static final int tts_hour_other_ar = 2131821581;
    public static final int tts_hour_other_bg = 2131821582;
    public static final int tts_hour_other_ca = 2131821583;
    public static final int tts_hour_other_cs = 2131821584;
    public static final int tts_hour_other_da = 2131821585;
    public static final int tts_hour_other_de = 2131821586;
    public static final int tts_hour_other_el = 2131821587;
    public static final int tts_hour_other_es = 2131821588;
    public static final int tts_hour_other_fi = 2131821589;
    public static final int tts_hour_other_fr = 2131821590;
    public static final int tts_hour_other_hr = 2131821591;
    public static final int tts_hour_other_hu = 2131821592;
    public static final int tts_hour_other_it = 2131821593;
    public static final int tts_hour_other_ka = 2131821594;
    public static final int tts_hour_other_nl = 2131821595;
    public static final int tts_hour_other_pl = 2131821596;
    public static final int tts_hour_other_pt = 2131821597;
    public static final int tts_hour_other_pt_br = 2131821598;
    public static final int tts_hour_other_ro = 2131821599;
    public static final int tts_hour_other_ru = 2131821600;
    public static final int tts_hour_other_sk = 2131821601;
    public static final int tts_hour_other_sr = 2131821602;
    public static final int tts_hour_other_tr = 2131821603;
    public static final int tts_hour_other_uk = 2131821604;
    public static final int tts_hour_other_zh_tw = 2131821605;
    /**
     * tts_interval_info_avg_pace_km is a full family at 2131821606 to 2131821631, where the
     * list-offset rule holds: _de is the stem plus 6, 2131821612.
     */
    public static final int tts_interval_info_avg_pace_km = 2131821606;
    public static final int tts_interval_info_avg_pace_km_ar = 2131821607;
    public static final int tts_interval_info_avg_pace_km_bg = 2131821608;
    public static final int tts_interval_info_avg_pace_km_ca = 2131821609;
    public static final int tts_interval_info_avg_pace_km_cs = 2131821610;
    public static final int tts_interval_info_avg_pace_km_da = 2131821611;
    public static final int tts_interval_info_avg_pace_km_de = 2131821612;
    public static final int tts_interval_info_avg_pace_km_el = 2131821613;
    public static final int tts_interval_info_avg_pace_km_es = 2131821614;
    public static final int tts_interval_info_avg_pace_km_fi = 2131821615;
    public static final int tts_interval_info_avg_pace_km_fr = 2131821616;
    public static final int tts_interval_info_avg_pace_km_hr = 2131821617;
    public static final int tts_interval_info_avg_pace_km_hu = 2131821618;
    public static final int tts_interval_info_avg_pace_km_it = 2131821619;
    public static final int tts_interval_info_avg_pace_km_ka = 2131821620;
    public static final int tts_interval_info_avg_pace_km_nl = 2131821621;
    public static final int tts_interval_info_avg_pace_km_pl = 2131821622;
    public static final int tts_interval_info_avg_pace_km_pt = 2131821623;
    public static final int tts_interval_info_avg_pace_km_pt_br = 2131821624;
    public static final int tts_interval_info_avg_pace_km_ro = 2131821625;
    public static final int tts_interval_info_avg_pace_km_ru = 2131821626;
    public static final int tts_interval_info_avg_pace_km_sk = 2131821627;
    public static final int tts_interval_info_avg_pace_km_sr = 2131821628;
    public static final int tts_interval_info_avg_pace_km_tr = 2131821629;
    public static final int tts_interval_info_avg_pace_km_uk = 2131821630;
    public static final int tts_interval_info_avg_pace_km_zh_tw = 2131821631;
    /**
     * tts_interval_info_avg_pace_mi has 24 entries, 2131821632 to 2131821655, and its suffixes go
     * from _it straight to _pl with no _ka or _nl entry. Offsets after _it are therefore two lower
     * than in a full family: _pl is 2131821646, the stem plus 14 instead of 16. A name built from
     * this stem with _ka or _nl matches no constant here.
     */
    public static final int tts_interval_info_avg_pace_mi = 2131821632;
    public static final int tts_interval_info_avg_pace_mi_ar = 2131821633;
    public static final int tts_interval_info_avg_pace_mi_bg = 2131821634;
    public static final int tts_interval_info_avg_pace_mi_ca = 2131821635;
    public static final int tts_interval_info_avg_pace_mi_cs = 2131821636;
    public static final int tts_interval_info_avg_pace_mi_da = 2131821637;
    public static final int tts_interval_info_avg_pace_mi_de = 2131821638;
    public static final int tts_interval_info_avg_pace_mi_el = 2131821639;
    public static final int tts_interval_info_avg_pace_mi_es = 2131821640;
    public static final int tts_interval_info_avg_pace_mi_fi = 2131821641;
    public static final int tts_interval_info_avg_pace_mi_fr = 2131821642;
    public static final int tts_interval_info_avg_pace_mi_hr = 2131821643;
    public static final int tts_interval_info_avg_pace_mi_hu = 2131821644;
    public static final int tts_interval_info_avg_pace_mi_it = 2131821645;
    public static final int tts_interval_info_avg_pace_mi_pl = 2131821646;
    public static final int tts_interval_info_avg_pace_mi_pt = 2131821647;
    public static final int tts_interval_info_avg_pace_mi_pt_br = 2131821648;
    public static final int tts_interval_info_avg_pace_mi_ro = 2131821649;
    public static final int tts_interval_info_avg_pace_mi_ru = 2131821650;
    public static final int tts_interval_info_avg_pace_mi_sk = 2131821651;
    public static final int tts_interval_info_avg_pace_mi_sr = 2131821652;
    public static final int tts_interval_info_avg_pace_mi_tr = 2131821653;
    public static final int tts_interval_info_avg_pace_mi_uk = 2131821654;
    public static final int tts_interval_info_avg_pace_mi_zh_tw = 2131821655;
    /**
     * tts_interval_info_avg_pace_split_km is full again, at 2131821656 to 2131821681. It sorts
     * after both avg_pace_ families because 's' follows 'k' and 'm'. Its stem is 24 above the
     * avg_pace_mi stem, not 26, because the family in between is shorter.
     */
    public static final int tts_interval_info_avg_pace_split_km = 2131821656;
    public static final int tts_interval_info_avg_pace_split_km_ar = 2131821657;
    public static final int tts_interval_info_avg_pace_split_km_bg = 2131821658;
    public static final int tts_interval_info_avg_pace_split_km_ca = 2131821659;
    public static final int tts_interval_info_avg_pace_split_km_cs = 2131821660;
    public static final int tts_interval_info_avg_pace_split_km_da = 2131821661;
    public static final int tts_interval_info_avg_pace_split_km_de = 2131821662;
    public static final int tts_interval_info_avg_pace_split_km_el = 2131821663;
    public static final int tts_interval_info_avg_pace_split_km_es = 2131821664;
    public static final int tts_interval_info_avg_pace_split_km_fi = 2131821665;
    public static final int tts_interval_info_avg_pace_split_km_fr = 2131821666;
    public static final int tts_interval_info_avg_pace_split_km_hr = 2131821667;
    public static final int tts_interval_info_avg_pace_split_km_hu = 2131821668;
    public static final int tts_interval_info_avg_pace_split_km_it = 2131821669;
    public static final int tts_interval_info_avg_pace_split_km_ka = 2131821670;
    public static final int tts_interval_info_avg_pace_split_km_nl = 2131821671;
    public static final int tts_interval_info_avg_pace_split_km_pl = 2131821672;
    public static final int tts_interval_info_avg_pace_split_km_pt = 2131821673;
    public static final int tts_interval_info_avg_pace_split_km_pt_br = 2131821674;
    public static final int tts_interval_info_avg_pace_split_km_ro = 2131821675;
    public static final int tts_interval_info_avg_pace_split_km_ru = 2131821676;
    public static final int tts_interval_info_avg_pace_split_km_sk = 2131821677;
    public static final int tts_interval_info_avg_pace_split_km_sr = 2131821678;
    public static final int tts_interval_info_avg_pace_split_km_tr = 2131821679;
    public static final int tts_interval_info_avg_pace_split_km_uk = 2131821680;
    public static final int tts_interval_info_avg_pace_split_km_zh_tw = 2131821681;
    /**
     * tts_interval_info_avg_pace_split_mi has 25 entries, 2131821682 to 2131821706. It includes
     * _ka but goes from _ka to _pl with no _nl entry, so suffixes from _pl on sit one lower than
     * in a full family: _pl is 2131821697, the stem plus 15.
     */
    public static final int tts_interval_info_avg_pace_split_mi = 2131821682;
    public static final int tts_interval_info_avg_pace_split_mi_ar = 2131821683;
    public static final int tts_interval_info_avg_pace_split_mi_bg = 2131821684;
    public static final int tts_interval_info_avg_pace_split_mi_ca = 2131821685;
    public static final int tts_interval_info_avg_pace_split_mi_cs = 2131821686;
    public static final int tts_interval_info_avg_pace_split_mi_da = 2131821687;
    public static final int tts_interval_info_avg_pace_split_mi_de = 2131821688;
    public static final int tts_interval_info_avg_pace_split_mi_el = 2131821689;
    public static final int tts_interval_info_avg_pace_split_mi_es = 2131821690;
    public static final int tts_interval_info_avg_pace_split_mi_fi = 2131821691;
    public static final int tts_interval_info_avg_pace_split_mi_fr = 2131821692;
    public static final int tts_interval_info_avg_pace_split_mi_hr = 2131821693;
    public static final int tts_interval_info_avg_pace_split_mi_hu = 2131821694;
    public static final int tts_interval_info_avg_pace_split_mi_it = 2131821695;
    public static final int tts_interval_info_avg_pace_split_mi_ka = 2131821696;
    public static final int tts_interval_info_avg_pace_split_mi_pl = 2131821697;
    public static final int tts_interval_info_avg_pace_split_mi_pt = 2131821698;
    public static final int tts_interval_info_avg_pace_split_mi_pt_br = 2131821699;
    public static final int tts_interval_info_avg_pace_split_mi_ro = 2131821700;
    public static final int tts_interval_info_avg_pace_split_mi_ru = 2131821701;
    public static final int tts_interval_info_avg_pace_split_mi_sk = 2131821702;
    public static final int tts_interval_info_avg_pace_split_mi_sr = 2131821703;
    public static final int tts_interval_info_avg_pace_split_mi_tr = 2131821704;
    public static final int tts_interval_info_avg_pace_split_mi_uk = 2131821705;
    public static final int tts_interval_info_avg_pace_split_mi_zh_tw = 2131821706;
    /**
     * tts_interval_info_avg_speed is cut in two by its own _split family. The bare stem and _ar
     * through _sk take 2131821707 to 2131821728, then the 26 _split entries follow, then _sr, _tr,
     * _uk and _zh_tw at 2131821755 to 2131821758. This happens because 'split' sorts between 'sk'
     * and 'sr', with 'p' above 'k' and below 'r', so _sk and _sr are 27 apart rather than one.
     */
    public static final int tts_interval_info_avg_speed = 2131821707;
    public static final int tts_interval_info_avg_speed_ar = 2131821708;
    public static final int tts_interval_info_avg_speed_bg = 2131821709;
    public static final int tts_interval_info_avg_speed_ca = 2131821710;
    public static final int tts_interval_info_avg_speed_cs = 2131821711;
    public static final int tts_interval_info_avg_speed_da = 2131821712;
    public static final int tts_interval_info_avg_speed_de = 2131821713;
    public static final int tts_interval_info_avg_speed_el = 2131821714;
    public static final int tts_interval_info_avg_speed_es = 2131821715;
    public static final int tts_interval_info_avg_speed_fi = 2131821716;
    public static final int tts_interval_info_avg_speed_fr = 2131821717;
    public static final int tts_interval_info_avg_speed_hr = 2131821718;
    public static final int tts_interval_info_avg_speed_hu = 2131821719;
    public static final int tts_interval_info_avg_speed_it = 2131821720;
    public static final int tts_interval_info_avg_speed_ka = 2131821721;
    public static final int tts_interval_info_avg_speed_nl = 2131821722;
    public static final int tts_interval_info_avg_speed_pl = 2131821723;
    public static final int tts_interval_info_avg_speed_pt = 2131821724;
    public static final int tts_interval_info_avg_speed_pt_br = 2131821725;
    public static final int tts_interval_info_avg_speed_ro = 2131821726;
    public static final int tts_interval_info_avg_speed_ru = 2131821727;
    public static final int tts_interval_info_avg_speed_sk = 2131821728;
    /**
     * tts_interval_info_avg_speed_split is itself a full, unbroken family, 2131821729 to
     * 2131821754, so offsets inside it follow the usual list: _de is 2131821735.
     */
    public static final int tts_interval_info_avg_speed_split = 2131821729;
    public static final int tts_interval_info_avg_speed_split_ar = 2131821730;
    public static final int tts_interval_info_avg_speed_split_bg = 2131821731;
    public static final int tts_interval_info_avg_speed_split_ca = 2131821732;
    public static final int tts_interval_info_avg_speed_split_cs = 2131821733;
    public static final int tts_interval_info_avg_speed_split_da = 2131821734;
    public static final int tts_interval_info_avg_speed_split_de = 2131821735;
    public static final int tts_interval_info_avg_speed_split_el = 2131821736;
    public static final int tts_interval_info_avg_speed_split_es = 2131821737;
    public static final int tts_interval_info_avg_speed_split_fi = 2131821738;
    public static final int tts_interval_info_avg_speed_split_fr = 2131821739;
    public static final int tts_interval_info_avg_speed_split_hr = 2131821740;
    public static final int tts_interval_info_avg_speed_split_hu = 2131821741;
    public static final int tts_interval_info_avg_speed_split_it = 2131821742;
    public static final int tts_interval_info_avg_speed_split_ka = 2131821743;
    public static final int tts_interval_info_avg_speed_split_nl = 2131821744;
    public static final int tts_interval_info_avg_speed_split_pl = 2131821745;
    public static final int tts_interval_info_avg_speed_split_pt = 2131821746;
    public static final int tts_interval_info_avg_speed_split_pt_br = 2131821747;
    public static final int tts_interval_info_avg_speed_split_ro = 2131821748;
    public static final int tts_interval_info_avg_speed_split_ru = 2131821749;
    public static final int tts_interval_info_avg_speed_split_sk = 2131821750;
    public static final int tts_interval_info_avg_speed_split_sr = 2131821751;
    public static final int tts_interval_info_avg_speed_split_tr = 2131821752;
    public static final int tts_interval_info_avg_speed_split_uk = 2131821753;
    public static final int tts_interval_info_avg_speed_split_zh_tw = 2131821754;
    /**
     * The avg_speed family resumes after the _split entries, from _sr at 2131821755 to _zh_tw at
     * 2131821758. Adding a suffix's list place to the stem 2131821707 gives the right value only
     * up to _sk; _sr lies 48 above the stem, not 22.
     */
    public static final int tts_interval_info_avg_speed_sr = 2131821755;
    public static final int tts_interval_info_avg_speed_tr = 2131821756;
    public static final int tts_interval_info_avg_speed_uk = 2131821757;
    public static final int tts_interval_info_avg_speed_zh_tw = 2131821758;
    /**
     * tts_interval_info_calorie has the same split layout as avg_speed: the stem through _sk at
     * 2131821759 to 2131821780, the _split family at 2131821781 to 2131821806, then _sr to _zh_tw
     * at 2131821807 to 2131821810.
     */
    public static final int tts_interval_info_calorie = 2131821759;
    public static final int tts_interval_info_calorie_ar = 2131821760;
    public static final int tts_interval_info_calorie_bg = 2131821761;
    public static final int tts_interval_info_calorie_ca = 2131821762;
    public static final int tts_interval_info_calorie_cs = 2131821763;
    public static final int tts_interval_info_calorie_da = 2131821764;
    public static final int tts_interval_info_calorie_de = 2131821765;
    public static final int tts_interval_info_calorie_el = 2131821766;
    public static final int tts_interval_info_calorie_es = 2131821767;
    public static final int tts_interval_info_calorie_fi = 2131821768;
    public static final int tts_interval_info_calorie_fr = 2131821769;
    public static final int tts_interval_info_calorie_hr = 2131821770;
    public static final int tts_interval_info_calorie_hu = 2131821771;
    public static final int tts_interval_info_calorie_it = 2131821772;
    public static final int tts_interval_info_calorie_ka = 2131821773;
    public static final int tts_interval_info_calorie_nl = 2131821774;
    public static final int tts_interval_info_calorie_pl = 2131821775;
    public static final int tts_interval_info_calorie_pt = 2131821776;
    public static final int tts_interval_info_calorie_pt_br = 2131821777;
    public static final int tts_interval_info_calorie_ro = 2131821778;
    public static final int tts_interval_info_calorie_ru = 2131821779;
    public static final int tts_interval_info_calorie_sk = 2131821780;
    /**
     * tts_interval_info_calorie_split is full, so its own offsets are plain: _sk at 2131821802 is
     * the stem plus 21.
     */
    public static final int tts_interval_info_calorie_split = 2131821781;
    public static final int tts_interval_info_calorie_split_ar = 2131821782;
    public static final int tts_interval_info_calorie_split_bg = 2131821783;
    public static final int tts_interval_info_calorie_split_ca = 2131821784;
    public static final int tts_interval_info_calorie_split_cs = 2131821785;
    public static final int tts_interval_info_calorie_split_da = 2131821786;
    public static final int tts_interval_info_calorie_split_de = 2131821787;
    public static final int tts_interval_info_calorie_split_el = 2131821788;
    public static final int tts_interval_info_calorie_split_es = 2131821789;
    public static final int tts_interval_info_calorie_split_fi = 2131821790;
    public static final int tts_interval_info_calorie_split_fr = 2131821791;
    public static final int tts_interval_info_calorie_split_hr = 2131821792;
    public static final int tts_interval_info_calorie_split_hu = 2131821793;
    public static final int tts_interval_info_calorie_split_it = 2131821794;
    public static final int tts_interval_info_calorie_split_ka = 2131821795;
    public static final int tts_interval_info_calorie_split_nl = 2131821796;
    public static final int tts_interval_info_calorie_split_pl = 2131821797;
    public static final int tts_interval_info_calorie_split_pt = 2131821798;
    public static final int tts_interval_info_calorie_split_pt_br = 2131821799;
    public static final int tts_interval_info_calorie_split_ro = 2131821800;
    public static final int tts_interval_info_calorie_split_ru = 2131821801;
    public static final int tts_interval_info_calorie_split_sk = 2131821802;
    public static final int tts_interval_info_calorie_split_sr = 2131821803;
    public static final int tts_interval_info_calorie_split_tr = 2131821804;
    public static final int tts_interval_info_calorie_split_uk = 2131821805;
    public static final int tts_interval_info_calorie_split_zh_tw = 2131821806;
    /**
     * In the calorie tail, _sr at 2131821807 is 27 above _sk at 2131821780, with the 26 split
     * entries between them.
     */
    public static final int tts_interval_info_calorie_sr = 2131821807;
    public static final int tts_interval_info_calorie_tr = 2131821808;
    public static final int tts_interval_info_calorie_uk = 2131821809;
    public static final int tts_interval_info_calorie_zh_tw = 2131821810;
    /**
     * tts_interval_info_distance follows the same layout: the stem through _sk at 2131821811 to
     * 2131821832, its _split family at 2131821833 to 2131821858, and the _sr to _zh_tw tail at
     * 2131821859 to 2131821862.
     */
    public static final int tts_interval_info_distance = 2131821811;
    public static final int tts_interval_info_distance_ar = 2131821812;
    public static final int tts_interval_info_distance_bg = 2131821813;
    public static final int tts_interval_info_distance_ca = 2131821814;
    public static final int tts_interval_info_distance_cs = 2131821815;
    public static final int tts_interval_info_distance_da = 2131821816;
    public static final int tts_interval_info_distance_de = 2131821817;
    public static final int tts_interval_info_distance_el = 2131821818;
    public static final int tts_interval_info_distance_es = 2131821819;
    public static final int tts_interval_info_distance_fi = 2131821820;
    public static final int tts_interval_info_distance_fr = 2131821821;
    public static final int tts_interval_info_distance_hr = 2131821822;
    public static final int tts_interval_info_distance_hu = 2131821823;
    public static final int tts_interval_info_distance_it = 2131821824;
    public static final int tts_interval_info_distance_ka = 2131821825;
    public static final int tts_interval_info_distance_nl = 2131821826;
    public static final int tts_interval_info_distance_pl = 2131821827;
    public static final int tts_interval_info_distance_pt = 2131821828;
    public static final int tts_interval_info_distance_pt_br = 2131821829;
    public static final int tts_interval_info_distance_ro = 2131821830;
    public static final int tts_interval_info_distance_ru = 2131821831;
    public static final int tts_interval_info_distance_sk = 2131821832;
    /**
     * tts_interval_info_distance_split is full and unbroken; _zh_tw at 2131821858 is its stem plus
     * 25.
     */
    public static final int tts_interval_info_distance_split = 2131821833;
    public static final int tts_interval_info_distance_split_ar = 2131821834;
    public static final int tts_interval_info_distance_split_bg = 2131821835;
    public static final int tts_interval_info_distance_split_ca = 2131821836;
    public static final int tts_interval_info_distance_split_cs = 2131821837;
    public static final int tts_interval_info_distance_split_da = 2131821838;
    public static final int tts_interval_info_distance_split_de = 2131821839;
    public static final int tts_interval_info_distance_split_el = 2131821840;
    public static final int tts_interval_info_distance_split_es = 2131821841;
    public static final int tts_interval_info_distance_split_fi = 2131821842;
    public static final int tts_interval_info_distance_split_fr = 2131821843;
    public static final int tts_interval_info_distance_split_hr = 2131821844;
    public static final int tts_interval_info_distance_split_hu = 2131821845;
    public static final int tts_interval_info_distance_split_it = 2131821846;
    public static final int tts_interval_info_distance_split_ka = 2131821847;
    public static final int tts_interval_info_distance_split_nl = 2131821848;
    public static final int tts_interval_info_distance_split_pl = 2131821849;
    public static final int tts_interval_info_distance_split_pt = 2131821850;
    public static final int tts_interval_info_distance_split_pt_br = 2131821851;
    public static final int tts_interval_info_distance_split_ro = 2131821852;
    public static final int tts_interval_info_distance_split_ru = 2131821853;
    public static final int tts_interval_info_distance_split_sk = 2131821854;
    public static final int tts_interval_info_distance_split_sr = 2131821855;
    public static final int tts_interval_info_distance_split_tr = 2131821856;
    public static final int tts_interval_info_distance_split_uk = 2131821857;
    public static final int tts_interval_info_distance_split_zh_tw = 2131821858;
    /**
     * The distance tail picks up at _sr, 2131821859, which is the distance stem plus 48.
     */
    public static final int tts_interval_info_distance_sr = 2131821859;
    public static final int tts_interval_info_distance_tr = 2131821860;
    public static final int tts_interval_info_distance_uk = 2131821861;
    public static final int tts_interval_info_distance_zh_tw = 2131821862;
    /**
     * tts_interval_info_speed has no _split family under its stem, so it is one full, unbroken run
     * of 26, 2131821863 to 2131821888. The avg_speed layout does not carry over: here _sr is
     * 2131821885, the stem plus 22.
     */
    public static final int tts_interval_info_speed = 2131821863;
    public static final int tts_interval_info_speed_ar = 2131821864;
    public static final int tts_interval_info_speed_bg = 2131821865;
    public static final int tts_interval_info_speed_ca = 2131821866;
    public static final int tts_interval_info_speed_cs = 2131821867;
    public static final int tts_interval_info_speed_da = 2131821868;
    public static final int tts_interval_info_speed_de = 2131821869;
    public static final int tts_interval_info_speed_el = 2131821870;
    public static final int tts_interval_info_speed_es = 2131821871;
    public static final int tts_interval_info_speed_fi = 2131821872;
    public static final int tts_interval_info_speed_fr = 2131821873;
    public static final int tts_interval_info_speed_hr = 2131821874;
    public static final int tts_interval_info_speed_hu = 2131821875;
    public static final int tts_interval_info_speed_it = 2131821876;
    public static final int tts_interval_info_speed_ka = 2131821877;
    public static final int tts_interval_info_speed_nl = 2131821878;
    public static final int tts_interval_info_speed_pl = 2131821879;
    public static final int tts_interval_info_speed_pt = 2131821880;
    public static final int tts_interval_info_speed_pt_br = 2131821881;
    public static final int tts_interval_info_speed_ro = 2131821882;
    public static final int tts_interval_info_speed_ru = 2131821883;
    public static final int tts_interval_info_speed_sk = 2131821884;
    public static final int tts_interval_info_speed_sr = 2131821885;
    public static final int tts_interval_info_speed_tr = 2131821886;
    public static final int tts_interval_info_speed_uk = 2131821887;
    public static final int tts_interval_info_speed_zh_tw = 2131821888;
    /**
     * tts_interval_info_time is split like avg_speed, calorie and distance: the stem through _sk
     * at 2131821889 to 2131821910, the _split family at 2131821911 to 2131821936, and the tail at
     * 2131821937 to 2131821940.
     */
    public static final int tts_interval_info_time = 2131821889;
    public static final int tts_interval_info_time_ar = 2131821890;
    public static final int tts_interval_info_time_bg = 2131821891;
    public static final int tts_interval_info_time_ca = 2131821892;
    public static final int tts_interval_info_time_cs = 2131821893;
    public static final int tts_interval_info_time_da = 2131821894;
    public static final int tts_interval_info_time_de = 2131821895;
    public static final int tts_interval_info_time_el = 2131821896;
    public static final int tts_interval_info_time_es = 2131821897;
    public static final int tts_interval_info_time_fi = 2131821898;
    public static final int tts_interval_info_time_fr = 2131821899;
    public static final int tts_interval_info_time_hr = 2131821900;
    public static final int tts_interval_info_time_hu = 2131821901;
    public static final int tts_interval_info_time_it = 2131821902;
    public static final int tts_interval_info_time_ka = 2131821903;
    public static final int tts_interval_info_time_nl = 2131821904;
    public static final int tts_interval_info_time_pl = 2131821905;
    public static final int tts_interval_info_time_pt = 2131821906;
    public static final int tts_interval_info_time_pt_br = 2131821907;
    public static final int tts_interval_info_time_ro = 2131821908;
    public static final int tts_interval_info_time_ru = 2131821909;
    public static final int tts_interval_info_time_sk = 2131821910;
    /**
     * tts_interval_info_time_split is full; _de is 2131821917, its stem plus 6.
     */
    public static final int tts_interval_info_time_split = 2131821911;
    public static final int tts_interval_info_time_split_ar = 2131821912;
    public static final int tts_interval_info_time_split_bg = 2131821913;
    public static final int tts_interval_info_time_split_ca = 2131821914;
    public static final int tts_interval_info_time_split_cs = 2131821915;
    public static final int tts_interval_info_time_split_da = 2131821916;
    public static final int tts_interval_info_time_split_de = 2131821917;
    public static final int tts_interval_info_time_split_el = 2131821918;
    public static final int tts_interval_info_time_split_es = 2131821919;
    public static final int tts_interval_info_time_split_fi = 2131821920;
    public static final int tts_interval_info_time_split_fr = 2131821921;
    public static final int tts_interval_info_time_split_hr = 2131821922;
    public static final int tts_interval_info_time_split_hu = 2131821923;
    public static final int tts_interval_info_time_split_it = 2131821924;
    public static final int tts_interval_info_time_split_ka = 2131821925;
    public static final int tts_interval_info_time_split_nl = 2131821926;
    public static final int tts_interval_info_time_split_pl = 2131821927;
    public static final int tts_interval_info_time_split_pt = 2131821928;
    public static final int tts_interval_info_time_split_pt_br = 2131821929;
    public static final int tts_interval_info_time_split_ro = 2131821930;
    public static final int tts_interval_info_time_split_ru = 2131821931;
    public static final int tts_interval_info_time_split_sk = 2131821932;
    public static final int tts_interval_info_time_split_sr = 2131821933;
    public static final int tts_interval_info_time_split_tr = 2131821934;
    public static final int tts_interval_info_time_split_uk = 2131821935;
    public static final int tts_interval_info_time_split_zh_tw = 2131821936;
    /**
     * The time tail starts with _sr at 2131821937, 48 above the time stem 2131821889, as in the
     * other split families.
     */
    public static final int tts_interval_info_time_sr = 2131821937;
    public static final int tts_interval_info_time_tr = 2131821938;
    public static final int tts_interval_info_time_uk = 2131821939;
    public static final int tts_interval_info_time_zh_tw = 2131821940;
    /**
     * tts_minute_few starts four full families in the order few, many, one, other, ending at
     * 2131822044. The minute group has the same layout as the hour group, so each minute entry is
     * 439 above the hour entry with the same category and suffix: tts_hour_one_de is 2131821560
     * and tts_minute_one_de is 2131821999.
     */
    public static final int tts_minute_few = 2131821941;
    public static final int tts_minute_few_ar = 2131821942;
    public static final int tts_minute_few_bg = 2131821943;
    public static final int tts_minute_few_ca = 2131821944;
    public static final int tts_minute_few_cs = 2131821945;
    public static final int tts_minute_few_da = 2131821946;
    public static final int tts_minute_few_de = 2131821947;
    public static final int tts_minute_few_el = 2131821948;
    public static final int tts_minute_few_es = 2131821949;
    public static final int tts_minute_few_fi = 2131821950;
    public static final int tts_minute_few_fr = 2131821951;
    public static final int tts_minute_few_hr = 2131821952;
    public static final int tts_minute_few_hu = 2131821953;
    public static final int tts_minute_few_it = 2131821954;
    public static final int tts_minute_few_ka = 2131821955;
    public static final int tts_minute_few_nl = 2131821956;
    public static final int tts_minute_few_pl = 2131821957;
    public static final int tts_minute_few_pt = 2131821958;
    public static final int tts_minute_few_pt_br = 2131821959;
    public static final int tts_minute_few_ro = 2131821960;
    public static final int tts_minute_few_ru = 2131821961;
    public static final int tts_minute_few_sk = 2131821962;
    public static final int tts_minute_few_sr = 2131821963;
    public static final int tts_minute_few_tr = 2131821964;
    public static final int tts_minute_few_uk = 2131821965;
    public static final int tts_minute_few_zh_tw = 2131821966;
    /**
     * tts_minute_many runs 2131821967 to 2131821992, 26 above tts_minute_few with the same suffix.
     */
    public static final int tts_minute_many = 2131821967;
    public static final int tts_minute_many_ar = 2131821968;
    public static final int tts_minute_many_bg = 2131821969;
    public static final int tts_minute_many_ca = 2131821970;
    public static final int tts_minute_many_cs = 2131821971;
    public static final int tts_minute_many_da = 2131821972;
    public static final int tts_minute_many_de = 2131821973;
    public static final int tts_minute_many_el = 2131821974;
    public static final int tts_minute_many_es = 2131821975;
    public static final int tts_minute_many_fi = 2131821976;
    public static final int tts_minute_many_fr = 2131821977;
    public static final int tts_minute_many_hr = 2131821978;
    public static final int tts_minute_many_hu = 2131821979;
    public static final int tts_minute_many_it = 2131821980;
    public static final int tts_minute_many_ka = 2131821981;
    public static final int tts_minute_many_nl = 2131821982;
    public static final int tts_minute_many_pl = 2131821983;
    public static final int tts_minute_many_pt = 2131821984;
    public static final int tts_minute_many_pt_br = 2131821985;
    public static final int tts_minute_many_ro = 2131821986;
    public static final int tts_minute_many_ru = 2131821987;
    public static final int tts_minute_many_sk = 2131821988;
    public static final int tts_minute_many_sr = 2131821989;
    public static final int tts_minute_many_tr = 2131821990;
    public static final int tts_minute_many_uk = 2131821991;
    public static final int tts_minute_many_zh_tw = 2131821992;
    /**
     * tts_minute_one runs 2131821993 to 2131822018; its stem is 52 above tts_minute_few, two full
     * families away.
     */
    public static final int tts_minute_one = 2131821993;
    public static final int tts_minute_one_ar = 2131821994;
    public static final int tts_minute_one_bg = 2131821995;
    public static final int tts_minute_one_ca = 2131821996;
    public static final int tts_minute_one_cs = 2131821997;
    public static final int tts_minute_one_da = 2131821998;
    public static final int tts_minute_one_de = 2131821999;
    public static final int tts_minute_one_el = 2131822000;
    public static final int tts_minute_one_es = 2131822001;
    public static final int tts_minute_one_fi = 2131822002;
    public static final int tts_minute_one_fr = 2131822003;
    public static final int tts_minute_one_hr = 2131822004;
    public static final int tts_minute_one_hu = 2131822005;
    public static final int tts_minute_one_it = 2131822006;
    public static final int tts_minute_one_ka = 2131822007;
    public static final int tts_minute_one_nl = 2131822008;
    public static final int tts_minute_one_pl = 2131822009;
    public static final int tts_minute_one_pt = 2131822010;
    public static final int tts_minute_one_pt_br = 2131822011;
    public static final int tts_minute_one_ro = 2131822012;
    public static final int tts_minute_one_ru = 2131822013;
    public static final int tts_minute_one_sk = 2131822014;
    public static final int tts_minute_one_sr = 2131822015;
    public static final int tts_minute_one_tr = 2131822016;
    public static final int tts_minute_one_uk = 2131822017;
    public static final int tts_minute_one_zh_tw = 2131822018;
    /**
     * tts_minute_other closes the minute group at 2131822044 with _zh_tw, giving 104 consecutive
     * values, the same count as the hour group.
     */
    public static final int tts_minute_other = 2131822019;
    public static final int tts_minute_other_ar = 2131822020;
    public static final int tts_minute_other_bg = 2131822021;
    public static final int tts_minute_other_ca = 2131822022;
    public static final int tts_minute_other_cs = 2131822023;
    public static final int tts_minute_other_da = 2131822024;
    public static final int tts_minute_other_de = 2131822025;
    public static final int tts_minute_other_el = 2131822026;
    public static final int tts_minute_other_es = 2131822027;
    public static final int tts_minute_other_fi = 2131822028;
    public static final int tts_minute_other_fr = 2131822029;
    public static final int tts_minute_other_hr = 2131822030;
    public static final int tts_minute_other_hu = 2131822031;
    public static final int tts_minute_other_it = 2131822032;
    public static final int tts_minute_other_ka = 2131822033;
    public static final int tts_minute_other_nl = 2131822034;
    public static final int tts_minute_other_pl = 2131822035;
    public static final int tts_minute_other_pt = 2131822036;
    public static final int tts_minute_other_pt_br = 2131822037;
    public static final int tts_minute_other_ro = 2131822038;
    public static final int tts_minute_other_ru = 2131822039;
    public static final int tts_minute_other_sk = 2131822040;
    public static final int tts_minute_other_sr = 2131822041;
    public static final int tts_minute_other_tr = 2131822042;
    public static final int tts_minute_other_uk = 2131822043;
    public static final int tts_minute_other_zh_tw = 2131822044;
    /**
     * tts_no_gps_signal is full, at 2131822045 to 2131822070. It sorts after the tts_minute_
     * families because 'n' follows 'm'.
     */
    public static final int tts_no_gps_signal = 2131822045;
    public static final int tts_no_gps_signal_ar = 2131822046;
    public static final int tts_no_gps_signal_bg = 2131822047;
    public static final int tts_no_gps_signal_ca = 2131822048;
    public static final int tts_no_gps_signal_cs = 2131822049;
    public static final int tts_no_gps_signal_da = 2131822050;
    public static final int tts_no_gps_signal_de = 2131822051;
    public static final int tts_no_gps_signal_el = 2131822052;
    public static final int tts_no_gps_signal_es = 2131822053;
    public static final int tts_no_gps_signal_fi = 2131822054;
    public static final int tts_no_gps_signal_fr = 2131822055;
    public static final int tts_no_gps_signal_hr = 2131822056;
    public static final int tts_no_gps_signal_hu = 2131822057;
    public static final int tts_no_gps_signal_it = 2131822058;
    public static final int tts_no_gps_signal_ka = 2131822059;
    public static final int tts_no_gps_signal_nl = 2131822060;
    public static final int tts_no_gps_signal_pl = 2131822061;
    public static final int tts_no_gps_signal_pt = 2131822062;
    public static final int tts_no_gps_signal_pt_br = 2131822063;
    public static final int tts_no_gps_signal_ro = 2131822064;
    public static final int tts_no_gps_signal_ru = 2131822065;
    public static final int tts_no_gps_signal_sk = 2131822066;
    public static final int tts_no_gps_signal_sr = 2131822067;
    public static final int tts_no_gps_signal_tr = 2131822068;
    public static final int tts_no_gps_signal_uk = 2131822069;
    public static final int tts_no_gps_signal_zh_tw = 2131822070;
    /**
     * tts_pause is interleaved with tts_pause_auto. The stem at 2131822071 and _ar at 2131822072
     * come first, then the 26 auto entries, then _bg through _zh_tw at 2131822099 to 2131822122,
     * because 'auto' sorts between 'ar' and 'bg'. The two parts together still give 26 pause
     * entries.
     */
    public static final int tts_pause = 2131822071;
    public static final int tts_pause_ar = 2131822072;
    /**
     * tts_pause_auto is full and unbroken, 2131822073 to 2131822098, so its own offsets follow the
     * usual list: _de is 2131822079.
     */
    public static final int tts_pause_auto = 2131822073;
    public static final int tts_pause_auto_ar = 2131822074;
    public static final int tts_pause_auto_bg = 2131822075;
    public static final int tts_pause_auto_ca = 2131822076;
    public static final int tts_pause_auto_cs = 2131822077;
    public static final int tts_pause_auto_da = 2131822078;
    public static final int tts_pause_auto_de = 2131822079;
    public static final int tts_pause_auto_el = 2131822080;
    public static final int tts_pause_auto_es = 2131822081;
    public static final int tts_pause_auto_fi = 2131822082;
    public static final int tts_pause_auto_fr = 2131822083;
    public static final int tts_pause_auto_hr = 2131822084;
    public static final int tts_pause_auto_hu = 2131822085;
    public static final int tts_pause_auto_it = 2131822086;
    public static final int tts_pause_auto_ka = 2131822087;
    public static final int tts_pause_auto_nl = 2131822088;
    public static final int tts_pause_auto_pl = 2131822089;
    public static final int tts_pause_auto_pt = 2131822090;
    public static final int tts_pause_auto_pt_br = 2131822091;
    public static final int tts_pause_auto_ro = 2131822092;
    public static final int tts_pause_auto_ru = 2131822093;
    public static final int tts_pause_auto_sk = 2131822094;
    public static final int tts_pause_auto_sr = 2131822095;
    public static final int tts_pause_auto_tr = 2131822096;
    public static final int tts_pause_auto_uk = 2131822097;
    public static final int tts_pause_auto_zh_tw = 2131822098;
    /**
     * In the pause tail, _bg at 2131822099 is 28 above the pause stem rather than 2. Only _ar
     * keeps its plain offset of 1.
     */
    public static final int tts_pause_bg = 2131822099;
    public static final int tts_pause_ca = 2131822100;
    public static final int tts_pause_cs = 2131822101;
    public static final int tts_pause_da = 2131822102;
    public static final int tts_pause_de = 2131822103;
    public static final int tts_pause_el = 2131822104;
    public static final int tts_pause_es = 2131822105;
    public static final int tts_pause_fi = 2131822106;
    public static final int tts_pause_fr = 2131822107;
    public static final int tts_pause_hr = 2131822108;
    public static final int tts_pause_hu = 2131822109;
    public static final int tts_pause_it = 2131822110;
    public static final int tts_pause_ka = 2131822111;
    public static final int tts_pause_nl = 2131822112;
    public static final int tts_pause_pl = 2131822113;
    public static final int tts_pause_pt = 2131822114;
    public static final int tts_pause_pt_br = 2131822115;
    public static final int tts_pause_ro = 2131822116;
    public static final int tts_pause_ru = 2131822117;
    public static final int tts_pause_sk = 2131822118;
    public static final int tts_pause_sr = 2131822119;
    public static final int tts_pause_tr = 2131822120;
    public static final int tts_pause_uk = 2131822121;
    public static final int tts_pause_zh_tw = 2131822122;
    /**
     * tts_resume holds 27 values, 2131822123 to 2131822149: the full suffix list plus one
     * tts_resume_auto_hu entry, which sorts between _ar and _bg. Every suffix from _bg on is
     * therefore one above its list place: _de is 2131822130, the stem plus 7.
     */
    public static final int tts_resume = 2131822123;
    public static final int tts_resume_ar = 2131822124;
    /**
     * tts_resume_auto_hu at 2131822125 is the only name here that starts with tts_resume_auto,
     * unlike the 26 names under tts_pause_auto.
     */
    public static final int tts_resume_auto_hu = 2131822125;
    public static final int tts_resume_bg = 2131822126;
    public static final int tts_resume_ca = 2131822127;
    public static final int tts_resume_cs = 2131822128;
    public static final int tts_resume_da = 2131822129;
    public static final int tts_resume_de = 2131822130;
    public static final int tts_resume_el = 2131822131;
    public static final int tts_resume_es = 2131822132;
    public static final int tts_resume_fi = 2131822133;
    public static final int tts_resume_fr = 2131822134;
    public static final int tts_resume_hr = 2131822135;
    public static final int tts_resume_hu = 2131822136;
    public static final int tts_resume_it = 2131822137;
    public static final int tts_resume_ka = 2131822138;
    public static final int tts_resume_nl = 2131822139;
    public static final int tts_resume_pl = 2131822140;
    public static final int tts_resume_pt = 2131822141;
    public static final int tts_resume_pt_br = 2131822142;
    public static final int tts_resume_ro = 2131822143;
    public static final int tts_resume_ru = 2131822144;
    public static final int tts_resume_sk = 2131822145;
    public static final int tts_resume_sr = 2131822146;
    public static final int tts_resume_tr = 2131822147;
    public static final int tts_resume_uk = 2131822148;
    public static final int tts_resume_zh_tw = 2131822149;
    /**
     * tts_second_few starts four full families that mirror the hour and minute groups, 2131822150
     * to 2131822253. Each entry is 209 above the minute entry with the same category and suffix,
     * the 104 minute values plus the 105 no_gps_signal, pause and resume values lying between:
     * tts_minute_other_fr is 2131822029 and tts_second_other_fr is 2131822238.
     */
    public static final int tts_second_few = 2131822150;
    public static final int tts_second_few_ar = 2131822151;
    public static final int tts_second_few_bg = 2131822152;
    public static final int tts_second_few_ca = 2131822153;
    public static final int tts_second_few_cs = 2131822154;
    public static final int tts_second_few_da = 2131822155;
    public static final int tts_second_few_de = 2131822156;
    public static final int tts_second_few_el = 2131822157;
    public static final int tts_second_few_es = 2131822158;
    public static final int tts_second_few_fi = 2131822159;
    public static final int tts_second_few_fr = 2131822160;
    public static final int tts_second_few_hr = 2131822161;
    public static final int tts_second_few_hu = 2131822162;
    public static final int tts_second_few_it = 2131822163;
    public static final int tts_second_few_ka = 2131822164;
    public static final int tts_second_few_nl = 2131822165;
    public static final int tts_second_few_pl = 2131822166;
    public static final int tts_second_few_pt = 2131822167;
    public static final int tts_second_few_pt_br = 2131822168;
    public static final int tts_second_few_ro = 2131822169;
    public static final int tts_second_few_ru = 2131822170;
    public static final int tts_second_few_sk = 2131822171;
    public static final int tts_second_few_sr = 2131822172;
    public static final int tts_second_few_tr = 2131822173;
    public static final int tts_second_few_uk = 2131822174;
    public static final int tts_second_few_zh_tw = 2131822175;
    /**
     * tts_second_many runs 2131822176 to 2131822201, 26 above tts_second_few with the same suffix.
     */
    public static final int tts_second_many = 2131822176;
    public static final int tts_second_many_ar = 2131822177;
    public static final int tts_second_many_bg = 2131822178;
    public static final int tts_second_many_ca = 2131822179;
    public static final int tts_second_many_cs = 2131822180;
    public static final int tts_second_many_da = 2131822181;
    public static final int tts_second_many_de = 2131822182;
    public static final int tts_second_many_el = 2131822183;
    public static final int tts_second_many_es = 2131822184;
    public static final int tts_second_many_fi = 2131822185;
    public static final int tts_second_many_fr = 2131822186;
    public static final int tts_second_many_hr = 2131822187;
    public static final int tts_second_many_hu = 2131822188;
    public static final int tts_second_many_it = 2131822189;
    public static final int tts_second_many_ka = 2131822190;
    public static final int tts_second_many_nl = 2131822191;
    public static final int tts_second_many_pl = 2131822192;
    public static final int tts_second_many_pt = 2131822193;
    public static final int tts_second_many_pt_br = 2131822194;
    public static final int tts_second_many_ro = 2131822195;
    public static final int tts_second_many_ru = 2131822196;
    public static final int tts_second_many_sk = 2131822197;
    public static final int tts_second_many_sr = 2131822198;
    public static final int tts_second_many_tr = 2131822199;
    public static final int tts_second_many_uk = 2131822200;
    public static final int tts_second_many_zh_tw = 2131822201;
    /**
     * tts_second_one runs 2131822202 to 2131822227; _pl is the stem plus 16, 2131822218.
     */
    public static final int tts_second_one = 2131822202;
    public static final int tts_second_one_ar = 2131822203;
    public static final int tts_second_one_bg = 2131822204;
    public static final int tts_second_one_ca = 2131822205;
    public static final int tts_second_one_cs = 2131822206;
    public static final int tts_second_one_da = 2131822207;
    public static final int tts_second_one_de = 2131822208;
    public static final int tts_second_one_el = 2131822209;
    public static final int tts_second_one_es = 2131822210;
    public static final int tts_second_one_fi = 2131822211;
    public static final int tts_second_one_fr = 2131822212;
    public static final int tts_second_one_hr = 2131822213;
    public static final int tts_second_one_hu = 2131822214;
    public static final int tts_second_one_it = 2131822215;
    public static final int tts_second_one_ka = 2131822216;
    public static final int tts_second_one_nl = 2131822217;
    public static final int tts_second_one_pl = 2131822218;
    public static final int tts_second_one_pt = 2131822219;
    public static final int tts_second_one_pt_br = 2131822220;
    public static final int tts_second_one_ro = 2131822221;
    public static final int tts_second_one_ru = 2131822222;
    public static final int tts_second_one_sk = 2131822223;
    public static final int tts_second_one_sr = 2131822224;
    public static final int tts_second_one_tr = 2131822225;
    public static final int tts_second_one_uk = 2131822226;
    public static final int tts_second_one_zh_tw = 2131822227;
    /**
     * tts_second_other ends the second group with _zh_tw at 2131822253.
     */
    public static final int tts_second_other = 2131822228;
    public static final int tts_second_other_ar = 2131822229;
    public static final int tts_second_other_bg = 2131822230;
    public static final int tts_second_other_ca = 2131822231;
    public static final int tts_second_other_cs = 2131822232;
    public static final int tts_second_other_da = 2131822233;
    public static final int tts_second_other_de = 2131822234;
    public static final int tts_second_other_el = 2131822235;
    public static final int tts_second_other_es = 2131822236;
    public static final int tts_second_other_fi = 2131822237;
    public static final int tts_second_other_fr = 2131822238;
    public static final int tts_second_other_hr = 2131822239;
    public static final int tts_second_other_hu = 2131822240;
    public static final int tts_second_other_it = 2131822241;
    public static final int tts_second_other_ka = 2131822242;
    public static final int tts_second_other_nl = 2131822243;
    public static final int tts_second_other_pl = 2131822244;
    public static final int tts_second_other_pt = 2131822245;
    public static final int tts_second_other_pt_br = 2131822246;
    public static final int tts_second_other_ro = 2131822247;
    public static final int tts_second_other_ru = 2131822248;
    public static final int tts_second_other_sk = 2131822249;
    public static final int tts_second_other_sr = 2131822250;
    public static final int tts_second_other_tr = 2131822251;
    public static final int tts_second_other_uk = 2131822252;
    public static final int tts_second_other_zh_tw = 2131822253;
    /**
     * tts_start is full at 2131822254 to 2131822279; it sorts after tts_second_ because 't' is
     * above 'e' at the second letter of the word.
     */
    public static final int tts_start = 2131822254;
    public static final int tts_start_ar = 2131822255;
    public static final int tts_start_bg = 2131822256;
    public static final int tts_start_ca = 2131822257;
    public static final int tts_start_cs = 2131822258;
    public static final int tts_start_da = 2131822259;
    public static final int tts_start_de = 2131822260;
    public static final int tts_start_el = 2131822261;
    public static final int tts_start_es = 2131822262;
    public static final int tts_start_fi = 2131822263;
    public static final int tts_start_fr = 2131822264;
    public static final int tts_start_hr = 2131822265;
    public static final int tts_start_hu = 2131822266;
    public static final int tts_start_it = 2131822267;
    public static final int tts_start_ka = 2131822268;
    public static final int tts_start_nl = 2131822269;
    public static final int tts_start_pl = 2131822270;
    public static final int tts_start_pt = 2131822271;
    public static final int tts_start_pt_br = 2131822272;
    public static final int tts_start_ro = 2131822273;
    public static final int tts_start_ru = 2131822274;
    public static final int tts_start_sk = 2131822275;
    public static final int tts_start_sr = 2131822276;
    public static final int tts_start_tr = 2131822277;
    public static final int tts_start_uk = 2131822278;
    public static final int tts_start_zh_tw = 2131822279;
    /**
     * tts_workout_summary is the last suffixed family, 2131822280 to 2131822305, and its _zh_tw
     * value is one below unit_kg.
     */
    public static final int tts_workout_summary = 2131822280;
    public static final int tts_workout_summary_ar = 2131822281;
    public static final int tts_workout_summary_bg = 2131822282;
    public static final int tts_workout_summary_ca = 2131822283;
    public static final int tts_workout_summary_cs = 2131822284;
    public static final int tts_workout_summary_da = 2131822285;
    public static final int tts_workout_summary_de = 2131822286;
    public static final int tts_workout_summary_el = 2131822287;
    public static final int tts_workout_summary_es = 2131822288;
    public static final int tts_workout_summary_fi = 2131822289;
    public static final int tts_workout_summary_fr = 2131822290;
    public static final int tts_workout_summary_hr = 2131822291;
    public static final int tts_workout_summary_hu = 2131822292;
    public static final int tts_workout_summary_it = 2131822293;
    public static final int tts_workout_summary_ka = 2131822294;
    public static final int tts_workout_summary_nl = 2131822295;
    public static final int tts_workout_summary_pl = 2131822296;
    public static final int tts_workout_summary_pt = 2131822297;
    public static final int tts_workout_summary_pt_br = 2131822298;
    public static final int tts_workout_summary_ro = 2131822299;
    public static final int tts_workout_summary_ru = 2131822300;
    public static final int tts_workout_summary_sk = 2131822301;
    public static final int tts_workout_summary_sr = 2131822302;
    public static final int tts_workout_summary_tr = 2131822303;
    public static final int tts_workout_summary_uk = 2131822304;
    public static final int tts_workout_summary_zh_tw = 2131822305;
    /**
     * Eight unit_ entries run 2131822306 to 2131822313 in letter order: kg, kilometers_per_hour,
     * km, lb, meter, mi, miles_per_hour, yard. kilometers precedes km because 'i' is below 'm',
     * and mi precedes miles_per_hour because it is a prefix.
     */
    public static final int unit_kg = 2131822306;
    public static final int unit_kilometers_per_hour = 2131822307;
    public static final int unit_km = 2131822308;
    public static final int unit_lb = 2131822309;
    public static final int unit_meter = 2131822310;
    public static final int unit_mi = 2131822311;
    public static final int unit_miles_per_hour = 2131822312;
    public static final int unit_yard = 2131822313;
    /**
     * unknown (2131822314) and unknownTrackLength (2131822315) end the unbroken run that began at
     * tts_NoTtsSupport. unit_ sorts before unknown because 'i' is below 'k'.
     */
    public static final int unknown = 2131822314;
    public static final int unknownTrackLength = 2131822315;
    /**
     * wear_service is 2131822317, two above unknownTrackLength, and workout_service follows at
     * 2131822318.
     */
    public static final int wear_service = 2131822317;
    public static final int workout_service = 2131822318;
    public static final int yard_string = 2131822319;
    /**
     * year_picker_description holds the largest value, 2131822320, and sorts after yard_string
     * because 'e' is above 'a'. The table spans 1769 from Rate at 2131820551. The largest value is
     * 15661327 below Integer.MAX_VALUE (2147483647), so every value fits in an int.
     */
    public static final int year_picker_description = 2131822320;
}
