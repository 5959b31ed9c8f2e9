package app.timepicker.widget.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.sleepbot.datetimepicker.time.RadialPickerLayout;

/**
 * Stand-in for the datetimepicker library's time picker dialog (not served). It shows the
 * platform's time picker; OK reports the picked hour and minute to the listener, Cancel reports
 * the cancel. With closeOnSingleTapMinute a change of the minute picks the time at once.
 */
public class TimePickerDialog extends DialogFragment
{
    public interface OnTimeSetListener
    {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);

        void onCancel(RadialPickerLayout view);
    }

    public OnTimeSetListener listener;
    public int     hourOfDay;
    public int     minute;
    public boolean is24HourMode;
    public boolean vibrate;
    public boolean closeOnSingleTapMinute = true;
    public RadialPickerLayout picker;

    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode, boolean vibrate)
    {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.listener = listener;
        dialog.hourOfDay = hourOfDay;
        dialog.minute = minute;
        dialog.is24HourMode = is24HourMode;
        dialog.vibrate = vibrate;
        return dialog;
    }

    public void setVibrate(boolean vibrate)
    {
        this.vibrate = vibrate;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        picker = new RadialPickerLayout(getActivity());
        picker.setIs24HourView(is24HourMode);
        picker.setCurrentHour(hourOfDay);
        picker.setCurrentMinute(minute);
        picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener()
        {
            @Override
            public void onTimeChanged(TimePicker view, int hour, int newMinute)
            {
                if (vibrate)
                    view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                boolean minuteTapped = newMinute != minute;
                hourOfDay = hour;
                minute = newMinute;
                if (minuteTapped && closeOnSingleTapMinute)
                {
                    deliver();
                    dismiss();
                }
            }
        });

        return new AlertDialog.Builder(getActivity())
                .setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        deliver();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        cancelled();
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        cancelled();
    }

    public void cancelled()
    {
        if (listener != null)
            listener.onCancel(picker);
    }

    public void deliver()
    {
        if (listener != null)
            listener.onTimeSet(picker, picker.getCurrentHour(), picker.getCurrentMinute());
    }
}
