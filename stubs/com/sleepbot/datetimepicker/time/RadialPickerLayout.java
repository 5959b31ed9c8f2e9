package com.sleepbot.datetimepicker.time;

import android.content.Context;
import android.widget.TimePicker;

/**
 * Stand-in for the datetimepicker library's radial clock face (not served): the platform's time
 * picker takes its place inside the stand-in TimePickerDialog.
 */
public class RadialPickerLayout extends TimePicker
{
    public RadialPickerLayout(Context context)
    {
        super(context);
    }
}
