/*
 * Receives a loaded workout for the share fragment. It stores it, binds it to the fragment's
 * views, and requests the map from the map view with the fragment as the argument. It always
 * returns true.
 */
package app.workout.share;

import android.os.Parcelable;

import com.drabedex.android.app.data.LiveDataHolder;
import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.fragments.details.share.WorkoutShareFragment;

public class WorkoutLoadListener implements LiveDataHolder.DeliveryFilter
{
    public final WorkoutShareFragment fragment;

    public WorkoutLoadListener(WorkoutShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldDeliver(LiveDataHolder liveDataHolder, Parcelable parcelable)
    {
        // Assigned before binding and the map request, so both run with the new workout in place.
        fragment.workout = (WorkoutDb) parcelable;
        fragment.bindWorkout(WorkoutShareFragment.getViews(fragment));
        WorkoutShareFragment.getViews(fragment).mapView.requestMap(fragment);
        return true;
    }
}
