/*
 * Dialog callback for the workout control fragment: a positive result calls
 * WorkoutControlFragment.confirmStart with that fragment, and any other result is ignored.
 */
package app.workout.control;

import com.drabedex.sportstracker.fragments.workout.WorkoutControlFragment;
import com.drabedex.utils.system.android.fragment.dialog.MessageDialog;

import app.common.dialog.DialogCallback;
import app.common.dialog.DialogResult;

public class ConfirmDialogListener implements DialogCallback
{
    public final WorkoutControlFragment fragment;

    public ConfirmDialogListener(WorkoutControlFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onDialogResult(Object param, Object resultData)
    {
        // Both casts assume the dialog passes MessageDialog.Params and a DialogResult; any other
        // type throws ClassCastException.
        MessageDialog.Params p = (MessageDialog.Params) param;
        DialogResult result = (DialogResult) resultData;
        if (result.isPositive())
        {
            WorkoutControlFragment.confirmStart(fragment);
        }
    }
}
