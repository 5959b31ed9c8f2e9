/*
 * Loads one workout, chosen by the integer id in the fragment parameters, for the history details
 * screen. loadWorkout takes the load task from the shared WorkoutOps report task, shows progress
 * in views.progress and passes the result to onWorkoutChanged, which comes from SplitTimesHost.
 * onSaveInstanceState stores the current workout through liveData under "WORKOUT", and onDestroy
 * closes the load task.
 */
package app.history.details;

import app.util.AppUtils;

import android.os.Bundle;

import app.analytics.ScreenName;
import app.common.task.listener.AbstractTaskListener;
import app.data.tasks.WorkoutOps;
import app.sync.task.Cancellable;

import com.drabedex.sportstracker.data.workout.WorkoutDb;

@ScreenName(name = "History Details")
public class HistoryDetailsFragment extends SplitTimesHost<Integer>
{
    public Cancellable<Integer, WorkoutDb> workoutSource;

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Closing the task on destroy keeps its listener from delivering a workout to a fragment
        // that is gone.
        AppUtils.closeQuietly(workoutSource);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // With no workout loaded yet, nothing is written and the "WORKOUT" key is absent from the
        // saved state.
        if(workout != null)
            outState.putParcelable("WORKOUT", liveData.getHolder("workout-details-state", workout));
    }

    @Override
    public void loadWorkout()
    {
        // The loaded workout goes to setWorkout; views.progress must already exist when this
        // runs.
        workoutSource = ((WorkoutOps) getDataCache().getReportTask()).getOrCreateTask((Class) WorkoutOps.LoadWorkoutTask.class);
        ((Cancellable) workoutSource).attachListener(new AbstractTaskListener<Integer, WorkoutDb>(views.progress)
        {
            @Override
            public void handleResult(Integer workoutId, WorkoutDb workout)
            {
                onWorkoutChanged(workout);
            }
        });
        ((Cancellable) workoutSource).start(new Integer[]{(Integer) getParams()});
    }
}
