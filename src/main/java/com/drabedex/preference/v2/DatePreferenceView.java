/*
 * Shows a Date as a preference row and edits it through a DatePickerDialog. A tap on the row
 * reaches the overridden onClick, which opens the dialog seeded from value, or from today when
 * value is null. Picking a date stores it in value, rewrites the summary with the context's locale
 * date format and notifies listeners. setValue only updates value and the summary and does not
 * notify.
 */
package com.drabedex.preference.v2;

import androidx.fragment.app.FragmentActivity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.datepicker.ui.date.DatePickerDialog;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePreferenceView extends PreferenceView<Date> implements DatePickerDialog.OnDateSetListener {
    public final DateFormat dateFormat;
    public       Date       value;

    /**
     * Bounds passed to setYearRange when the dialog opens; change them before showDatePicker for
     * them to apply.
     */
    public int maxYear = 2028;
    public int minYear = 1985;

    public DatePreferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dateFormat = android.text.format.DateFormat.getDateFormat(context);
    }

    public void showDatePicker() {
        Calendar cal = Calendar.getInstance();

        if (value != null)
            cal.setTime(value);

        DatePickerDialog dialog = DatePickerDialog.newInstance(
                this,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH),
                false);

        dialog.hapticFeedback = false;
        dialog.setYearRange(minYear, maxYear);
        dialog.closeOnSelect = false;
        // Requires the view's context to be a FragmentActivity, otherwise this cast throws
        // ClassCastException.
        dialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "DATEPICKER_TAG");
    }

    public Date getValue() {
        return value;
    }

    @Override
    public void onDialogDismissed(DatePickerDialog dialog) {

    }

    @Override
    public void onClick(View v) {
        showDatePicker();
    }

    public void setValue(Date value) {
        this.value = value;
        setSummary(dateFormat.format(this.value));
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        // The Calendar starts at the current instant and only year, month and day are replaced, so
        // the stored Date keeps the current time of day; monthOfYear is zero-based, so 0 means
        // January.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        value = cal.getTime();
        setSummary(dateFormat.format(value));
        notifyValueChanged(value);
    }

}
