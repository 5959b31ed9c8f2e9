/*
 * Stamps each goal result of a workout with the current creation date, links it back to that
 * workout and inserts or updates its row through the given DAO.
 */
package app.data.tasks;

import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.data.workout.WorkoutGoalResultDb;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.concurrent.Callable;

public final class SaveGoalResultsTask implements Callable<Object> {
    public final WorkoutDb workout;
    public final RuntimeExceptionDao goalResultDao;

    public SaveGoalResultsTask(WorkoutDb db, RuntimeExceptionDao dao) {
        this.workout = db;
        this.goalResultDao = dao;
    }

    @Override
    public Object call() {
        for (WorkoutGoalResultDb goalResult : workout.getGoalResults()) {
            goalResult.setCreationDateOnNow();
            // The back-link is set before createOrUpdate so the stored row carries the workout
            // reference.
            goalResult.setWorkout(workout);
            goalResultDao.createOrUpdate(goalResult);
        }
        return null;
    }
}
