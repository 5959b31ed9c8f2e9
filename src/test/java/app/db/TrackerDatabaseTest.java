/*
 * Checks the tracker database helper: a fresh open creates every table at version 9, a version-2
 * file is upgraded step by step with its rows rewritten, and updateData reruns the data steps on
 * rows already stored. setUp deletes the database file and initialises DatabaseHelper with
 * TrackerDatabase, so each open goes through DatabaseHelper.getDefault; tearDown releases
 * everything through FreshDatabase.close.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import app.database.DatabaseHelper;
import app.workout.data.ActivityType;
import app.workout.data.WorkoutType;

import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.data.workout.WorkoutLocationDb;
import com.drabedex.sportstracker.data.workout.WorkoutPhotoDb;
import com.drabedex.sportstracker.data.workout.WorkoutStageDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** tracker.db: created with its tables, upgraded from an old version, data updated after a restore. */
@RunWith(RobolectricTestRunner.class)
public class TrackerDatabaseTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        context.deleteDatabase(TrackerDatabase.DATABASE_NAME);
        DatabaseHelper.init(TrackerDatabase.class);
    }

    @After
    public void tearDown() {
        FreshDatabase.close();
    }

    private TrackerDatabase open() {
        return (TrackerDatabase) DatabaseHelper.getDefault(context);
    }

    private static List<String> tables(SQLiteDatabase db) {
        List<String> names = new ArrayList<>();
        // Filtering sqlite_master on type 'table' keeps only table names, and try-with-resources
        // closes the cursor.
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (c.moveToNext())
                names.add(c.getString(0));
        }
        return names;
    }

    private static String value(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            // The query must return at least one row, because getString on an empty cursor throws.
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void createsTablesAndStoresAWorkoutWithItsChildren() {
        TrackerDatabase db = open();
        // containsAll allows extra tables, such as those SQLite keeps for itself, so only the
        // listed ones are required.
        assertTrue(tables(db.getReadableDatabase()).containsAll(Arrays.asList("workouts", "stages", "locations",
                "photos", "goalResults", "goals", "schedules", "scheduleEntries")));
        assertEquals(9, db.getReadableDatabase().getVersion());

        WorkoutDb workout = new WorkoutDb();
        workout.setActivityType(ActivityType.CYCLING);
        workout.setStartTime(1000000L);
        db.getWorkoutsDao().create(workout);
        Location fix = new Location("gps");
        fix.setTime(1005000L);
        // The fix comes 5000 ms after the stage start of 1000000, so its duration stamp reads back
        // as 5000.
        workout.addWorkoutStage(1000000L, 0).addLocation(fix);

        db.clearCache();
        WorkoutDb read = db.getWorkoutsDao().queryForId(workout.getId());
        assertEquals(ActivityType.CYCLING, read.getActivityType());
        assertEquals(1, read.getStagesList().size());
        assertEquals(1005000L, read.getAllMapPoints().get(0).getTime());
        assertEquals(5000, read.getAllMapPoints().get(0).getDurationStamp());
    }

    /** Schema and rows of version 2, before any of the upgrades 3 to 9. */
    private void createVersion2() {
        // The file is built with raw SQL, outside the helper, so the next open finds version 2 and
        // runs the upgrades.
        SQLiteDatabase db = context.openOrCreateDatabase(TrackerDatabase.DATABASE_NAME, 0, null);
        db.execSQL("CREATE TABLE workouts (id INTEGER PRIMARY KEY AUTOINCREMENT, creationDate BIGINT, modificationDate BIGINT,"
                + " time BIGINT, duration BIGINT, activityType VARCHAR, workout_type VARCHAR, distance FLOAT, maxSpeed FLOAT,"
                + " maxAltitude DOUBLE PRECISION, description VARCHAR, movingTime BIGINT)");
        db.execSQL("CREATE TABLE stages (id INTEGER PRIMARY KEY AUTOINCREMENT, creationDate BIGINT, modificationDate BIGINT,"
                + " time BIGINT, workout INTEGER)");
        db.execSQL("CREATE TABLE locations (id INTEGER PRIMARY KEY AUTOINCREMENT, creationDate BIGINT, modificationDate BIGINT,"
                + " time BIGINT, altitude DOUBLE PRECISION, latitude DOUBLE PRECISION, longitude DOUBLE PRECISION, speed FLOAT,"
                + " stage INTEGER)");
        db.execSQL("CREATE TABLE photos (id INTEGER PRIMARY KEY AUTOINCREMENT, creationDate BIGINT, modificationDate BIGINT,"
                + " workout INTEGER, latitude DOUBLE PRECISION, longitude DOUBLE PRECISION, photo_path VARCHAR)");
        db.execSQL("CREATE TABLE goalResults (id INTEGER PRIMARY KEY AUTOINCREMENT, creationDate BIGINT, modificationDate BIGINT,"
                + " goal_type VARCHAR, goal_value DOUBLE PRECISION, distance DOUBLE PRECISION, duration BIGINT, workout INTEGER,"
                + " start_location INTEGER, end_location INTEGER)");
        db.execSQL("CREATE TABLE goals (id INTEGER PRIMARY KEY AUTOINCREMENT, creationDate BIGINT, modificationDate BIGINT,"
                + " goal_type VARCHAR, goal_value DOUBLE PRECISION, endWorkoutAfterComplete BOOLEAN, workout INTEGER, schedule INTEGER)");
        db.execSQL("CREATE TABLE schedules (id INTEGER PRIMARY KEY AUTOINCREMENT, creationDate BIGINT, modificationDate BIGINT,"
                + " activityType VARCHAR, workout_type VARCHAR)");
        db.execSQL("CREATE TABLE scheduleEntries (id INTEGER PRIMARY KEY AUTOINCREMENT, creationDate BIGINT, modificationDate BIGINT,"
                + " date BIGINT, name VARCHAR, duration INTEGER, schedule INTEGER)");
        // maxSpeed, and later the second location's speed, are stored as positive infinity through
        // bind arguments, because SQL text has no literal for it.
        db.execSQL("INSERT INTO workouts VALUES (1, 1, 1, 1000000, 600000, 'RUNNING', 'BASIC', 3000, ?, 0, NULL, 600000)",
                new Object[]{Float.POSITIVE_INFINITY});
        db.execSQL("INSERT INTO stages VALUES (1, 2, 2, 1000000, 1)");
        db.execSQL("INSERT INTO locations VALUES (1, 3, 3, 1000000, 0, 50, 20, 2, 1)");
        db.execSQL("INSERT INTO locations VALUES (2, 4, 4, 1300000, 0, 50, 20.01, ?, 1)", new Object[]{Float.POSITIVE_INFINITY});
        db.execSQL("INSERT INTO locations VALUES (3, 5, 5, 1600000, 0, 50, 20.02, 5, 1)");
        // One photo path ends in a date-time file name and the other in a millisecond number, so
        // both ways of reading a photo date are covered.
        db.execSQL("INSERT INTO photos VALUES (1, 6, 6, 1, 50, 20, '/sdcard/2020-05-01_10-20-30_-_run.jpg')");
        db.execSQL("INSERT INTO photos VALUES (2, 7, 7, 1, 50, 20, '/sdcard/1500000000000.jpg')");
        // The user version of 2 makes the helper treat this file as old.
        db.setVersion(2);
        db.close();
    }

    @Test
    public void upgradesVersion2ThroughEveryStep() {
        createVersion2();
        TrackerDatabase helper = open();
        SQLiteDatabase db = helper.getReadableDatabase();
        assertEquals(9, db.getVersion());

        WorkoutDb workout = helper.getWorkoutsDao().queryForId(1);
        // The number after each assertion is the upgrade step whose result it checks.
        assertTrue(workout.getCalories() > 0);                      // 3 calories estimated
        // The start of 1000000 plus a duration of 600000 gives an end of 1600000 for the workout
        // and for its single stage.
        assertEquals(1600000L, workout.getEndTime());               // 4 one stage: date + duration
        assertEquals(1600000L, workout.getStagesList().get(0).getEndTime());
        assertEquals(-1, workout.getSteps());                       // 5
        // The maximum of the finite speeds 2 and 5 is 5; the infinite speed of location 2 must
        // read back as 2, and any trailing .0 is stripped before comparing.
        assertEquals(5f, workout.getMaxSpeed(), 0);                 // 6 max rebuilt from finite speeds
        assertEquals("2", value(db, "SELECT speed FROM locations WHERE id = 2").replace(".0", ""));
        assertFalse(workout.isManualEntry());                       // 7
        // Rows from before the upgrade get -1 in the new duration stamp columns.
        assertEquals("-1", value(db, "SELECT duration_stamp FROM locations WHERE id = 1"));
        assertEquals("-1", value(db, "SELECT end_duration_stamp FROM stages"));
        assertFalse(workout.hasMaxDescent() || workout.hasTotalAscent() || workout.hasAltitudeMin());   // 9

        List<WorkoutPhotoDb> photos = helper.getWorkoutPhotoDao().queryForAll();      // 8
        assertEquals("2020-05-01_10-20-30_-_run.jpg", photos.get(0).getFileName());
        // GregorianCalendar months start at 0, so 4 means May, and the expected value uses the
        // default time zone.
        assertEquals(new java.util.GregorianCalendar(2020, 4, 1, 10, 20, 30).getTimeInMillis(), photos.get(0).getDate());
        // A file name that is a plain number gives that number, in milliseconds, as the date.
        assertEquals(1500000000000L, photos.get(1).getDate());
    }

    @Test
    public void updateDataRunsTheDataStepsOnRestoredRows() {
        TrackerDatabase helper = open();
        WorkoutDb workout = new WorkoutDb();
        workout.setStartTime(2000000L);
        workout.setDuration(60000L);
        workout.setSteps(12);
        helper.getWorkoutsDao().create(workout);
        WorkoutStageDb first = workout.addWorkoutStage(2000000L, 0);
        WorkoutStageDb second = workout.addWorkoutStage(2030000L, 30000);
        // Of the two stages, only the second gets a location, at 2050000.
        second.addLocation(new WorkoutLocationDb(50, 20, 1, 2050000L, 0));
        helper.getStagesDao().update(second);

        // Called with 3, updateData must return true, reset steps to -1 and recompute end times on
        // the stored rows.
        assertTrue(helper.updateData(3));

        helper.clearCache();
        WorkoutDb read = helper.getWorkoutsDao().queryForId(workout.getId());
        assertEquals(-1, read.getSteps());
        // several stages: each stage with locations ends at its last location, the workout with it
        assertEquals(2050000L, read.getEndTime());
        // The first stage has no locations and reads back with an end time of 0.
        assertEquals(0L, helper.getStagesDao().queryForId(first.getId()).getEndTime());
    }
}
