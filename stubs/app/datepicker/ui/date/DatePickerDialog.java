/*
 * The framework DatePicker in an AlertDialog takes the place of the library's own picker views, so
 * the look and the moments that count as a selection follow the framework widget.
 */
package app.datepicker.ui.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Stand-in for the date picker dialog of the datetimepicker library the app bundled (not served):
 * a dialog fragment around the framework's DatePicker within a range of years. A day picked with
 * closeOnSelect, or confirmed with OK, goes to the listener's onDateSet; any close of the dialog
 * is reported to onDialogDismissed.
 */
public class DatePickerDialog extends DialogFragment implements DatePicker.OnDateChangedListener {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog dialog, int year, int month, int day);

        void onDialogDismissed(DatePickerDialog dialog);
    }

    /** The day the picker shows. */
    public static class CalendarDay {
        public Calendar calendar;

        public CalendarDay(Calendar calendar) {
            this.calendar = calendar;
        }
    }

    public OnDateSetListener listener;
    public final Calendar selected = Calendar.getInstance();
    public boolean hapticFeedback;
    public boolean closeOnSelect = true;
    public int minYear = 1900;
    public int maxYear = 2100;
    public DatePicker datePicker;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int month, int day, boolean hapticFeedback) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.selected.set(year, month, day);
        dialog.hapticFeedback = hapticFeedback;
        return dialog;
    }

    public void setYearRange(int minYear, int maxYear) {
        if (maxYear < minYear)
            throw new IllegalArgumentException("Year end must be larger than year start");
        this.minYear = minYear;
        this.maxYear = maxYear;
    }

    public CalendarDay getSelectedDay() {
        return new CalendarDay(selected);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        datePicker = new DatePicker(getActivity());
        Calendar min = Calendar.getInstance();
        min.set(minYear, Calendar.JANUARY, 1, 0, 0, 0);
        Calendar max = Calendar.getInstance();
        max.set(maxYear, Calendar.DECEMBER, 31, 23, 59, 59);
        datePicker.setMinDate(min.getTimeInMillis());
        datePicker.setMaxDate(max.getTimeInMillis());
        datePicker.init(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH), this);
        datePicker.setHapticFeedbackEnabled(hapticFeedback);
        return new AlertDialog.Builder(getActivity())
                .setView(datePicker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deliverDate();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        selected.set(year, month, day);
        if (closeOnSelect) {
            deliverDate();
            dismiss();
        }
    }

    public void deliverDate() {
        if (listener != null)
            listener.onDateSet(this, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null)
            listener.onDialogDismissed(this);
    }
}
