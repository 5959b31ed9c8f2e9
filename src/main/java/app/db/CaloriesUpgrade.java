/*
 * Database update for version 3 that adds a calories column to workouts and fills it with an
 * estimate from CalorieCalculator. migrateStructure adds the column, and migrateData then loads
 * every workout and rewrites each one inside a single batch. The updater registered in the
 * constructor applies the same estimate to one WorkoutDb object handed to it, without saving it.
 */
package app.db;

import app.util.AppUtils;

import app.tracker.control.AppContext;
import app.tracker.control.AppContextImpl;
import app.calories.CalorieCalculator;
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

public class CaloriesUpgrade extends DatabaseUpdate<TrackerDatabase> {
    /**
     * Built once in the constructor from the app context, then shared by the per-object updater
     * and by migrateData.
     */
    public final CalorieCalculator calorieCalculator;

    public CaloriesUpgrade(Context context, TrackerDatabase helper) {
        super(context, helper, 3);

        AppContext appContext = AppContextImpl.getInstance(context);
        calorieCalculator = new CalorieCalculator(appContext);

        ObjectUpdater updater = new ObjectUpdater() {
            @Override
            public DatabaseObject update(DatabaseObject object) {
                WorkoutDb workout = (WorkoutDb) object;
                workout.setCalories(calorieCalculator.estimateCalories(workout));
                return workout;
            }
        };
        // The cast in the updater assumes the object it receives is a WorkoutDb, which matches the
        // class key used here.
        updaters.put(WorkoutDb.class, updater);
    }

    @Override
    public void migrateStructure(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // The column must exist before migrateData writes calories into each row.
        String sql = AppUtils.addColumnSql("workouts", "calories", "REAL");
        helper.getWorkoutsDao().executeRaw(sql);
    }

    @Override
    public void migrateData(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        final RuntimeExceptionDao<WorkoutDb, Integer> workoutDao = helper.getWorkoutsDao();
        // Rows are loaded before the batch starts, and the loop walks a copy of this list.
        final List<WorkoutDb> workouts = workoutDao.queryForAll();

        // callBatchTasks groups all the row updates so they are written together rather than one
        // at a time.
        workoutDao.callBatchTasks(new Callable<Object>() {
            @Override
            public Object call() {

                for (WorkoutDb workout : new ArrayList<WorkoutDb>(workouts)) {
                    workout.setCalories(calorieCalculator.estimateCalories(workout));
                    workoutDao.update(workout);
                }
                return null;
            }
        });
    }
}
