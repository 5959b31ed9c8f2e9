/*
 * ORMLite database helper for tracker.db at version 9. It declares the tables and their parent
 * classes, registers the schema updates for versions 3 through 9, and hands out typed DAOs that
 * those updates use. The constructor stores itself in the static instance. getInstance returns
 * that instance unless it is null or closed, in which case it falls back to
 * DatabaseHelper.getDefault(). Errors reported through onError are logged with StLog.
 */
package app.db;

import android.content.Context;

import app.database.DatabaseHelper;

import com.drabedex.sportstracker.data.StLog;
import com.drabedex.sportstracker.data.schedule.ScheduleDb;
import com.drabedex.sportstracker.data.schedule.ScheduleEntryDb;
import com.drabedex.sportstracker.data.workout.GoalDefinitionDb;
import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.data.workout.WorkoutGoalResultDb;
import com.drabedex.sportstracker.data.workout.WorkoutLocationDb;
import com.drabedex.sportstracker.data.workout.WorkoutPhotoDb;
import com.drabedex.sportstracker.data.workout.WorkoutStageDb;
import com.j256.ormlite.dao.RuntimeExceptionDao;

public class TrackerDatabase extends DatabaseHelper {
    public static final String DATABASE_NAME = "tracker.db";
    /**
     * Matches the highest version among the updates registered in the constructor, which is
     * AltitudeUpgrade at 9.
     */
    public static final int DATABASE_VERSION = 9;

    /**
     * Public and static, so any code can read it, and getInstance replaces it when it is null or
     * closed.
     */
    public static TrackerDatabase instance;

    public static TrackerDatabase getInstance() {
        // The cast assumes the default helper is a TrackerDatabase.
        if (instance == null || !instance.isOpen())
            instance = (TrackerDatabase) DatabaseHelper.getDefault();
        return instance;
    }

    public TrackerDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        // Updates are registered in ascending version order, 3, 4, 5, 6, 7, 8 and then 9.
        addDataBaseUpdate(new CaloriesUpgrade(context, this));
        addDataBaseUpdate(new EndTimeUpgrade(context, this));
        addDataBaseUpdate(new StepsUpgrade(context, this));
        addDataBaseUpdate(new LocationSpeedUpgrade(context, this));
        addDataBaseUpdate(new DurationStampUpgrade(context, this));
        addDataBaseUpdate(new PhotoUpgrade(context, this));
        addDataBaseUpdate(new AltitudeUpgrade(context, this));

        // Make this helper the shared instance returned by getInstance()
        instance = this;
    }

    public RuntimeExceptionDao<ScheduleDb, Integer> getScheduleDao() {
        return getTableDao(ScheduleDb.class);
    }

    public RuntimeExceptionDao<ScheduleEntryDb, Integer> getScheduleEntryDao() {
        return getTableDao(ScheduleEntryDb.class);
    }

    public RuntimeExceptionDao<WorkoutStageDb, Integer> getStagesDao() {
        return getTableDao(WorkoutStageDb.class);
    }

    public RuntimeExceptionDao<WorkoutGoalResultDb, Integer> getWorkoutGoalResultDao() {
        return getTableDao(WorkoutGoalResultDb.class);
    }

    public RuntimeExceptionDao<GoalDefinitionDb, Integer> getWorkoutGoalsDao() {
        return getTableDao(GoalDefinitionDb.class);
    }

    public RuntimeExceptionDao<WorkoutLocationDb, Integer> getWorkoutLocationDao() {
        return getTableDao(WorkoutLocationDb.class);
    }

    public RuntimeExceptionDao<WorkoutPhotoDb, Integer> getWorkoutPhotoDao() {
        return getTableDao(WorkoutPhotoDb.class);
    }

    public RuntimeExceptionDao<WorkoutDb, Integer> getWorkoutsDao() {
        return getTableDao(WorkoutDb.class);
    }

    @Override
    public void initTables() {
        // These table names are the same ones the updates use in their raw SQL, so renaming a
        // table means changing both places. Every table except workouts and schedules names a
        // parent class, and scheduleEntries hangs under ScheduleDb.
        addTable(WorkoutDb.class, "workouts", null);
        addTable(WorkoutStageDb.class, "stages", WorkoutDb.class);
        addTable(WorkoutLocationDb.class, "locations", WorkoutDb.class);
        addTable(WorkoutPhotoDb.class, "photos", WorkoutDb.class);
        addTable(WorkoutGoalResultDb.class, "goalResults", WorkoutDb.class);
        addTable(GoalDefinitionDb.class, "goals", WorkoutDb.class);
        addTable(ScheduleDb.class, "schedules", null);
        addTable(ScheduleEntryDb.class, "scheduleEntries", ScheduleDb.class);
    }

    @Override
    public void onError(Exception e) {
        StLog.error(e);
    }

    /**
     * Only the workouts DAO is changed; the other DAOs keep their own cache setting.
     */
    public void setObjectCache(boolean useObjectCache) {
        getWorkoutsDao().setObjectCache(useObjectCache);
    }
}
