package com.sleepbot.datetimepicker.time;

import android.content.Context;
import android.widget.TimePicker;

/**
 * Stand-in for the datetimepicker library's clock face (not served): the framework's TimePicker,
 * read through the library's getHours and getMinutes.
 */
public class RadialPickerLayout extends TimePicker {

    public RadialPickerLayout(Context context) {
        super(context);
    }

    public int getHours() {
        return getHour();
    }

    public int getMinutes() {
        return getMinute();
    }
}
