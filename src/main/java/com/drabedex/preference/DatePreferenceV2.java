/*
 * Keeps a date as epoch milliseconds, shows it as the summary through AppUtils.formatDate, and
 * edits it with a DatePickerDialog that is opened when the preference is clicked. The picker
 * reports back through onDateSet, which stores the new millis, refreshes the summary and notifies
 * the change listener. It reports a dismissal through onDialogDismissed. Both callbacks clear the
 * datePicker field, which onSaveInstanceState uses to tell whether a picker is open. Saving
 * records the committed date and, for an open picker, its selected day, then dismisses it.
 * Restoring reapplies the date and reopens the picker at that day.
 */
package com.drabedex.preference;

import androidx.fragment.app.FragmentActivity;
import app.util.AppUtils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.customview.view.AbsSavedState;

import app.datepicker.ui.date.DatePickerDialog;
import app.promo.listener.PreferenceClickListener;

import java.util.Calendar;

public class DatePreferenceV2 extends Preference implements DatePickerDialog.OnDateSetListener {
    /**
     * A value of 0 counts as unset; showCurrentDatePicker then opens on today's date.
     */
    public long date;
    public DatePickerDialog datePicker;
    /**
     * If either this or maxYear is 0, showDatePicker falls back to 1930 through the current year
     * plus 3.
     */
    public int maxYear;
    public int minYear;

    public DatePreferenceV2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Clicking the preference opens the picker at the stored date.
        setOnPreferenceClickListener(new PreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                DatePreferenceV2.this.showCurrentDatePicker();
                return true;
            }
        });
    }

    public void showDatePickerFor(long millis) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(millis);
        // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH; the month is zero-based, so
        // March is passed as 2.
        showDatePicker(instance.get(1), instance.get(2), instance.get(5));
    }

    public void showCurrentDatePicker() {
        Calendar instance = Calendar.getInstance();
        long currentDate = this.date;
        // A Calendar starts at the current moment, so skipping this for 0 opens the picker on
        // today.
        if (currentDate != 0)
            instance.setTimeInMillis(currentDate);
        showDatePicker(instance.get(1), instance.get(2), instance.get(5));
    }

    public long getDate() {
        return this.date;
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        // An exact class match sends any other state object to the superclass unchanged.
        if (parcelable != null && parcelable.getClass().equals(SavedState.class)) {
            SavedState savedState = (SavedState) parcelable;
            super.onRestoreInstanceState(savedState.getSuperState());
            this.date = savedState.savedDate;
            setSummary(AppUtils.formatDate(this.date, getContext()));
            // The picker reopens at the day it had selected, not at the committed date.
            if (savedState.showingDialog)
                showDatePickerFor(savedState.savedPickerDate);
        } else {
            super.onRestoreInstanceState(parcelable);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.savedDate = this.date;
        DatePickerDialog dialog = this.datePicker;
        if (dialog != null) {
            Calendar calendar = dialog.getSelectedDay().calendar;
            // If the selected day has no calendar, 0 is stored as the picker date.
            savedState.savedPickerDate = calendar != null ? calendar.getTimeInMillis() : 0;
            savedState.showingDialog = this.datePicker.getShowsDialog();
            // The dialog is dismissed and forgotten so that only the restore path reopens it.
            this.datePicker.dismissAllowingStateLoss();
            this.datePicker = null;
        }
        return savedState;
    }

    public void setDate(long date) {
        this.date = date;
        setSummary(AppUtils.formatDate(this.date, getContext()));
    }

    public void showDatePicker(int year, int month, int day) {
        // This preference is passed as the listener, so a chosen date arrives in onDateSet.
        this.datePicker = DatePickerDialog.newInstance(this, year, month, day, false);
        DatePickerDialog dialog = this.datePicker;
        dialog.hapticFeedback = false;
        // With an unset bound, in year Y the picker spans 1930 to Y+3.
        if (this.minYear == 0 || this.maxYear == 0) {
            int currentYear = Calendar.getInstance().get(1);
            this.datePicker.setYearRange(1930, currentYear + 3);
        } else {
            dialog.setYearRange(this.minYear, this.maxYear);
        }
        dialog = this.datePicker;
        // The dialog is kept from closing on a single selection or on cancel.
        dialog.closeOnSelect = false;
        dialog.setCancelable(false);
        // The context must be a FragmentActivity, or this cast throws ClassCastException.
        this.datePicker.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "DATEPICKER_TAG");
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
        // Only year, month and day are replaced, so the stored millis keep the time of day at
        // which the date was chosen. Calendar resolves its fields only at getTimeInMillis, so
        // setting the day after the month causes no interim rollover.
        Calendar instance = Calendar.getInstance();
        instance.set(1, year);
        instance.set(2, month);
        instance.set(5, day);
        this.date = instance.getTimeInMillis();
        setSummary(AppUtils.formatDate(this.date, getContext()));
        SharedPreferences.OnSharedPreferenceChangeListener listener = this.changeListener;
        // The listener gets the shared preferences and this key; it is skipped when no listener is
        // set.
        if (listener != null)
            listener.onSharedPreferenceChanged(sharedPreferences, this.key);
        // Clearing the reference stops a later save from treating the closed picker as open.
        this.datePicker = null;
    }

    @Override
    public void onDialogDismissed(DatePickerDialog dialog) {
        // A dismissal also clears the reference so that saving skips the picker block.
        this.datePicker = null;
    }

    /**
     * Holds the committed date and the open picker's day across recreation.
     */
    public static class SavedState extends AbsSavedState {
        public static final ClassLoaderCreator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
                return new SavedState(parcel, SavedState.class.getClassLoader());
            }

            @Override
            public SavedState createFromParcel(Parcel parcel) {
                return new SavedState(parcel, SavedState.class.getClassLoader());
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        public boolean showingDialog;
        public long savedDate;
        public long savedPickerDate;

        @TargetApi(24)
        public SavedState(Parcel parcel, ClassLoader classLoader) {
            super(parcel, classLoader);
            // Order must match writeToParcel: showingDialog as 1 or 0, then savedDate, then
            // savedPickerDate.
            this.showingDialog = parcel.readInt() == 1;
            this.savedDate = parcel.readLong();
            this.savedPickerDate = parcel.readLong();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeParcelable(getSuperState(), flags);
            parcel.writeInt(this.showingDialog ? 1 : 0);
            parcel.writeLong(this.savedDate);
            parcel.writeLong(this.savedPickerDate);
        }
    }
}
