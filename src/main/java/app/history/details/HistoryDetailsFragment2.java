/*
 * Details screen that stops the base class from refreshing calories once any workout with a
 * positive calorie value has been seen.
 */
package app.history.details;

import app.analytics.ScreenName;

import com.drabedex.sportstracker.data.workout.WorkoutDb;

@ScreenName(name = "History Details")
public class HistoryDetailsFragment2 extends BaseDetailsFragment
{
    public boolean hasCalories;

    @Override
    public void onWorkoutChanged(WorkoutDb workoutDb) 
    {
        super.onWorkoutChanged(workoutDb);
        if(workoutDb != null && workoutDb.getCalories() > 0.0F)
        {
            // Latches true; nothing here ever resets it for later workouts.
            hasCalories = true;
        }
    }

    @Override
    public void updateCalories(WorkoutDb workoutDb) 
    {
        if(!hasCalories)
        {
            super.updateCalories(workoutDb);
        }
    };
}
