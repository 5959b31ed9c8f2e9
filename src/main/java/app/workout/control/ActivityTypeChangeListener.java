/*
 * Applies an activity type picked in the activity type view to the control fragment's
 * workoutParams and saves those params to the workout settings. Only after saving does it notify
 * the fragment's params listener, re-apply the params to the fragment and send a tracker workout
 * event, so each of these sees the new type.
 */
package app.workout.control;

import com.drabedex.sportstracker.fragments.workout.WorkoutControlFragment;
import com.drabedex.sportstracker.fragments.workout.activity.ActivityTypeView;

import app.workout.data.ActivityType;
import app.tracker.control.TrackerService;

public class ActivityTypeChangeListener implements ActivityTypeView.OnActivityTypeChangedListener
{
    public final WorkoutControlFragment fragment;

    public ActivityTypeChangeListener(WorkoutControlFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onActivityTypeChanged(ActivityType activityType)
    {
        fragment.workoutParams.setActivityType(activityType);

        fragment.getContextHelper().getSettings().workoutSettings.save(fragment.workoutParams);

        fragment.getParamsListener().onParamsChanged(fragment.workoutParams);
        fragment.applyParams(fragment.workoutParams);
        TrackerService.sendWorkoutEvent(fragment.getActivity());
    }
}
