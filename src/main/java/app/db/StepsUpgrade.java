/*
 * Database update for version 5 that adds a steps column to workouts and sets it to -1 in every
 * existing row. The registered updater sets the same -1 on a single WorkoutDb passed to it,
 * without saving. Here migrateData appears before migrateStructure, but the column must still
 * exist before the batch writes it.
 */
package app.db;

import app.util.AppUtils;

import app.database.DatabaseUpdate;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drabedex.database.DatabaseObject;
import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class StepsUpgrade extends DatabaseUpdate<TrackerDatabase> {

    public StepsUpgrade(Context context, TrackerDatabase helper) {
        super(context, helper, 5);

        ObjectUpdater updater = new ObjectUpdater() {
            @Override
            public DatabaseObject update(DatabaseObject object) {
                WorkoutDb w = (WorkoutDb) object;
                // This is the same value migrateData writes, so both paths leave steps at -1.
                w.setSteps(-1);
                return w;
            }
        };
        updaters.put(WorkoutDb.class, updater);
    }

    @Override
    public void migrateData(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        final RuntimeExceptionDao<WorkoutDb, Integer> workoutDao = helper.getWorkoutsDao();
        final List<WorkoutDb> workouts = workoutDao.queryForAll();

        // All rows are rewritten in one batch, iterating a copy of the list loaded above.
        workoutDao.callBatchTasks(new Callable<Object>() {
            @Override
            public Object call() {

                for (WorkoutDb w : new ArrayList<WorkoutDb>(workouts)) {
                    w.setSteps(-1);
                    workoutDao.update(w);
                }
                return null;
            }
        });
    }

    @Override
    public void migrateStructure(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        String addSteps = AppUtils.addColumnSql("workouts", "steps", "INT");
        helper.getWorkoutsDao().executeRaw(addSteps);
    }
}
