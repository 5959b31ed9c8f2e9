/*
 * Data-only update for version 6 that repairs workouts whose stored maximum speed is infinite or
 * NaN. For each such workout it walks all map points and replaces each non-finite point speed with
 * the last finite speed seen before it. It then recomputes the workout maximum from the finite
 * speeds. Changed locations and workouts are collected first and written in two separate batches,
 * locations before workouts.
 */
package app.db;

import app.database.DatabaseUpdate;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.data.workout.WorkoutLocationDb;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class LocationSpeedUpgrade extends DatabaseUpdate<TrackerDatabase> {

    public LocationSpeedUpgrade(Context context, TrackerDatabase helper) {
        super(context, helper, 6);
    }

    @Override
    public void migrateStructure(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }

    @Override
    public void migrateData(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        final RuntimeExceptionDao<WorkoutDb, Integer> workoutsDao = helper.getWorkoutsDao();
        final RuntimeExceptionDao<WorkoutLocationDb, Integer> locationDao = helper.getWorkoutLocationDao();
        final List<WorkoutLocationDb> updatedLocations = new ArrayList<>();
        final List<WorkoutDb> updatedWorkouts = new ArrayList<>();

        for (WorkoutDb w : workoutsDao.queryForAll()) {
            // Workouts with a finite maximum are left alone, including their points, even if some
            // point speeds are non-finite.
            double maxWorkoutSpeed = w.getMaxSpeed();
            if (Double.isInfinite(maxWorkoutSpeed) || Double.isNaN(maxWorkoutSpeed)) {

                // Both start at 0, so a leading non-finite point becomes 0 and a workout with no
                // finite speed ends with a maximum of 0. For example, speeds 2, NaN, 5, Infinity
                // become 2, 2, 5, 5, and the maximum becomes 5.
                float maxRealSpeed = 0;
                float lastRealSpeed = 0;
                for (WorkoutLocationDb l : w.getAllMapPoints()) {
                    float lp = l.getSpeed();
                    float realSpeed;

                    // Widening to double keeps infinity and NaN, so the Double checks see them.
                    double lpIntity = lp;
                    if (Double.isInfinite(lpIntity) || Double.isNaN(lpIntity)) {
                        realSpeed = lastRealSpeed;
                        l.setSpeed(realSpeed);

                        updatedLocations.add(l);
                    } else {
                        if (lp > maxRealSpeed) {
                            maxRealSpeed = lp;
                            realSpeed = maxRealSpeed;
                        } else {
                            realSpeed = lp;
                        }
                        lastRealSpeed = realSpeed;
                    }
                }
                w.setMaxSpeed(maxRealSpeed);
                updatedWorkouts.add(w);
            }
        }

        // Empty lists are skipped so no batch is opened with nothing to write.
        if (!updatedLocations.isEmpty()) {
            locationDao.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() {

                    for (WorkoutLocationDb l : updatedLocations) {
                        locationDao.update(l);
                    }
                    return null;
                }
            });
        }
        if (!updatedWorkouts.isEmpty()) {
            workoutsDao.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() {

                    for (WorkoutDb w : updatedWorkouts) {
                        workoutsDao.update(w);
                    }
                    return null;
                }
            });
        }
    }
}
