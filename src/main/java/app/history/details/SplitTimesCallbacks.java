/*
 * Called by SplitTimesHost each time its displayed workout is set or replaced.
 */
package app.history.details;

import com.drabedex.sportstracker.data.workout.WorkoutDb;

public interface SplitTimesCallbacks {
    void onWorkoutChanged(WorkoutDb workoutDb);
}
