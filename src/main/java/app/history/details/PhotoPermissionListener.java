/*
 * Receives the result of the storage permission request from openPhoto, and opens the chosen photo
 * only when access was granted.
 */
package app.history.details;

import app.permissions.PermissionGroup;
import app.permissions.PermissionListener;

import com.drabedex.sportstracker.data.workout.WorkoutPhotoDb;
import com.drabedex.sportstracker.fragments.places.PhotoActivity;

public class PhotoPermissionListener implements PermissionListener.PermissionResultCallback {
    public final MapFragment fragment;
    public final WorkoutPhotoDb photo;

    public PhotoPermissionListener(MapFragment fragment, WorkoutPhotoDb photo) {
        this.fragment = fragment;
        this.photo = photo;
    }

    @Override
    public void onPermissionResult(PermissionGroup permissionGroup, boolean granted) {
        if (granted) {
            PhotoActivity.start(fragment.getActivity(), photo);
        }
    }
}
