/*
 * Holds an hour/minute picker that works in either 24-hour or 12-hour mode with an AM/PM button.
 * The hour field keeps the 24-hour hour given to setHour or the constructor. In 12-hour mode
 * HourLabel turns it into a 1–12 label and a PM flag. The AM/PM button always shows the label of
 * the other half, which a tap switches to, and an optional listener hears each toggle. A "now"
 * button loads the current time.
 */
package com.drabedex.preference.time;

import app.ui.prefs.R;
import app.marker2.Marker2;
import app.ui.time.format.HourLabel;
import app.util.AppUtils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.drabedex.ui.picker.keyboard.KeyboardView;
import com.drabedex.ui.picker.number.NumberPicker;

import java.util.Calendar;

public class TimePicker extends LinearLayout {

	public NumberPicker hourPicker;
	public NumberPicker minutePicker;
	public Button amPmButton;
	public Button setNowButton;

	/**
	 * 24-hour value from the last setHour or constructor call; picker scrolling does not change
	 * it.
	 */
	public int hour;
	public boolean isPm;
	public boolean is24HourMode;

	public String amLabel;
	public String pmLabel;

	public OnClickListener setNowClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Calendar cal = Calendar.getInstance();
			TimePicker.this.setHour(cal.get(Calendar.HOUR_OF_DAY));
			TimePicker.this.setMinutes(cal.get(Calendar.MINUTE));
			TimePicker.this.hourPicker.invalidate();
			TimePicker.this.minutePicker.invalidate();
		}
	};

	public OnClickListener amPmChangedListener;
	/**
	 * The text is set from the flag before it is flipped; e.g. when PM is on, the button shows PM
	 * and the flag becomes false, which matches updateAmPmText for AM.
	 */
	public OnClickListener amPmClickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			if (isPm){
				amPmButton.setText(pmLabel);
			} else{
				amPmButton.setText(amLabel);
			}
			isPm = !isPm;

			if (amPmChangedListener!=null){
				amPmChangedListener.onClick(v);
			}
		}};

	/**
	 * Shows the opposite half's label: AM while PM is on, PM while it is off.
	 */
	public final void updateAmPmText(){
		if (isPm){
			amPmButton.setText(amLabel);
		}
		else{
			amPmButton.setText(pmLabel);
		}
	}

	public int getMinutes(){
		return minutePicker.getSelectedIndex();
	}

	/**
	 * Only acts when the mode really changes.
	 */
	public void set24TimeMode(boolean en){
		if (en){
			if (!is24HourMode){
				amPmButton.setVisibility(View.GONE);
				hourPicker.setMin(0);
				hourPicker.setMax(23);
				// Rebuilds a 0–23 value from the stored hour and the PM flag; e.g. hour 15 with PM
				// gives 3 + 12 = 15.
				int hourToSet = hour % 12;
				if (isPm){
					hourToSet += 12;
				}
				hourPicker.setSelectedValue(hourToSet);
			}
		} else{
			if (is24HourMode){
				amPmButton.setVisibility(View.VISIBLE);
				HourLabel hourLabel = HourLabel.fromHour(hour);
				hourPicker.setMin(1);
				hourPicker.setMax(12);
				hourPicker.setSelectedValue(hourLabel.hour);
				isPm = hourLabel.isPm;
				updateAmPmText();
			}
		}
		is24HourMode = en;
	}

	/**
	 * In 12-hour mode this also resets the PM flag and button text from the given hour.
	 */
	public void setHour(int hour){
		this.hour = hour;
		if (is24HourMode){
			hourPicker.setSelectedValue(hour);
		}
		else{
			HourLabel hourLabel = HourLabel.fromHour(hour);
			hourPicker.setSelectedValue(hourLabel.hour);
			isPm = hourLabel.isPm;
			updateAmPmText();
		}
	}

	public void setMinutes(int minutes){
		minutePicker.setSelectedValue(minutes);
	}

	public void setOnAmPmChangedListener(OnClickListener listener){
		amPmChangedListener = listener;
	}

	public void setStyle(Marker2 style) {
		AppUtils.setTypefaceWithStyle(this.amPmButton, AppUtils.getRobotoRegularTypeface(getContext()), Typeface.NORMAL);
		AppUtils.setTypefaceWithStyle(this.setNowButton, AppUtils.getRobotoRegularTypeface(getContext()), Typeface.NORMAL);
	}

	/**
	 * Starts at the current hour and minute, following the device's 24-hour setting; the XML
	 * attributes are not passed on.
	 */
	public TimePicker(Context context, AttributeSet attrs) {
		this(
			context,
			Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
			Calendar.getInstance().get(Calendar.MINUTE),
			DateFormat.is24HourFormat(context));
	}

	public TimePicker(Context context, int hour, int minutes, boolean is24hourMode){
		super(context, null);
		this.hour = hour;

		ViewGroup contentLayout = (ViewGroup) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.preference_control_timepicker_material, this, true);
		is24HourMode = is24hourMode;
		amLabel = HourLabel.getAmLabel();
		pmLabel = HourLabel.getPmLabel();

		KeyboardView keyboard = (KeyboardView) contentLayout.findViewById(R.id.timepicker_keyboard);
		hourPicker    = (NumberPicker) contentLayout.findViewById(R.id.timepicker_npHour);
		minutePicker  = (NumberPicker) contentLayout.findViewById(R.id.timepicker_npMinutes);
		amPmButton    = (Button) contentLayout.findViewById(R.id.timepicker_btnAmPm);
		setNowButton  = (Button) contentLayout.findViewById(R.id.timepicker_btnSetNow);
		setNowButton.setOnClickListener(setNowClickListener);

		if (this.is24HourMode) {
			hourPicker.setMin(0);
			hourPicker.setMax(23);
			hourPicker.setSelectedValue(hour);
			amPmButton.setVisibility(View.GONE);
		}
		else{
			HourLabel hourLabel = HourLabel.fromHour(hour);
			isPm = hourLabel.isPm;

			hourPicker.setMin(1);
			hourPicker.setMax(12);
			hourPicker.setSelectedValue(hourLabel.hour);
			updateAmPmText();
		}

		// Minutes run 0–59 in both modes.
		minutePicker.setMin(0);
		minutePicker.setMax(59);
		minutePicker.setSelectedValue(minutes);

		amPmButton.setOnClickListener(amPmClickListener);
	}
}
