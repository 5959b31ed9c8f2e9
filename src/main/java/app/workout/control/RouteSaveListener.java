/*
 * Permission callback that does nothing when permission is denied. When it is granted, it takes
 * the current time once, creates an output file for the workout params with that time, and has the
 * fragment's photo handler launch the camera with the same file and time.
 */
package app.workout.control;

import java.io.File;

import app.permissions.PermissionGroup;
import app.permissions.PermissionListener;
import app.common.PhotoExporter;

public class RouteSaveListener implements PermissionListener.PermissionResultCallback {

    public final WorkoutFragment fragment;

    public RouteSaveListener(WorkoutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPermissionResult(PermissionGroup group, boolean result) {
        if (!result) return;
        // Because one timestamp is used for both the file and the launch, the two stay consistent.
        long time = System.currentTimeMillis();
        File photoFile = PhotoExporter.createOutputFile(fragment.workoutParams, time);
        fragment.resultHandler.launchCamera(photoFile, time);
    }
}
