/*
 * Spinner listener that records the selected length position on the split-times view and asks the
 * view to schedule a refresh.
 */
package app.workout.details.splits;

import android.view.View;
import android.widget.AdapterView;

import com.drabedex.sportstracker.fragments.details.splittimes.SplitTimesView;

public class LengthSpinnerListener implements AdapterView.OnItemSelectedListener 
{
    public final SplitTimesView splitTimesView;

    public LengthSpinnerListener(SplitTimesView view) {
        this.splitTimesView = view;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) 
    {
        // unused log arguments
        Object[] args = {"LengthSpinner.onItemSelected = ", index};
        // Unlike the type listener, reselecting the current index still records it and schedules
        // another refresh.
        this.splitTimesView.lengthSpinnerPosition = index;
        splitTimesView.scheduleNotify();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
