package app.res;

import app.R;

/**
 * Layouts of the battery settings list, the progress overlay, the value label and the picker
 * keyboard, in res/layout.
 */
public final class LayoutIds {
    public static final int drabedex_battery_settings_list = R.layout.drabedex_battery_settings_list;
    public static final int drabedex_battery_settings_list_item = R.layout.drabedex_battery_settings_list_item;
    public static final int drabedex_battery_settings_list_item_divider = R.layout.drabedex_battery_settings_list_item_divider;
    public static final int progressable_container = R.layout.progressable_container;
    public static final int progressable_container_wrap = R.layout.progressable_container_wrap;
    public static final int cx_value_label_view = R.layout.cx_value_label_view;
    public static final int cx_picker_keyboard = R.layout.cx_picker_keyboard;
    public static final int cx_picker_keyboard_small = R.layout.cx_picker_keyboard_small;
}
