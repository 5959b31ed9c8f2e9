/*
 * Mirrors the generated R.id values under the same names, so code can find views through these
 * constants with findViewById or by comparing a clicked view's id. Each value is a plain int
 * assigned by the resource build and equal to the id declared in the layout. The numbers can
 * change from one build to the next, so they must not be saved in preferences or databases.
 */
package app.res;

import app.R;

/**
 * View ids of the battery settings list, the progress overlay, the value label and the picker
 * keyboard, declared in their layouts.
 */
public final class ViewIds {
    /**
     * The not-optimized warning row's ids: the unsuffixed one, then its icon, message and settings
     * parts.
     */
    public static final int battery_waring_not_optimized = R.id.battery_waring_not_optimized;
    public static final int battery_waring_not_optimized_icon = R.id.battery_waring_not_optimized_icon;
    public static final int battery_waring_not_optimized_message = R.id.battery_waring_not_optimized_message;
    public static final int battery_waring_not_optimized_settings = R.id.battery_waring_not_optimized_settings;
    /**
     * The saver warning row follows the same pattern and adds a divider id.
     */
    public static final int battery_waring_saver = R.id.battery_waring_saver;
    public static final int battery_waring_saver_divider = R.id.battery_waring_saver_divider;
    public static final int battery_waring_saver_icon = R.id.battery_waring_saver_icon;
    public static final int battery_waring_saver_message = R.id.battery_waring_saver_message;
    public static final int battery_waring_saver_settings = R.id.battery_waring_saver_settings;
    /**
     * Ids of the additional-settings block, all under the cxBatteryWarning prefix.
     */
    public static final int cxBatteryWarning_additionalSettings = R.id.cxBatteryWarning_additionalSettings;
    public static final int cxBatteryWarning_additional_actionIcon = R.id.cxBatteryWarning_additional_actionIcon;
    public static final int cxBatteryWarning_additional_description = R.id.cxBatteryWarning_additional_description;
    public static final int cxBatteryWarning_additional_lay = R.id.cxBatteryWarning_additional_lay;
    public static final int cxBatteryWarning_additional_stateIcon = R.id.cxBatteryWarning_additional_stateIcon;
    public static final int cxBatteryWarning_additional_title = R.id.cxBatteryWarning_additional_title;
    public static final int content = R.id.content;
    /**
     * The progress overlay's bar, its enclosing layout and its text.
     */
    public static final int progressBar = R.id.progressBar;
    public static final int progressBarLay = R.id.progressBarLay;
    public static final int progressBarText = R.id.progressBarText;
    public static final int indicator_label = R.id.indicator_label;
    public static final int indicator_value = R.id.indicator_value;
    /**
     * Picker divider ids run from 0 to 3 with a and b forms; divider0 has only the a and b forms,
     * with no plain divider0.
     */
    public static final int drabedexPicker_divider0a = R.id.drabedexPicker_divider0a;
    public static final int drabedexPicker_divider0b = R.id.drabedexPicker_divider0b;
    public static final int drabedexPicker_divider1 = R.id.drabedexPicker_divider1;
    public static final int drabedexPicker_divider1a = R.id.drabedexPicker_divider1a;
    public static final int drabedexPicker_divider1b = R.id.drabedexPicker_divider1b;
    public static final int drabedexPicker_divider2 = R.id.drabedexPicker_divider2;
    public static final int drabedexPicker_divider2a = R.id.drabedexPicker_divider2a;
    public static final int drabedexPicker_divider2b = R.id.drabedexPicker_divider2b;
    public static final int drabedexPicker_divider3 = R.id.drabedexPicker_divider3;
    public static final int drabedexPicker_divider3a = R.id.drabedexPicker_divider3a;
    public static final int drabedexPicker_divider3b = R.id.drabedexPicker_divider3b;
    /**
     * One id per digit key from 0 to 9, then the back and next keys.
     */
    public static final int key_0 = R.id.key_0;
    public static final int key_1 = R.id.key_1;
    public static final int key_2 = R.id.key_2;
    public static final int key_3 = R.id.key_3;
    public static final int key_4 = R.id.key_4;
    public static final int key_5 = R.id.key_5;
    public static final int key_6 = R.id.key_6;
    public static final int key_7 = R.id.key_7;
    public static final int key_8 = R.id.key_8;
    public static final int key_9 = R.id.key_9;
    public static final int key_back = R.id.key_back;
    public static final int key_next = R.id.key_next;
}
