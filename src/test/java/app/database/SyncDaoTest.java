/*
 * Exercises updateObjectBatch on the workout DAO with workouts written to a Parcel and read back,
 * the form in which a copy from another device arrives. storeWorkout saves a running workout with
 * one stage whose creation date is one more than the workout's, read clears the cache and loads a
 * row by id, and copy makes the parcel round trip. The tests cover merging edits and new children,
 * an incoming id already held by a different record, and a later sync of a record whose duplicate
 * was removed.
 */
package app.database;

import android.content.Context;
import android.os.Parcel;

import app.db.FreshDatabase;
import app.db.TrackerDatabase;
import app.workout.data.ActivityType;

import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.data.workout.WorkoutLocationDb;
import com.drabedex.sportstracker.data.workout.WorkoutStageDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** SyncDao.updateObjectBatch: an incoming object (as parcelled from another copy) merged with its children. */
@RunWith(RobolectricTestRunner.class)
public class SyncDaoTest {
    private TrackerDatabase db;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        db = FreshDatabase.open(context);
    }

    @After
    public void tearDown() {
        FreshDatabase.close();
    }

    private WorkoutDb storeWorkout(long creationDate, long time) {
        WorkoutDb workout = new WorkoutDb();
        workout.setCreationDate(creationDate);
        workout.setStartTime(time);
        workout.setActivityType(ActivityType.RUNNING);
        db.getWorkoutsDao().create(workout);
        WorkoutStageDb stage = workout.addWorkoutStage(time, 0);
        // The stage's creation date differs from the workout's, and the stage update writes that
        // change to the database.
        stage.setCreationDate(creationDate + 1);
        db.getStagesDao().update(stage);
        return workout;
    }

    /** The copy another device would send: written to a parcel and read back. */
    private static WorkoutDb copy(WorkoutDb workout) {
        Parcel parcel = Parcel.obtain();
        workout.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so it is rewound to 0 before
        // reading; the parcel is recycled once the copy is built.
        parcel.setDataPosition(0);
        WorkoutDb copy = WorkoutDb.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private WorkoutDb read(int id) {
        db.clearCache();
        return db.getWorkoutsDao().queryForId(id);
    }

    @Test
    public void mergesAnIncomingObjectWithItsChildren() {
        WorkoutDb local = storeWorkout(100L, 1000000L);
        WorkoutDb incoming = copy(read(local.getId()));
        incoming.setNote("edited");
        WorkoutStageDb stage = incoming.getStagesList().get(0);
        WorkoutLocationDb point = new WorkoutLocationDb(50, 20, 3, 1010000L, 0);
        point.setCreationDate(300L);
        stage.addLocation(point);

        // The test expects the note change and the new location to merge into the existing workout
        // and stage instead of being added as new rows.
        assertTrue(DatabaseHelper.getClassDao(WorkoutDb.class).updateObjectBatch(incoming, TrackerDatabase.DATABASE_VERSION));

        WorkoutDb merged = read(local.getId());
        assertEquals("edited", merged.getNote());
        assertEquals(1, db.getWorkoutsDao().countOf());
        assertEquals(1, merged.getStagesList().size());
        assertEquals(1010000L, merged.getAllMapPoints().get(0).getTime());
    }

    @Test
    public void movesAnotherRecordOffTheIdAndDropsSameContentDuplicates() {
        WorkoutDb other = storeWorkout(100L, 1000000L);
        WorkoutDb duplicate = storeWorkout(200L, 2000000L);
        WorkoutDb incoming = copy(read(duplicate.getId()));
        incoming.setId(other.getId());   // same id as a different record, same content as another row

        assertTrue(DatabaseHelper.getClassDao(WorkoutDb.class).updateObjectBatch(incoming, TrackerDatabase.DATABASE_VERSION));

        // The row at the shared id now holds the incoming content (creation date 200), the old row
        // with that content is gone, and the record that held the id has moved to a new id along
        // with its stage.
        WorkoutDb atId = read(other.getId());
        assertEquals(200L, atId.getCreateDate());
        assertNull(read(duplicate.getId()));
        assertEquals(2, db.getWorkoutsDao().countOf());
        WorkoutDb moved = db.getWorkoutsDao().queryForEq("creationDate", 100L).get(0);
        assertNotEquals(other.getId(), moved.getId());
        assertEquals(1, moved.getStagesList().size());
        // A null object is refused, and the call returns false.
        assertFalse(DatabaseHelper.getClassDao(WorkoutDb.class).updateObjectBatch(null, TrackerDatabase.DATABASE_VERSION));
    }

    @Test
    public void theRecordAtTheIdOfARemovedDuplicateIsStoredOnTheNextSync() {
        WorkoutDb other = storeWorkout(100L, 1000000L);
        WorkoutDb duplicate = storeWorkout(200L, 2000000L);
        WorkoutDb incoming = copy(read(duplicate.getId()));
        incoming.setId(other.getId());
        WorkoutDb edited = copy(read(duplicate.getId()));   // the same record, edited elsewhere, still at its old id
        edited.setStartTime(3000000L);

        assertTrue(DatabaseHelper.getClassDao(WorkoutDb.class).updateObjectBatch(incoming, TrackerDatabase.DATABASE_VERSION));
        assertTrue(DatabaseHelper.getClassDao(WorkoutDb.class).updateObjectBatch(edited, TrackerDatabase.DATABASE_VERSION));

        // The second sync carries the old id of the removed duplicate, and the test expects its
        // edited start time to be stored in exactly one row.
        assertEquals(1, db.getWorkoutsDao().queryForEq("time", 3000000L).size());
    }
}
