package app.workout.control;

import app.tracker.LocationSettings;
import app.permissions.PermissionGroup;
import app.permissions.PermissionListener;

public class LocationResultListener implements PermissionListener.PermissionResultCallback {

    public final WorkoutFragment fragment;

    public LocationResultListener(WorkoutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPermissionResult(PermissionGroup group, boolean result) {
        // Granting the permission sets the location mode to MEDIUM. The showcases start whether or
        // not it was granted.
        if (result)
        {
            fragment.getContextHelper().getLocationSettings().setMode(LocationSettings.LocationMode.MEDIUM);
        }

        WorkoutFragment.setupShowcases(fragment);
    }
}
