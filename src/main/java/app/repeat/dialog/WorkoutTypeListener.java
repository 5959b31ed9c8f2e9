/*
 * Keeps the schedule form's workout parameters in step with the workout type picker. Each change
 * replaces the fragment's WorkoutParams with the picker's object and saves it to the cache
 * settings.
 */
package app.repeat.dialog;

import com.drabedex.sportstracker.data.workout.WorkoutParams;
import com.drabedex.sportstracker.fragments.workout.type.WorkoutTypeView;

public class WorkoutTypeListener implements WorkoutTypeView.OnWorkoutChangedListener
{
  public final ScheduleAddFragment scheduleAddFragment;

  public WorkoutTypeListener(ScheduleAddFragment scheduleAddFragment)
  {
    this.scheduleAddFragment = scheduleAddFragment;
  }

  @Override
  public void onWorkoutChanged(WorkoutParams workoutParams)
  {
    // Replaces the reference, unlike ActivityTypeListener, so later activity type changes edit
    // this new object.
    scheduleAddFragment.workoutParams = workoutParams;
    scheduleAddFragment.getContextHelper().getSettings().cacheSettings.saveWorkoutParams(scheduleAddFragment.workoutParams);
  }
}
