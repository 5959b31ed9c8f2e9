/*
 * Keeps the schedule form's workout parameters in step with the activity type picker. Each pick is
 * written into the fragment's WorkoutParams, and the whole object is then saved to the cache
 * settings.
 */
package app.repeat.dialog;

import app.workout.data.ActivityType;

import com.drabedex.sportstracker.fragments.workout.activity.ActivityTypeView;

public class ActivityTypeListener implements ActivityTypeView.OnActivityTypeChangedListener
{
  public final ScheduleAddFragment scheduleAddFragment;

  public ActivityTypeListener(ScheduleAddFragment scheduleAddFragment)
  {
    this.scheduleAddFragment = scheduleAddFragment;
  }

  @Override
  public void onActivityTypeChanged(ActivityType activityType)
  {
    // Changes the existing object rather than replacing it, so the ScheduleDb built when saving
    // picks up the new type.
    scheduleAddFragment.workoutParams.setActivityType(activityType);
    scheduleAddFragment.getContextHelper().getSettings().cacheSettings.saveWorkoutParams(scheduleAddFragment.workoutParams);
  }
}
