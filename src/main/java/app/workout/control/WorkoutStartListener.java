/*
 * Starts the workout with the fragment's current params whenever the battery warning dialog
 * returns a result, whatever mode or Boolean it reports.
 */
package app.workout.control;

import app.common.dialog.DialogCallback;

import com.drabedex.sportstracker.fragments.workout.WorkoutControlFragment;

public class WorkoutStartListener implements DialogCallback<BatteryWarningDialog.WarningMode, Boolean> {
    private final WorkoutControlFragment fragment;

    public WorkoutStartListener(WorkoutControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDialogResult(BatteryWarningDialog.WarningMode arg, Boolean result) {
        fragment.getWorkoutController().getControls().start(WorkoutControlFragment.getParams(fragment));
    }

}
