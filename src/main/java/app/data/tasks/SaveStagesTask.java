package app.data.tasks;

import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.data.workout.WorkoutLocationDb;
import com.drabedex.sportstracker.data.workout.WorkoutStageDb;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.concurrent.Callable;

/**
 * Saves each stage of the workout and then that stage's locations. It is run through
 * callBatchTasks on the stage DAO.
 */
public final class SaveStagesTask implements Callable {
    public final WorkoutDb workout;
    public final RuntimeExceptionDao stageDao;
    public final RuntimeExceptionDao locationDao;

    public SaveStagesTask(WorkoutDb db, RuntimeExceptionDao dao, RuntimeExceptionDao dao1) {
        this.workout = db;
        this.stageDao = dao;
        this.locationDao = dao1;
    }

    @Override
    public Object call() {
        for (WorkoutStageDb stage : workout.getStages()) {
            stage.setCreationDateOnNow();
            stage.setWorkout(workout);
            // The stage row is created before its locations, so it already has an id when they
            // reference it. Adding to a workout's collection already inserted the row (with no
            // workout yet), so an existing row is updated to carry the link.
            stageDao.createOrUpdate(stage);
            for (WorkoutLocationDb location : stage.getLocationsList()) {
                location.setCreationDateOnNow();
                location.setStage(stage);
                locationDao.createOrUpdate(location);
            }
        }
        return null;
    }
}
