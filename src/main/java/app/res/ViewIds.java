package app.res;

import app.R;

/**
 * View ids of the battery settings list, the progress overlay and the value label, declared in
 * their layouts.
 */
public final class ViewIds {
    public static final int battery_waring_not_optimized = R.id.battery_waring_not_optimized;
    public static final int battery_waring_not_optimized_icon = R.id.battery_waring_not_optimized_icon;
    public static final int battery_waring_not_optimized_message = R.id.battery_waring_not_optimized_message;
    public static final int battery_waring_not_optimized_settings = R.id.battery_waring_not_optimized_settings;
    public static final int battery_waring_saver = R.id.battery_waring_saver;
    public static final int battery_waring_saver_divider = R.id.battery_waring_saver_divider;
    public static final int battery_waring_saver_icon = R.id.battery_waring_saver_icon;
    public static final int battery_waring_saver_message = R.id.battery_waring_saver_message;
    public static final int battery_waring_saver_settings = R.id.battery_waring_saver_settings;
    public static final int cxBatteryWarning_additionalSettings = R.id.cxBatteryWarning_additionalSettings;
    public static final int cxBatteryWarning_additional_actionIcon = R.id.cxBatteryWarning_additional_actionIcon;
    public static final int cxBatteryWarning_additional_description = R.id.cxBatteryWarning_additional_description;
    public static final int cxBatteryWarning_additional_lay = R.id.cxBatteryWarning_additional_lay;
    public static final int cxBatteryWarning_additional_stateIcon = R.id.cxBatteryWarning_additional_stateIcon;
    public static final int cxBatteryWarning_additional_title = R.id.cxBatteryWarning_additional_title;
    public static final int content = R.id.content;
    public static final int progressBar = R.id.progressBar;
    public static final int progressBarLay = R.id.progressBarLay;
    public static final int progressBarText = R.id.progressBarText;
    public static final int indicator_label = R.id.indicator_label;
    public static final int indicator_value = R.id.indicator_value;
}
