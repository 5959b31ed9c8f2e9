/*
 * Spinner listener that applies a newly chosen split type to the split-times view.
 */
package app.workout.details.splits;

import android.view.View;
import android.widget.AdapterView;

import com.drabedex.sportstracker.fragments.details.splittimes.SplitTimesView;

public class TypeSpinnerListener implements AdapterView.OnItemSelectedListener
{
    public final SplitTimesView splitTimesView;

    public TypeSpinnerListener(SplitTimesView view) {
        this.splitTimesView = view;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) 
    {
        // Reselecting the current position returns early, so the adapter is not rebuilt.
        if(splitTimesView.typeSpinnerPosition == index)
        {
            return;
        }
        // unused log arguments
        Object[] args = {"TypeSpinner.onItemSelected = ", index};
        splitTimesView.typeSpinnerPosition = index;
        // The position is stored first, then the adapter is updated with the view's current split
        // type.
        splitTimesView.updateSplitAdapter(splitTimesView.getSplitType());
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
