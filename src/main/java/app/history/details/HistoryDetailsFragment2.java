package app.history.details;

import app.analytics.ScreenName;

import com.drabedex.sportstracker.data.workout.WorkoutDb;

@ScreenName(name = "History Details")
public class HistoryDetailsFragment2 extends BaseDetailsFragment
{
    /**
     * Set once a workout with positive calories arrives; this class never clears it.
     */
    public boolean hasCalories;

    @Override
    public void setWorkout(WorkoutDb workoutDb) 
    {
        super.setWorkout(workoutDb);
        if(workoutDb != null && workoutDb.getCalories() > 0.0F)
        {
            hasCalories = true;
        }
    }

    @Override
    public void bindWorkout(WorkoutDb workoutDb) 
    {
        // The base binding is skipped whenever hasCalories is true.
        if(!hasCalories)
        {
            super.bindWorkout(workoutDb);
        }
    };
}
