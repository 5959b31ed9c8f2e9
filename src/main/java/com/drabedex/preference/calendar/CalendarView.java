/*
 * Holds a month calendar widget built from an inflated layout: a title, back and forward arrows,
 * and two arrays of day cells. One array is for the shown month and one is for days of another
 * month. Each cell carries a DayInfo tag, and DayMarker, DaySelector and the painters read and
 * style cells through the getters. Selected days are kept as millisecond values set to noon, and
 * each one is mirrored by a RepeatedDay built for the current repeat mode. SelectionHelper's
 * min/max range is kept in step. The constructor creates the lists before the helpers, because
 * those helpers receive this view and read its state.
 */
package com.drabedex.preference.calendar;

import app.text.TextBuilder;
import app.ui.prefs.R;
import app.ui.prefs.calendar.CalendarColors;
import app.ui.prefs.calendar.DayInfo;
import app.ui.prefs.calendar.DayNotFoundException;
import app.ui.prefs.calendar.RepeatSettings;
import app.ui.prefs.calendar.WeekStartHelper;
import app.ui.prefs.calendar.paint.CurrentMonthDayPainter;
import app.ui.prefs.calendar.paint.DayMarker;
import app.ui.prefs.calendar.paint.DaySelector;
import app.ui.prefs.calendar.paint.OtherMonthDayPainter;
import app.ui.prefs.calendar.selection.SelectionHelper;
import app.ui.prefs.calendar.selection.callback.SelectableDayCallback;
import app.ui.prefs.calendar.selection.repeat.CyclicRepeatedDay;
import app.ui.prefs.calendar.selection.repeat.MonthlyRepeatedDay;
import app.ui.prefs.calendar.selection.repeat.RepeatedDay;
import app.ui.theme.colors.MarkerColors;
import app.util.AppUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CalendarView extends LinearLayout {

	public LinearLayout	contentLayout;
	public TableLayout	calendarTable;
	public TextView		monthText;

	/**
	 * Shown month, held at day 1 at noon from the constructor on; adding whole months keeps that
	 * day and time.
	 */
	public Calendar currentCalendar;

	public int currentMonth;
	public int currentYear;

	public int initialMonth;
	public int initialYear;

	public RepeatSettings repeatMode = RepeatSettings.CYCLIC;
	public int repeatOffset          = 0;

	public CalendarColors calendarColors;
	public CurrentMonthDayPainter currentMonthDayPainter;
	public OtherMonthDayPainter   otherMonthDayPainter;
	public DaySelector daySelector;
	public List<RepeatedDay> repeatedDays;
	public List<Long>        selectedDays;
	public DayMarker         dayMarker;
	public WeekStartHelper   startDayConfig;
	public SelectionHelper   selectionHelper;
	public SelectableDayCallback selectableDayCallback;
	public TextView[] calendarDays;
	public TextView[] previousCalendarDays;
	public static final String CALENDAR_TAG = TextBuilder.concat("cxPref", "_Calendar");

	public static void updateMonthName(CalendarView calendar, Calendar cal) {
		calendar.setMonthName(cal);
	}

	/**
	 * "LLLL" is the standalone full month name in the default locale, followed by the four-digit
	 * year.
	 */
	private void setMonthName(Calendar cal) {
		SimpleDateFormat sdf = new SimpleDateFormat("LLLL yyyy");
		monthText.setText(sdf.format(new Date(cal.getTimeInMillis())));
	}

	/**
	 * Steps back one month, then copies the new month and year into the int fields so they match
	 * currentCalendar before the week-start helper and the title are refreshed.
	 */
	public View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			currentCalendar.add(Calendar.MONTH, -1);
			currentMonth = currentCalendar.get(Calendar.MONTH);
			currentYear = currentCalendar.get(Calendar.YEAR);
			startDayConfig.refresh(currentCalendar);
			updateMonthName(CalendarView.this, currentCalendar);
		}
	};

	public View.OnClickListener forwardClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			currentCalendar.add(Calendar.MONTH, 1);
			currentMonth = currentCalendar.get(Calendar.MONTH);
			currentYear = currentCalendar.get(Calendar.YEAR);
			startDayConfig.refresh(currentCalendar);
			updateMonthName(CalendarView.this, currentCalendar);
		}
	};

	/*
	|--------------------------------------------------------------------------
	| Getters
	|--------------------------------------------------------------------------
	|
	*/
	public DayInfo getPreviousDayInfo(int day) {
		return getDayInfo(day, false);
	}

	/**
	 * The upper bound is the real length of the shown month, so in a 28-day February, day 29
	 * throws even if a cell exists at that index.
	 */
	public TextView getCurrentDayView(int day) throws DayNotFoundException {
		if (day <= 0 || day > this.currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			throw new DayNotFoundException(day);
		}

		// Cells are stored zero-based, so day 1 is index 0.
		TextView dayOnCalendar = calendarDays[day - 1];
		if (null == dayOnCalendar) {
			throw new DayNotFoundException(day);
		}

		return dayOnCalendar;
	}

	public DayInfo getCurrentDayInfo(int day) {
		return getDayInfo(day, true);
	}

	public CalendarColors getCalendarColors() {
		return calendarColors;
	}

	public TextView[] getCalendarDays() {
		return calendarDays;
	}

	public Calendar getCurrentCalendar() {
		return this.currentCalendar;
	}

	public CurrentMonthDayPainter getCurrentMonthDayPainter() {
		return currentMonthDayPainter;
	}

	public OtherMonthDayPainter getOtherMonthDayPainter() {
		return otherMonthDayPainter;
	}

	public TextView[] getPreviousCalendarDays() {
		return previousCalendarDays;
	}

	/**
	 * When the list is null, a new empty list is returned and not stored, so adding to it changes
	 * nothing here.
	 */
	public List<RepeatedDay> getRepeatedDays() {
		if (this.repeatedDays == null) {
			return new ArrayList<RepeatedDay>();
		} else {
			return this.repeatedDays;
		}
	}

	/**
	 * Sorts the live list in place, then copies it into a primitive array in ascending order.
	 */
	public long[] getSelectedDays() {
		if (this.selectedDays == null)
			return new long[] {};
		Collections.sort(this.selectedDays);
		if (this.selectedDays == null) {
			return new long[] {};
		} else {
			long[] selectedDays = new long[this.selectedDays.size()];
			for (int i = 0; i < selectedDays.length; i++) {
				selectedDays[i] = this.selectedDays.get(i).longValue();
			}
			return selectedDays;
		}
	}

	/**
	 * Sorts in place and returns the live list itself, so callers that change it change this
	 * view's selection.
	 */
	public List<Long> getSelectedDaysList() {
		if (this.selectedDays == null) {
			return new ArrayList<Long>();
		} else {
			Collections.sort(this.selectedDays);
			return this.selectedDays;
		}
	}

	/*
	|--------------------------------------------------------------------------
	| Setters
	|--------------------------------------------------------------------------
	|
	*/
	public void setCalendarDays(TextView[] calendarDays) {
		this.calendarDays = calendarDays;
	}

	/**
	 * Rebuilds the colour set from the marker colours, recolours the title right away, and has the
	 * week-start helper refresh with the new colours.
	 */
	public void setColors(MarkerColors colors) {
		this.calendarColors = new CalendarColors(colors, getContext());

		this.monthText.setTextColor(this.calendarColors.textColor);

		this.startDayConfig.refresh();
	}

	public void setPreviousCalendarDays(TextView[] previousCalendarDays) {
		this.previousCalendarDays = previousCalendarDays;
	}

	public void setSelectableDay(SelectableDayCallback selectableDayCallback) {
	}

	/**
	 * Replaces the whole selection and all repeated days. A null input leaves everything as it
	 * was.
	 */
	public void setSelectedDays(long[] selectedDays) {
		if (selectedDays == null)
			return;
		this.clearSelection();
		this.repeatedDays.clear();
		Calendar cal = Calendar.getInstance();
		for (int i = 0; i < selectedDays.length; i++) {
			cal.setTimeInMillis(selectedDays[i]);
			// Each day is moved to noon, and the normalised value is written back into the
			// caller's array, so the input array is changed.
			AppUtils.setToNoon(cal);

			selectedDays[i] = cal.getTimeInMillis();
			this.selectedDays.add(selectedDays[i]);
			String selectMessage = "Select day: " + AppUtils.formatCalendarDate(cal, getContext());

			// The range is widened day by day; e.g. with inputs at noon on the 3rd, 1st and 5th,
			// the max ends at the 5th and the min at the 1st.
			if ((selectedDays[i]) >= this.selectionHelper.range.maxSelected){
				this.selectionHelper.range.maxSelected = this.selectedDays.get(i);
			}

			// A min of 0 means the range is empty, because clearSelection resets it to 0; so the
			// first day always sets the min.
			if (
				(selectedDays[i]) <= this.selectionHelper.range.minSelected ||
					this.selectionHelper.range.minSelected == 0
				){
				this.selectionHelper.range.minSelected = this.selectedDays.get(i);
			}
		}
		// Repeated days are built from the noon-normalised values only after the loop.
		this.addRepeatedDays(selectedDays);
		this.updateDayStyles();
	}

	public void setStartDay(int startDay) {
		this.startDayConfig.startDayEnabled = true;
		this.startDayConfig.startDay = startDay;
		// Aligns using the calendar the helper itself points at, then repaints the selection.
		this.startDayConfig.alignToWeekStart(this.startDayConfig.calendarView.getCurrentCalendar());
		this.paintSelectedDays();
	}

	/*
	|--------------------------------------------------------------------------
	| Methods
	|--------------------------------------------------------------------------
	|
	*/
	public TextView getDayView(DayInfo dayInfo) throws DayNotFoundException {
		// Empty infos have no cell; day 0 is reported for them.
		if (dayInfo.isEmpty) {
			throw new DayNotFoundException(0);
		} else if (dayInfo.isCurrentMonth) {
			return getCurrentDayView(dayInfo.day);
		} else {
			return this.getPreviousDayView(dayInfo.day);
		}
	}

	/**
	 * Uses getMaximum (31 for the Gregorian calendar), not the month's length, because the
	 * other-month array may hold more cells. Days with no cell reach markDay as an empty DayInfo
	 * rather than throwing.
	 */
	public void updateDayStyles() {
		int maxCalendarDay = this.currentCalendar.getMaximum(Calendar.DAY_OF_MONTH);
		long today = this.selectionHelper.getTodayMillis();
		for (int i = 1; i <= maxCalendarDay; i++) {
			this.dayMarker.markDay(this.getCurrentDayInfo(i), today);
			this.dayMarker.markDay(this.getPreviousDayInfo(i), today);
		}
		// Selection is painted last so it lies on top of the plain day marking.
		this.paintSelectedDays();
	}

	public final void paintSelectedDays() {
		// Only days the selector still reports as selected are painted, using the selected colour.
		for (int i = 0; i < selectedDays.size(); i++){
			if (this.daySelector.isSelected(selectedDays.get(i))) {
				this.daySelector.updateDay(
					this.selectedDays.get(i), true, this.getCalendarColors().selectedColor);
			}
		}

	}

	public void removeSelectedDay(long day) {
		// The long is boxed, so this removes by value, not by index.
		this.selectedDays.remove(day);

		// the same day may be stored shifted by an hour either way
		long[] variousDaysIterations = {
			day,
			day + (1000 * 3600),
			day - (1000 * 3600)
		};

		this.selectedDays.remove(variousDaysIterations[1]);
		this.selectedDays.remove(variousDaysIterations[2]);

		// Walks backwards so removing an entry does not skip the next one; the break keeps one
		// index from being removed twice when several variants match.
		for (int i = this.repeatedDays.size() - 1; i >= 0; i--){
			for (int j = 0; j < variousDaysIterations.length; j++){
				if (this.repeatedDays.get(i).matchDay(variousDaysIterations[j]).matched) {
					this.repeatedDays.remove(i);
					break;
				}
			}
		}
	}

	/*
	|--------------------------------------------------------------------------
	| Helpers
	|--------------------------------------------------------------------------
	|
	*/
	public TextView getPreviousDayView(int day) throws DayNotFoundException {
		// Bounds use 31, not the shown month's length, because this array holds other-month cells.
		if (day <= 0 || day > this.currentCalendar.getMaximum(Calendar.DAY_OF_MONTH)) {
			throw new DayNotFoundException(day);
		}

		TextView dayOnCalendar = this.previousCalendarDays[day - 1];
		if (null == dayOnCalendar) {
			throw new DayNotFoundException(day);
		}

		return dayOnCalendar;
	}

	/**
	 * Returns an empty DayInfo, never null, when the cell is missing, out of range, or untagged,
	 * so callers can pass the result on without checks.
	 */
	public DayInfo getDayInfo(int day, boolean isCurrentMonth) {
		TextView dayView;
		try {
			if (isCurrentMonth) {
				dayView = this.getCurrentDayView(day);
			} else {
				dayView = this.getPreviousDayView(day);
			}
		} catch (DayNotFoundException e) {
			return new DayInfo(true);
		}
		DayInfo dayInfo = (DayInfo)dayView.getTag();
		if (null == dayInfo) {
			return new DayInfo(true);
		} else {
			return dayInfo;
		}
	}

	/**
	 * Resetting min and max to 0 marks the range as empty; setSelectedDays depends on this.
	 */
	public void clearSelection() {
		this.selectedDays.clear();
		this.selectionHelper.range.minSelected = 0;
		this.selectionHelper.range.maxSelected = 0;
	}

	/**
	 * Only the cyclic and monthly modes add entries; any other mode adds none.
	 */
	public final void addRepeatedDays(long[] selectedDays) {
		if (this.repeatMode == RepeatSettings.CYCLIC) {
			for (int i = 0; i < selectedDays.length; i++) {
				this.repeatedDays.add(new CyclicRepeatedDay(selectedDays[i], this.repeatOffset));
			}
		} else if (this.repeatMode == RepeatSettings.MONTHLY) {
			for (int i = 0; i < selectedDays.length; i++) {
				this.repeatedDays.add(new MonthlyRepeatedDay(selectedDays[i], this.repeatOffset));
			}
		}
	}

	/**
	 * Duplicates are ignored. This does not widen the min/max range or restyle cells.
	 */
	public void addSelectedDay(long selectedDay) {
		if (this.selectedDays.contains(selectedDay)) {
			return;
		}
		this.selectedDays.add(selectedDay);
		this.addRepeatedDays(new long[] {
			selectedDay
		});
	}

	/*
	|--------------------------------------------------------------------------
	| Constructor
	|--------------------------------------------------------------------------
	|
	*/
	public CalendarView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(VERTICAL);

		this.selectedDays = new ArrayList<Long>();
		this.repeatedDays = new ArrayList<RepeatedDay>();

		LayoutInflater inflater =
			(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Attaches the layout to this view, so the returned root is used to find the child views.
		this.contentLayout = (LinearLayout)inflater.inflate(
			R.layout.preference_control_calendar, this, true);

		this.calendarTable = (TableLayout)this.contentLayout.findViewById(R.id.calendar_layCalendar);

		ImageView buttonBack = (ImageView) contentLayout.findViewById(R.id.calendar_imgBack);
		buttonBack.setOnClickListener(backClickListener);

		ImageView buttonFw = (ImageView) contentLayout.findViewById(R.id.calendar_imgForward);
		buttonFw.setOnClickListener(forwardClickListener);

		this.monthText = (TextView)contentLayout.findViewById(R.id.calendar_txtMonth);

		this.currentCalendar = Calendar.getInstance();
		this.calendarColors  = new CalendarColors(getContext());
		this.currentMonthDayPainter = new CurrentMonthDayPainter(false, this);
		this.otherMonthDayPainter   = new OtherMonthDayPainter(false, this);
		this.daySelector   = new DaySelector(this);
		this.dayMarker     = new DayMarker(this);
		this.startDayConfig  = new WeekStartHelper(false, this);
		this.selectionHelper = new SelectionHelper(this);

		// The title is set before the calendar is moved to day 1; only the month and year are
		// shown.
		setMonthName(this.currentCalendar);

		this.currentCalendar.get(Calendar.DAY_OF_MONTH);

		// The starting month is stored twice: once as the month being shown and once as the fixed
		// initial month.
		this.currentYear  = this.initialYear  = this.currentCalendar.get(Calendar.YEAR);
		this.currentMonth = this.initialMonth = this.currentCalendar.get(Calendar.MONTH);

		// Day 1 at noon is the anchor the arrow listeners rely on when adding months.
		this.currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
		AppUtils.setToNoon(this.currentCalendar);
		this.startDayConfig.refresh();
		this.startDayConfig.refresh(this.currentCalendar);
	}
}
