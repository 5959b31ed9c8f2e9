/*
 * Exercises the sync service against the local Drive store, with a fresh database for each test. A
 * saved workout is pushed when the service connects, and a full sync restores it after the tables
 * and local .info files are wiped. A tiny quota makes the push fail with an error the service
 * holds. connect creates the service, signs in, and idles the main looper and then the sync
 * handler's looper; storedFile and connectedStore need the controller it sets.
 */
package app.sync;

import android.content.Context;
import android.os.Looper;

import app.database.DatabaseTable2;
import app.db.FreshDatabase;
import app.db.TrackerDatabase;
import app.sync.base.TableHelper;
import app.sync.drive.DriveSyncError;
import app.workout.data.ActivityType;

import com.drabedex.sportstracker.core.synchronize.SyncService;
import com.drabedex.sportstracker.data.workout.WorkoutDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drive sync through SyncService against the local Drive stand-in: push on connect, restore, quota error. */
@RunWith(RobolectricTestRunner.class)
public class DriveSyncTest {
    private Context context;
    private TrackerDatabase db;
    private ServiceController<SyncService> controller;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = FreshDatabase.open(context);
    }

    @After
    public void tearDown() {
        // quotaBytes is static, so the small quota from one test is put back to Long.MAX_VALUE
        // here, even when that test fails.
        b.f.c.b.a.a_2.quotaBytes = Long.MAX_VALUE;
        if (controller != null)
            controller.destroy();
        FreshDatabase.close();
    }

    /** Starts the service, signs in and runs the sync messages that the connection sends. */
    private SyncService connect() {
        controller = Robolectric.buildService(SyncService.class).create();
        SyncService service = controller.get();
        service.syncManager.googleDrive.signIn();
        // The main looper runs first so the sign-in callbacks post their sync messages, then the
        // handler's own looper runs them.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(service.syncManager.handler.getLooper()).idle();
        return service;
    }

    private File storedFile(String name) throws Exception {
        b.f.c.b.a.c.a_2 file = connectedStore().findFileByName(name);
        // Maps a file found by name to its local copy, named from its c() value with .data
        // appended; null when the store holds no such file.
        return file == null ? null : new File(new File(context.getFilesDir(), "drive-standin"), file.c() + ".data");
    }

    private app.drive.DriveBackupManager connectedStore() {
        return controller.get().syncManager.googleDrive;
    }

    private WorkoutDb saveWorkout() {
        WorkoutDb workout = new WorkoutDb();
        // Creation date 4242 names the pushed file workouts-4242.data; the note and the one stage
        // are what the restore must bring back.
        workout.setCreationDate(4242L);
        workout.setStartTime(1000000L);
        workout.setActivityType(ActivityType.CYCLING);
        workout.setNote("hills");
        db.getWorkoutsDao().create(workout);
        workout.addWorkoutStage(1000000L, 0);
        return workout;
    }

    @Test
    public void connectPushesASavedWorkoutAndAFullSyncRestoresIt() throws Exception {
        saveWorkout();
        SyncService service = connect();
        assertTrue(service.syncManager.googleDrive.isDriveReady());
        File pushed = storedFile("workouts-4242.data");
        assertNotNull(pushed);
        assertNotNull(storedFile("workouts.info"));

        // another device: empty tables, no local sync state
        controller.destroy();
        // controller is nulled so tearDown does not destroy the service a second time.
        controller = null;
        for (DatabaseTable2 table : db.getTables())
            TableHelper.clearTable(table);
        for (File f : context.getFilesDir().listFiles())
            if (f.getName().endsWith(".info"))
                f.delete();
        // Dropping the cache makes the count read the emptied tables.
        db.clearCache();
        assertEquals(0, db.getWorkoutsDao().countOf());

        service = connect();
        // The full sync must report success, and the restored workout keeps its note, activity
        // type and single stage.
        assertTrue(service.syncManager.runFullSync());

        db.clearCache();
        List<WorkoutDb> restored = db.getWorkoutsDao().queryForAll();
        assertEquals(1, restored.size());
        assertEquals("hills", restored.get(0).getNote());
        assertEquals(ActivityType.CYCLING, restored.get(0).getActivityType());
        assertEquals(1, restored.get(0).getStagesList().size());
    }

    @Test
    public void aFullDriveIsReportedOnceToTheListener() {
        // A 10-byte quota is too small for the pushed workout, so the push ends with the
        // not-enough-space error.
        b.f.c.b.a.a_2.quotaBytes = 10;
        saveWorkout();
        SyncService service = connect();

        // no listener bound: the error is held for the first one
        assertEquals(1, service.pendingErrors.size());
        assertEquals(DriveSyncError.GOOGLE_DRIVE_NOT_ENOUGH_SPACE, service.pendingErrors.iterator().next());
    }
}
