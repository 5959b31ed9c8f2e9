/*
 * Decides what happens once the workout's permission request returns: a denial does nothing, a
 * grant either shows the battery warning dialog or starts the workout.
 */
package app.workout.control;

import app.permissions.PermissionGroup;
import app.permissions.PermissionListener;
import app.settings.CacheSettings.CacheKeys;

import com.drabedex.sportstracker.fragments.workout.WorkoutControlFragment;
import com.drabedex.utils.system.android.fragment.dialog.DialogManagerImpl;

import app.common.dialog.DialogManager;

public class WorkoutPermissionListener implements PermissionListener.PermissionResultCallback {
    private final WorkoutControlFragment fragment;

    public WorkoutPermissionListener(WorkoutControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPermissionResult(PermissionGroup group, boolean permissionsGranted) {
        if (permissionsGranted) {
            boolean isBatteryRestricted = BatteryWarningDialog.isBatteryRestricted(fragment.getContext());
            // A missing preference counts as not hidden.
            boolean dialogHidden = fragment.getFragmentContext().getSettings().cacheSettings.prefs.getBoolean(CacheKeys.batteryWarningDontShowKey, false);

            // The warning is shown only when battery use is restricted and the flag is not set;
            // otherwise the workout starts with the fragment's params, provided canStart allows
            // it.
            if (isBatteryRestricted && !dialogHidden) {
                DialogManager<BatteryWarningDialog.WarningMode, Boolean> launcher = fragment.batteryWarningLauncher;
                ((DialogManagerImpl.DialogHolder) launcher).show(BatteryWarningDialog.WarningMode.WARNING_ON_WORKOUT);
            } else if (WorkoutControlFragment.canStart(fragment)) {
                fragment.getWorkoutController().getControls().start(fragment.workoutParams);
            }
        }
    }

}
