/*
 * Database update for version 4 that adds endTime columns to workouts and stages and computes
 * their values. updateEndTime derives each stage's end and then the workout's end. migrateData
 * runs it over every stored workout with real DAOs so the rows are saved. The registered updater
 * calls it with null DAOs, so it only sets fields on the object passed in.
 */
package app.db;

import app.util.AppUtils;

import app.database.DatabaseUpdate;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drabedex.database.DatabaseObject;
import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.data.workout.WorkoutLocationDb;
import com.drabedex.sportstracker.data.workout.WorkoutStageDb;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class EndTimeUpgrade extends DatabaseUpdate<TrackerDatabase> {

    public EndTimeUpgrade(Context context, TrackerDatabase helper) {
        super(context, helper, 4);

        ObjectUpdater updater = new ObjectUpdater() {
            @Override
            public DatabaseObject update(DatabaseObject object) {
                WorkoutDb w = (WorkoutDb) object;
                updateEndTime(w, null, null);
                return w;
            }
        };
        updaters.put(WorkoutDb.class, updater);
    }

    @Override
    public void migrateStructure(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        String addEndTimeWorkoutsSql = AppUtils.addColumnSql("workouts", "endTime", "BIGINT");
        helper.getWorkoutsDao().executeRaw(addEndTimeWorkoutsSql);

        String addEndTimeStagesSql = AppUtils.addColumnSql("stages", "endTime", "BIGINT");
        helper.getStagesDao().executeRaw(addEndTimeStagesSql);
    }

    @Override
    public void migrateData(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        final RuntimeExceptionDao<WorkoutDb, Integer> workoutDao = helper.getWorkoutsDao();
        final RuntimeExceptionDao<WorkoutStageDb, Integer> stageDao = helper.getStagesDao();
        final List<WorkoutDb> workouts = workoutDao.queryForAll();

        workoutDao.callBatchTasks(new Callable<Object>() {
            @Override
            public Object call() {
                // Iterates a copy of the list loaded before the batch.
                for (WorkoutDb w : new ArrayList<WorkoutDb>(workouts))
                    updateEndTime(w, stageDao, workoutDao);
                return null;
            }
        });
    }

    /**
     * A single stage gets the workout start plus duration; for example, date 1,000,000 plus
     * duration 600,000 gives 1,600,000 for both stage and workout. With several stages, each stage
     * that has locations gets the time of its last location. With no stages, or with stages that
     * have no locations, the fallback below applies.
     */
    public final void updateEndTime(WorkoutDb w,
                       RuntimeExceptionDao<WorkoutStageDb, Integer> stageDao,
                       RuntimeExceptionDao<WorkoutDb, Integer> workoutDao) {
        long endTime = -1;

        List<WorkoutStageDb> stages = w.getStagesList();
        if (stages.size() == 1) {
            WorkoutStageDb stage = stages.get(0);
            endTime = w.getDate() + w.getDurationMillis();
            stage.setEndTime(endTime);
            // A null DAO means only the in-memory object changes and nothing is written.
            if (stageDao != null) stageDao.update(stage);
        } else {
            for (WorkoutStageDb stage : stages) {
                List<WorkoutLocationDb> locations = stage.getLocationsList();
                if (!locations.isEmpty()) {
                    WorkoutLocationDb last = locations.get(locations.size() - 1);
                    // Stages are visited in list order, so the workout end is taken from the last
                    // stage in that order that has locations, not necessarily the latest time.
                    endTime = last.getTime();
                    stage.setEndTime(endTime);
                    if (stageDao != null) stageDao.update(stage);
                }
            }
        }

        // Reached when there are no stages, or several stages of which none has locations.
        if (endTime == -1) {
            endTime = w.getDate() + w.getDurationMillis();
        }
        w.setEndTime(endTime);

        if (workoutDao != null) workoutDao.update(w);
    }
}
