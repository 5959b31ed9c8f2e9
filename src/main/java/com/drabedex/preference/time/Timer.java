/*
 * Holds a duration picker with hour, minute and second wheels from the platform NumberPicker and a
 * millisecond wheel from a custom picker. The millisecond wheel is limited to quarter seconds. The
 * constructor inflates the layout, sets the label texts and then sets the ranges: hours 0–23,
 * minutes 0–59, seconds 0–59. The setters can later narrow those ranges, hide the minutes, or stop
 * the seconds from reaching zero when they are the only unit shown.
 */
package com.drabedex.preference.time;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.picker.number.NumberValues;
import app.ui.prefs.R;

import com.drabedex.ui.picker.number.CustomNumberPicker;

public class Timer extends LinearLayout {

	public NumberPicker hoursPicker;
	public NumberPicker minutesPicker;
	public NumberPicker secondsPicker;
	public CustomNumberPicker millisPicker;

	/**
	 * Fills each unit label and the min/max captions from string resources after inflation.
	 */
	public void updateLabels() {
		TextView finalTextView = (TextView)findViewById(R.id.timer_txtHours);
		finalTextView.setText(getContext().getString(R.string.cx_utils_calendar_short_hours));
		finalTextView = (TextView)findViewById(R.id.timer_txtMinutes);
		finalTextView.setText(getContext().getString(R.string.cx_utils_calendar_short_minutes));
		finalTextView = (TextView)findViewById(R.id.timer_txtSeconds);
		finalTextView.setText(getContext().getString(R.string.cx_utils_calendar_short_seconds));

		finalTextView = (TextView)findViewById(R.id.timer_txtMillis);
		finalTextView.setText(getContext().getString(R.string.cx_preferences_timer_millis));

		finalTextView = (TextView)findViewById(R.id.timer_txtMaxAllowedValue);
		finalTextView.setText(getContext().getString(R.string.cx_preferences_timer_maxAllowedValue));

		finalTextView = (TextView)findViewById(R.id.timer_txtMinAllowedValue);
		finalTextView.setText(getContext().getString(R.string.cx_preferences_timer_minAllowedValue));
	}

	public int getMillis(){
		return millisPicker.getValue();
	}

	public int getMinutes(){
		return minutesPicker.getValue();
	}

	public int getSeconds(){
		return secondsPicker.getValue();
	}

	public void setHour(int hour){
		hoursPicker.setValue(hour);
	}

	/**
	 * A maximum of 0 hides the minutes row and wheel instead of setting a 0..0 range; the old
	 * maximum stays.
	 */
	public void setMaxMinutes(int maxMinutes){
		if (maxMinutes==0){
			setMinutesVisible(false);
		} else{
			minutesPicker.setMaxValue(maxMinutes);
		}
	}

	public void setMaxSeconds(int maxSeconds){
		secondsPicker.setMaxValue(maxSeconds);
	}

	/**
	 * The long is cast to int before it is passed to the custom picker.
	 */
	public void setMillis(long millis){
		millisPicker.setSelectedValue((int)millis);
	}

	public void setMinutes(int minutes){
		minutesPicker.setValue(minutes);
	}

	public void setMinutesVisible(boolean isVisible){
		// Both the row container and the wheel are hidden or shown together; setSeconds checks the
		// wheel's visibility.
		findViewById(R.id.timer_layMinutes).setVisibility(isVisible ? VISIBLE : GONE);
		minutesPicker.setVisibility(isVisible ? VISIBLE : GONE);
	}

	public void setSeconds(int seconds){
		// When hours and minutes are both hidden, the seconds' minimum becomes 1, so the timer
		// cannot be set to zero.
		if (this.hoursPicker.getVisibility() == GONE && this.minutesPicker.getVisibility() == GONE)
			this.secondsPicker.setMinValue(1);
		// Values above the maximum are clamped; e.g. with a maximum of 30, a request for 45 sets
		// 30.
		if (seconds > this.secondsPicker.getMaxValue())
			seconds = this.secondsPicker.getMaxValue();
		secondsPicker.setValue(seconds);
	}

	public Timer(final Context context, AttributeSet attrs) {
		// The XML attributes are not used; the timer starts at 0 h 5 min 0 s 0 ms.
		this(context, 0, 5, 0, 0);
	}

	public Timer(Context context, int hour, int minutes, int seconds, int millis) {
		super(context, null);

		LinearLayout contentLayout = (LinearLayout)((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.preference_control_timer, this, true);
		this.hoursPicker   = (NumberPicker)contentLayout.findViewById(R.id.timer_npHour);
		this.minutesPicker = (NumberPicker)contentLayout.findViewById(R.id.timer_npMinutes);
		this.secondsPicker = (NumberPicker)contentLayout.findViewById(R.id.timer_npSeconds);
		this.millisPicker  = (CustomNumberPicker)contentLayout.findViewById(R.id.timer_npMillis);
		updateLabels();
		hoursPicker.setMinValue(0);
		hoursPicker.setMaxValue(23);
		hoursPicker.setValue(hour);
		minutesPicker.setMinValue(0);
		minutesPicker.setMaxValue(59);
		minutesPicker.setValue(minutes);
		secondsPicker.setMinValue(0);
		secondsPicker.setMaxValue(59);
		secondsPicker.setValue(seconds);
		// Milliseconds can only be one of the four quarter-second values.
		this.millisPicker.setAdapter(new NumberValues(new Integer[]{ 0, 250, 500, 750 }));
		this.millisPicker.setSelectedValue(millis);
	}
}
