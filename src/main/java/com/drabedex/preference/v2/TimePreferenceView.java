/*
 * Shows a Time preference and edits it through a TimePickerDialog opened from the overridden
 * onClick. applyTime is the single path that stores the time, formats the summary with the
 * device's 12- or 24-hour setting and optionally notifies; only a time picked in the dialog
 * notifies. The setters, from Time or from a Date's hour and minute, update silently.
 */
package com.drabedex.preference.v2;

import app.util.AppUtils;

import androidx.fragment.app.FragmentActivity;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;

import app.timepicker.ui.time.TimePickerDialog;

import com.drabedex.units.Time;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;

import java.util.Calendar;
import java.util.Date;

public class TimePreferenceView extends PreferenceView<Time> implements TimePickerDialog.OnTimeSetListener {
    /**
     * Starts at 18:00 so the picker has hours and minutes to open with before any value is set.
     */
    public Time value = Time.fromHoursMinutes(18, 0);

    public TimePreferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showTimePicker() {
        TimePickerDialog dialog = TimePickerDialog.newInstance(
                this,
                value.getHours(),
                value.getMinutes(),
                DateFormat.is24HourFormat(getContext()),
                false);

        dialog.setVibrate(false);
        dialog.closeOnSingleTapMinute = false;
        // Requires the context to be a FragmentActivity, otherwise this cast throws
        // ClassCastException.
        dialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "TIMEPICKER_TAG");
    }

    public Time getValue() {
        return value;
    }

    @Override
    public void onCancel(RadialPickerLayout dialog) {

    }

    @Override
    public void onClick(View v) {
        showTimePicker();
    }

    public void setValue(Time value) {
        applyTime(value, false);
    }

    public void setValue(Date date) {
        Calendar cal = Calendar.getInstance();
        // Only the hour of day and minute in the default time zone are kept; the date and seconds
        // are dropped, so 2:45:30 PM becomes 14:45.
        cal.setTime(date);
        applyTime(Time.fromHoursMinutes(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)), false);
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        applyTime(Time.fromHoursMinutes(hourOfDay, minute), true);
    }

    public final void applyTime(Time value, boolean notify)
    {
        this.value = value;
        // The 12/24-hour choice is read on each call, so the summary follows the device setting at
        // the time of the update.
        setSummary(AppUtils.formatTime(this.value.getHours(), this.value.getMinutes(), Boolean.valueOf(DateFormat.is24HourFormat(getContext()))));
        if(notify)
            notifyValueChanged(this.value);
    }
}
