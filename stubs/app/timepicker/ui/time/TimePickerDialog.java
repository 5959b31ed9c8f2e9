package app.timepicker.ui.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.sleepbot.datetimepicker.time.RadialPickerLayout;

/**
 * Stand-in for the time picker dialog of the datetimepicker library the app bundled (not
 * served): a dialog fragment around the picker in 12 or 24 hour mode. OK reports the hour and
 * minute to onTimeSet; Cancel reports onCancel.
 */
public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);

        void onCancel(RadialPickerLayout view);
    }

    public OnTimeSetListener listener;
    public RadialPickerLayout timePicker;
    public int initialHour;
    public int initialMinute;
    public boolean is24HourMode;
    public boolean vibrate;
    /** Whether a tap on a minute closes the dialog; this picker closes only by its buttons. */
    public boolean closeOnSingleTapMinute;

    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode, boolean vibrate) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.listener = listener;
        dialog.initialHour = hourOfDay;
        dialog.initialMinute = minute;
        dialog.is24HourMode = is24HourMode;
        dialog.vibrate = vibrate;
        return dialog;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
        if (timePicker != null)
            timePicker.setHapticFeedbackEnabled(vibrate);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        timePicker = new RadialPickerLayout(getActivity());
        timePicker.setIs24HourView(is24HourMode);
        timePicker.setHour(initialHour);
        timePicker.setMinute(initialMinute);
        timePicker.setHapticFeedbackEnabled(vibrate);
        return new AlertDialog.Builder(getActivity())
                .setView(timePicker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null)
                            listener.onTimeSet(timePicker, timePicker.getHours(), timePicker.getMinutes());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null)
                            listener.onCancel(timePicker);
                    }
                })
                .create();
    }
}
