/*
 * Handles the result of the location permission request. When it is granted, LocationMode.MEDIUM
 * is applied to the navigation delegate. In either case the showcase sequence is built and
 * started, so showcases always follow the permission prompt.
 */
package app.workout.control;

import gps.location.LocationMode;
import app.permissions.PermissionGroup;
import app.permissions.PermissionListener;

public class LocationResultListener implements PermissionListener.PermissionResultCallback {

    public final WorkoutFragment fragment;

    public LocationResultListener(WorkoutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPermissionResult(PermissionGroup group, boolean result) {
        if (result)
        {
            fragment.getNavDelegate().applyParams(LocationMode.MEDIUM);
        }

        WorkoutFragment.setupShowcases(fragment);
    }
}
