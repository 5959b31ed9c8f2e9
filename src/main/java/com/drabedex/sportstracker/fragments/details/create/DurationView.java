/*
 * A preference row that edits a duration, held in milliseconds, through hours, minutes and seconds
 * pickers in a dialog. The summary is formatted from whole seconds. onBindDialogView splits the
 * stored value into the pickers. onDialogClosed, on a positive result, recombines the pickers into
 * milliseconds, notifies listeners and refreshes the summary.
 */
package com.drabedex.sportstracker.fragments.details.create;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;

import app.preference.types.TitledPreferenceView;
import app.report.format.UnitFormatter;
import app.tracker.control.AppContextImpl;
import app.strings.IdRes;
import app.strings.LayoutRes;

public class DurationView extends TitledPreferenceView<Long> {
    public Pickers pickers;
    /**
     * Milliseconds, 0 by default; the summary and the pickers both drop any sub-second remainder.
     */
    public long duration;

    public DurationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(LayoutRes.bt_xzrmnrsf_vlvw_2);
        settings.useCustomLayout = true;

        updateSummary();
    }

    public final void updateSummary() {
        // Integer division truncates, so 61,999 ms is formatted as 61 seconds.
        setSummary(UnitFormatter.formatSeconds(duration / 1000));
    }

    public long getValue() {
        return duration;
    }

    /**
     * Updates only the summary; listeners are not notified.
     */
    public void setValue(long value) {
        this.duration = value;
        updateSummary();
    }

    @Override
    public void onBindDialogView(View view) {
        pickers = new Pickers(view);

        pickers.hoursPicker.setMinValue(0);
        pickers.hoursPicker.setMaxValue(24);

        AppContextImpl.getInstance(getContext());
        pickers.minutesPicker.setMinValue(0);
        pickers.minutesPicker.setMaxValue(59);

        // Only the maximum is set here; the minimum is NumberPicker's default of 0.
        pickers.secondsPicker.setMaxValue(59);

        // Breaks milliseconds into h/m/s. Hours are capped at 24, the picker's maximum, e.g.
        // 90,061 s (25 h 1 min 1 s) shows as 24:01:01.
        long totalSeconds = this.duration / 1000;
        int seconds = (int) (totalSeconds % 60);
        int minutes = (int) ((totalSeconds / 60) % 60);
        int hours = (int) Math.min(totalSeconds / (60 * 60), 24);

        pickers.hoursPicker.setValue(hours);
        pickers.minutesPicker.setValue(minutes);
        pickers.secondsPicker.setValue(seconds);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // Cancelling leaves the duration and summary unchanged.
        if (!positiveResult) {
            return;
        }
        int hours = pickers.hoursPicker.getValue();
        int minutes = pickers.minutesPicker.getValue();
        int seconds = pickers.secondsPicker.getValue();

        // The arithmetic is int before widening to long. The largest picker result, 24 h 59 min 59
        // s, is 89,999,000 ms, which fits in an int. For example, 1 h 2 min 3 s gives 3,600,000 +
        // 120,000 + 3,000 = 3,723,000 ms.
        long newDuration = hours * 60 * 60 * 1000 + minutes * 60 * 1000 + seconds * 1000;
        duration = newDuration;

        // Listeners are notified before the summary is refreshed; DistanceView does these in the
        // opposite order.
        notifyValueChanged(duration);
        updateSummary();
    }

    public static class Pickers {
        public NumberPicker hoursPicker;
        public NumberPicker minutesPicker;
        public NumberPicker secondsPicker;

        public Pickers(View view) {
            super();
            hoursPicker = (NumberPicker) view.findViewById(IdRes.qonlx_bclowk);
            minutesPicker = (NumberPicker) view.findViewById(IdRes.vigoyee_ymudeu);
            secondsPicker = (NumberPicker) view.findViewById(IdRes.bevisde_ymudeu);
        }
    }
}
