/*
 * Holds int identifiers, named after string resources, as public static final fields grouped by
 * name prefix; the class has no behavior of its own. Most fields are initialized with literals,
 * which makes them compile-time constants, so javac copies their values into every class that
 * reads them and changing a value here means recompiling those classes. Seven cx_ttsSelection
 * fields are blank finals assigned in the static initializer instead. They are read at run time,
 * reading one triggers initialization of this class, and they cannot serve as switch case labels
 * or annotation values.
 */
package app.res.string;

public final class StringIds {
    /**
     * These two stand alone, with values 2131821350 and 2131821391 that sit apart from the groups
     * around them, so a range test over neighbouring fields would not cover them.
     */
    public static final int ringtonePreference_selectFile = 2131821350;
    
    public static final int tp_setNow = 2131821391;

    public static final int err_UseDifferentAppToPickAFile = 2131821131;

    /**
     * Declaration order differs from value order here: Rate is 2131820551, RateInfo 2131820552,
     * RateNoThanks 2131820553 and RateRemindMeLater 2131820554. Compare these ids only for
     * equality, never by position in this list.
     */
    public static final int RateInfo = 2131820552;
    public static final int Rate = 2131820551;
    public static final int RateRemindMeLater = 2131820554;
    public static final int RateNoThanks = 2131820553;

    /**
     * The pair takes the consecutive values 2131820916 and 2131820917, in declaration order.
     */
    public static final int btnEulaAccept = 2131820916;
    public static final int btnEulaClose = 2131820917;

    /**
     * The 39 abc_ fields run without a gap from 2131820555 to 2131820593, each one greater than
     * the field above it. Any field's value is therefore 2131820555 plus its index in this block,
     * counting from zero. For example, abc_capital_off is index 6 and holds 2131820561.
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
     * Two lone ids, 2131821361 and 2131821382, that have no neighbours in value among the fields
     * around them.
     */
    public static final int search_menu_title = 2131821361;
    public static final int status_bar_notification_info_overflow = 2131821382;

    /**
     * Here too the values do not follow declaration order. character_counter_pattern (2131820923)
     * comes before character_counter_content_description (2131820922), and the four path_password
     * fields hold 2131821325 to 2131821328, with path_password_strike_through declared first but
     * holding the largest of them.
     */
    public static final int character_counter_pattern = 2131820923;
    public static final int character_counter_content_description = 2131820922;
    public static final int mtrl_chip_close_icon_content_description = 2131821285;
    public static final int password_toggle_content_description = 2131821324;
    public static final int path_password_eye = 2131821325;
    public static final int path_password_strike_through = 2131821328;
    public static final int path_password_eye_mask_strike_through = 2131821326;
    public static final int path_password_eye_mask_visible = 2131821327;

    /**
     * The eight st_ fields fill 2131821373 to 2131821380 with each value used once.
     * st_turnOffDoze_Failed, declared fourth, holds the highest value, 2131821380.
     */
    public static final int st_battery = 2131821373;
    public static final int st_battery_dont_show_again = 2131821374;
    public static final int st_battery_message = 2131821375;
    public static final int st_turnOffDoze_Failed = 2131821380;
    public static final int st_battery_optimization_for_app_off = 2131821376;
    public static final int st_battery_optimization_for_app_on = 2131821377;
    public static final int st_battery_saver_off = 2131821378;
    public static final int st_battery_saver_on = 2131821379;

    /**
     * Three consecutive values, 2131821171 to 2131821173, in declaration order.
     */
    public static final int killActivities_btnGoToDeveloperSettings = 2131821171;
    public static final int killActivities_dialogMessage = 2131821172;
    public static final int killActivities_dialogWarning = 2131821173;

    /**
     * Despite the multiplier names, these fields hold identifiers such as 2131821366, not scale
     * factors, so they must be resolved before any arithmetic. Within each triple the values
     * descend: outer 2131821303, normal 2131821302, inner 2131821301, and likewise text_size
     * 2131821386, 2131821385, 2131821384.
     */
    public static final int selection_radius_multiplier = 2131821366;
    public static final int circle_radius_multiplier = 2131820926;
    public static final int circle_radius_multiplier_24HourMode = 2131820927;
    public static final int ampm_circle_radius_multiplier = 2131820597;
    public static final int numbers_radius_multiplier_outer = 2131821303;
    public static final int numbers_radius_multiplier_normal = 2131821302;
    public static final int numbers_radius_multiplier_inner = 2131821301;
    public static final int text_size_multiplier_outer = 2131821386;
    public static final int text_size_multiplier_normal = 2131821385;
    public static final int text_size_multiplier_inner = 2131821384;

    /**
     * Like every field here, these are int ids rather than typeface names, so they must be
     * resolved to text before they are used as a font family.
     */
    public static final int radial_numbers_typeface = 2131821349;
    public static final int sans_serif = 2131821360;

    public static final int day_of_week_label_typeface = 2131821122;

    /**
     * The summary and title ids are not adjacent (2131821383 and 2131821389); time_placeholder and
     * time_separator below fall between them.
     */
    public static final int summary_logOperations = 2131821383;
    public static final int title_logOperations = 2131821389;

    public static final int time_placeholder = 2131821387;
    public static final int time_separator = 2131821388;

    /**
     * The ids in this group are scattered, from 2131820601 to 2131821164, so none of them can be
     * derived from another.
     */
    public static final int appbar_scrolling_view_behavior = 2131820601;
    public static final int fab_transformation_scrim_behavior = 2131821132;
    public static final int fab_transformation_sheet_behavior = 2131821133;
    public static final int hide_bottom_view_on_scroll_behavior = 2131821164;
    public static final int bottom_sheet_behavior = 2131820613;


    /**
     * drawer_close holds 2131821129 and drawer_open holds 2131821130, one apart.
     */
    public static final int drawer_close = 2131821129;
    public static final int drawer_open = 2131821130;

    public static final int item_is_selected = 2131821168;

    /**
     * year_picker_description, further down, holds 2131822320, the largest value in this class,
     * far above the other picker ids at 2131821123 to 2131821284.
     */
    public static final int day_picker_description = 2131821123;
    public static final int hour_picker_description = 2131821166;
    public static final int minute_picker_description = 2131821284;

    /**
     * select_day to select_year are consecutive, 2131821362 to 2131821365, in declaration order.
     */
    public static final int select_day = 2131821362;
    public static final int select_hours = 2131821363;
    public static final int select_minutes = 2131821364;
    public static final int select_year = 2131821365;
    public static final int year_picker_description = 2131822320;

    /**
     * Adjacent values 2131821125 and 2131821126.
     */
    public static final int deleted_key = 2131821125;
    public static final int done_label = 2131821126;

    public static final int incorrectValue = 2131821167;
    public static final int noSuchEntry = 2131821288;

    /**
     * 2131822315, second only to year_picker_description among the values in this class.
     */
    public static final int unknownTrackLength = 2131822315;

    /**
     * Four consecutive ids, 2131821292 to 2131821295, in declaration order.
     */
    public static final int notificationErrorReporter_ApplicationError = 2131821292;
    public static final int notificationErrorReporter_SqlError_DatabaseError = 2131821293;
    public static final int notificationErrorReporter_SqlError_DiskIOError = 2131821294;
    public static final int notificationErrorReporter_SqlError_UnableToOpenDatabaseFile = 2131821295;

    /**
     * The values are not in declaration order: kilometers is 2131821280, kilometers_per_hour
     * 2131821279 and meter 2131821281.
     */
    public static final int metric_utils_kilometers_string = 2131821280;
    public static final int metric_utils_kilometers_per_hour_string = 2131821279;
    public static final int metric_utils_meter_string = 2131821281;

    public static final int cx_button_add = 2131821040;
    public static final int cx_button_subtract = 2131821041;
    
    /**
     * The four ringtone ids fill 2131821042 to 2131821045, but gettingRingtoneName (2131821043) is
     * declared after notification (2131821044).
     */
    public static final int cx_preferences_ringtone_alarmclock = 2131821042;
    public static final int cx_preferences_ringtone_notification = 2131821044;
    public static final int cx_preferences_ringtone_gettingRingtoneName = 2131821043;
    public static final int cx_preferences_ringtone_search = 2131821045;
    
    /**
     * The five timer ids fill 2131821058 to 2131821062. cx_preferences_timer_millis holds
     * 2131821060, although it is declared fourth.
     */
    public static final int cx_preferences_timer_maxAllowedValue = 2131821058;
    public static final int cx_preferences_timer_maxValueReached = 2131821059;
    public static final int cx_preferences_timer_minAllowedValue = 2131821061;
    public static final int cx_preferences_timer_millis = 2131821060;
    public static final int cx_preferences_timer_smallerValueThanMinValueSet = 2131821062;
    
    /**
     * The twelve sunrisesunset fields fill 2131821046 to 2131821057 with each value used once.
     * NoGpsPermissionInfo, declared last, holds 2131821053.
     */
    public static final int cx_preferences_sunrisesunset_CantCalculateTimeForLocation = 2131821046;
    public static final int cx_preferences_sunrisesunset_CoordinatesWerentSet = 2131821047;
    public static final int cx_preferences_sunrisesunset_Dawn = 2131821048;
    public static final int cx_preferences_sunrisesunset_Dusk = 2131821049;
    public static final int cx_preferences_sunrisesunset_GetCurrentLocation = 2131821050;
    public static final int cx_preferences_sunrisesunset_Latitude = 2131821051;
    public static final int cx_preferences_sunrisesunset_Longitude = 2131821052;
    public static final int cx_preferences_sunrisesunset_Sunrise = 2131821054;
    public static final int cx_preferences_sunrisesunset_Sunset = 2131821055;
    public static final int cx_preferences_sunrisesunset_TurnOnGps = 2131821056;
    public static final int cx_preferences_sunrisesunset_WrongValue = 2131821057;
    public static final int cx_preferences_sunrisesunset_NoGpsPermissionInfo = 2131821053;
    
    /**
     * The six soundSelector ids fill 2131821063 to 2131821068 in an order that differs from their
     * declaration.
     */
    public static final int cx_soundSelector_couldNotDetermineSoundPath = 2131821063;
    public static final int cx_soundSelector_selectedCustomSound = 2131821067;
    public static final int cx_soundSelector_standardSound = 2131821068;
    public static final int cx_soundSelector_customSound = 2131821064;
    public static final int cx_soundSelector_notificationSound = 2131821065;
    public static final int cx_soundSelector_selectSound = 2131821066;

    /**
     * These six fields, and cx_ttsSelection_ttsVoices below, are blank finals. Java requires each
     * blank static final to be definitely assigned exactly once in a static initializer, so
     * dropping one of the assignments at the end of the class, or adding a second one, fails
     * compilation.
     */
    public static final int cx_ttsSelection_ttsState_NotInstalled;
    public static final int cx_ttsSelection_ttsFeature_VeryHighQuality;
    public static final int cx_ttsSelection_ttsFeature_HighQuality;
    public static final int cx_ttsSelection_ttsFeature_Male;
    public static final int cx_ttsSelection_ttsFeature_Female;
    public static final int cx_ttsSelection_ttsState_RequiresInternetConnection;
    /**
     * The 24 cx_ttsSelection fields, counting both the literal and the blank ones, fill 2131821078
     * to 2131821101 with each value used once.
     */
    public static final int cx_ttsSelection_LanguageData = 2131821078;
    public static final int cx_ttsSelection_LanguageDataSummary = 2131821079;
    public static final int cx_ttsSelection_ttsEngineSettings = 2131821092;
    public static final int cx_ttsSelection_OpenDeviceTtsSettings = 2131821081;
    public static final int cx_ttsSelection_PleaseInstallTtsLanguageData = 2131821082;
    public static final int cx_ttsSelection_notSupportedTtsLanguage1 = 2131821089;
    public static final int cx_ttsSelection_notSupportedTtsLanguage2 = 2131821090;
    public static final int cx_ttsSelection_ttsEngine = 2131821091;
    /**
     * Another blank final; it receives 2131821101, the highest value in its group.
     */
    public static final int cx_ttsSelection_ttsVoices;
    public static final int cx_ttsSelection_checkingTtsEngine = 2131821084;
    public static final int cx_ttsSelection_goToDownload = 2131821085;
    public static final int cx_ttsSelection_informToInstallTtsData = 2131821086;
    public static final int cx_ttsSelection_installedLanguages = 2131821087;
    public static final int cx_ttsSelection_noLanguagesInstalled = 2131821088;
    public static final int cx_ttsSelection_availableTtsEngines = 2131821083;
    public static final int cx_ttsSelection_ttsVoice_LanguageNotSupported = 2131821099;
    public static final int cx_ttsSelection_ttsVoice_MissingData = 2131821100;
    public static final int cx_ttsSelection_NoTtsEnginesFound = 2131821080;

    /**
     * The five ttsGeneration ids, 2131821069, 2131821070 and 2131821072 to 2131821074, are
     * declared out of value order.
     */
    public static final int cx_ttsGeneration_connectingToTtsService = 2131821070;
    public static final int cx_ttsGeneration_checkingTtsAudioFiles = 2131821069;
    public static final int cx_ttsGeneration_noTtsSupport = 2131821074;
    public static final int cx_ttsGeneration_lostConnectionWithTtsService = 2131821073;
    public static final int cx_ttsGeneration_dialogMessage = 2131821072;

    /**
     * The two languageState ids are consecutive, 2131821178 and 2131821179, while
     * dow_DaysOfWeekNotSet holds 2131821127.
     */
    public static final int languageState_NEW = 2131821178;
    public static final int languageState_UPDATED = 2131821179;
    public static final int dow_DaysOfWeekNotSet = 2131821127;

    /**
     * The 18 calendar fields run without a gap from 2131821102 to 2131821119 in declaration order,
     * so each value is 2131821102 plus the field's zero-based index. For example,
     * cx_utils_calendar_short_day is index 4 and holds 2131821106.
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
     * The 30 batteryWarning fields fill 2131821010 to 2131821039 with each value used once, but in
     * a shuffled order. For example, cx_batteryWarning_Failed holds 2131821011 yet is declared
     * sixteenth.
     */
    public static final int cx_batteryWarning_BatterySettings = 2131821010;
    public static final int cx_batteryWarning_batteryOptimizationInfo = 2131821012;
    public static final int cx_batteryWarning_optimization_for_app_on = 2131821027;
    public static final int cx_batteryWarning_optimization_for_app_off = 2131821026;
    public static final int cx_batteryWarning_huaweiAppLaunch = 2131821020;
    public static final int cx_batteryWarning_huaweiAppLaunchSummary = 2131821021;
    public static final int cx_batteryWarning_huaweiAndroidPie = 2131821018;
    public static final int cx_batteryWarning_huaweiAndroidPieSummary = 2131821019;
    public static final int cx_batteryWarning_saver_on = 2131821033;
    public static final int cx_batteryWarning_saver_off = 2131821032;
    public static final int cx_batteryWarning_close_app_on_screen_lock = 2131821013;
    public static final int cx_batteryWarning_close_app_on_screen_lock_summary = 2131821014;
    public static final int cx_batteryWarning_deviceSpecificBatterySettings = 2131821015;
    public static final int cx_batteryWarning_deviceSpecificBatterySettingsSummary = 2131821016;
    public static final int cx_batteryWarning_dont_show_again = 2131821017;
    public static final int cx_batteryWarning_Failed = 2131821011;
    public static final int cx_batteryWarning_samsung_title = 2131821031;
    public static final int cx_batteryWarning_samsung_summary = 2131821030;
    public static final int cx_batteryWarning_samsungPowerManagement_title = 2131821029;
    public static final int cx_batteryWarning_samsungPowerManagement_summary = 2131821028;
    public static final int cx_batteryWarning_xiaomi_backgroundSettings = 2131821038;
    public static final int cx_batteryWarning_xiaomi_backgroundSettingsSummary = 2131821039;
    public static final int cx_batteryWarning_xiaomi_autostart = 2131821036;
    public static final int cx_batteryWarning_xiaomi_autostart_summary = 2131821037;
    public static final int cx_batteryWarning_lge_title = 2131821023;
    public static final int cx_batteryWarning_lge_summary = 2131821022;
    public static final int cx_batteryWarning_nokia_title = 2131821025;
    public static final int cx_batteryWarning_nokia_summary = 2131821024;
    public static final int cx_batteryWarning_sony_title = 2131821035;
    public static final int cx_batteryWarning_sony_summary = 2131821034;

    /**
     * The three ids fill 2131820988 to 2131820990, with PleaseDownloadLatestAppVersion, declared
     * last, holding the lowest of them.
     */
    public static final int cx_appExpiration_ThisAppVersionHasExpired = 2131820989;
    public static final int cx_appExpiration_ThisAppVersionWillExpireOn = 2131820990;
    public static final int cx_appExpiration_PleaseDownloadLatestAppVersion = 2131820988;

    /**
     * The eleven appVersionUtils ids fill 2131820999 to 2131821009 with each value used once.
     * ThereIsNoInternetConnection, declared second, holds the highest value, 2131821009.
     */
    public static final int cx_appVersionUtils_CheckingForLatestAppVersion = 2131820999;
    public static final int cx_appVersionUtils_ThereIsNoInternetConnection = 2131821009;
    public static final int cx_appVersionUtils_CurrentAppVersion = 2131821000;
    public static final int cx_appVersionUtils_CurrentAppVersionIsUpToDate = 2131821001;
    public static final int cx_appVersionUtils_Download = 2131821002;
    public static final int cx_appVersionUtils_DownloadingLatestAppVersion = 2131821003;
    public static final int cx_appVersionUtils_DownloadingLatestAppVersionFailed = 2131821004;
    public static final int cx_appVersionUtils_GettingNewAppVersionInfoFailed = 2131821005;
    public static final int cx_appVersionUtils_NewAppVersionAvailable = 2131821008;
    public static final int cx_appVersionUtils_NewAppVersion = 2131821007;
    public static final int cx_appVersionUtils_GoToMarket = 2131821006;

    static {
        // Runs once, when the class is initialized, and gives each of the seven blank finals its
        // value. The order of the assignments does not matter because nothing reads these fields
        // between them. The values 2131821093 to 2131821098 and 2131821101 complete the
        // cx_ttsSelection run.
        cx_ttsSelection_ttsFeature_Female = 2131821093;
        cx_ttsSelection_ttsFeature_HighQuality = 2131821094;
        cx_ttsSelection_ttsFeature_Male = 2131821095;
        cx_ttsSelection_ttsFeature_VeryHighQuality = 2131821096;
        cx_ttsSelection_ttsState_NotInstalled = 2131821097;
        cx_ttsSelection_ttsState_RequiresInternetConnection = 2131821098;
        cx_ttsSelection_ttsVoices = 2131821101;
    }

    /**
     * A public constructor, so the class can be instantiated even though it is final; since every
     * field is static, an instance holds no state of its own.
     */
    public StringIds() { }
}
