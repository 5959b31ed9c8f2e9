package com.drabedex.preference;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentActivity;

import app.timepicker.ui.time.TimePickerDialog;

import com.sleepbot.datetimepicker.time.RadialPickerLayout;

import java.util.Calendar;

/**
 * A row holding a time of day, shown in the device's time format; a click opens the time picker
 * at that time, and a picked time is reported to the change listener.
 */
public class TimePreferenceV2 extends Preference implements TimePickerDialog.OnTimeSetListener {
    public int hour;
    public int minute;
    public TimePickerDialog timePickerDialog;

    public TimePreferenceV2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Until a time is picked the row holds the current time of day.
        Calendar now = Calendar.getInstance();
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
        refreshTime();
    }

    public int getHour() {
        return hour;
    }

    public int getMinutes() {
        return minute;
    }

    public void setTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
        refreshTime();
    }

    public void refreshTime() {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        setSummary(DateFormat.getTimeFormat(getContext()).format(time.getTime()));
    }

    @Override
    public void onClicked() {
        showTimePicker(hour, minute);
    }

    public void showTimePicker(int hour, int minute) {
        timePickerDialog = TimePickerDialog.newInstance(this, hour, minute, DateFormat.is24HourFormat(getContext()), false);
        // The context must be a FragmentActivity to host the picker.
        timePickerDialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "TIMEPICKER_TAG");
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        setTime(hourOfDay, minute);
        timePickerDialog = null;
        if (changeListener != null)
            changeListener.onSharedPreferenceChanged(sharedPreferences, key);
    }

    @Override
    public void onCancel(RadialPickerLayout view) {
        timePickerDialog = null;
    }
}
