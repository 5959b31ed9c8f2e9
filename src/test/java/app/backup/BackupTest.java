/*
 * Runs BackupCreator, BackupRestorer and BackupRestorer2 directly as sync tasks on a SyncService
 * built by Robolectric, against a fresh database for each test. Both restorers return the FileInfo
 * of the backup they found, or null when there is none. One test round-trips a workout with a
 * stage and a location fix, together with preferences. Another checks that a second backup renames
 * the first, and the last checks restoring when no backup file exists.
 */
package app.backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import app.common.task.EmptyTask;
import app.database.DatabaseTable2;
import app.db.FreshDatabase;
import app.db.TrackerDatabase;
import app.sync.base.TableHelper;
import app.sync.serial.FileInfo;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Local backup: backup.dat written, an older one kept under its date, restored into emptied tables. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    private Context context;
    private TrackerDatabase db;
    private ServiceController<SyncService> controller;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = FreshDatabase.open(context);
        controller = Robolectric.buildService(SyncService.class).create();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The backup directory is static; clearing it keeps a directory chosen in an earlier test
        // from carrying over.
        BackupCreator.backupDir = null;
    }

    @After
    public void tearDown() {
        controller.destroy();
        FreshDatabase.close();
    }

    /**
     * Gives the task the service it runs in, then executes it with the empty input. The returned
     * FileInfo describes the backup written or found, and is null when there is none.
     */
    private <T extends app.sync.SyncTask<EmptyTask, FileInfo>> FileInfo run(T task) throws Exception {
        task.service = controller.get();
        return task.execute(EmptyTask.EMPTY);
    }

    @Test
    public void backupRestoresRowsAndSyncableSettingsIntoAnEmptiedDatabase() throws Exception {
        WorkoutDb workout = new WorkoutDb();
        workout.setStartTime(1000000L);
        workout.setActivityType(ActivityType.WALKING);
        workout.setNote("park");
        db.getWorkoutsDao().create(workout);
        Location fix = new Location("gps");
        fix.setTime(1005000L);
        fix.setLatitude(50.5);
        // Adds a stage starting with the workout, holding one fix five seconds in (1005000 minus
        // 1000000 ms) at latitude 50.5. The restore must bring back both that time and that
        // latitude.
        workout.addWorkoutStage(1000000L, 0).addLocation(fix);
        // UNIT_SYSTEM and AUTO_SAVE must come back with the restore, while NOT_SYNCED must not, as
        // the checks at the end show.
        prefs.edit().putString("UNIT_SYSTEM", "1").putBoolean("AUTO_SAVE", true).putString("NOT_SYNCED", "a").commit();

        FileInfo written = run(new BackupCreator());
        File backup = new File(BackupCreator.getBackupDir(), "backup.dat");
        assertTrue(backup.exists());
        assertEquals(TrackerDatabase.DATABASE_VERSION, written.dbVersion);
        // BackupRestorer finds the backup just written and reports the same timestamp; the data is
        // still in place at this point.
        assertEquals(written.timestamp, run(new BackupRestorer()).timestamp);

        for (DatabaseTable2 table : db.getTables())
            TableHelper.clearTable(table);
        // The tables are emptied and the DAO cache cleared, so nothing the restore should bring
        // back can still be read from memory.
        db.clearCache();
        SharedPreferences.Editor emptied = prefs.edit();
        for (String key : prefs.getAll().keySet())
            emptied.remove(key);
        // Every preference is removed, then NOT_SYNCED gets a new value. The restore must leave b
        // in place and not bring back a.
        emptied.putString("NOT_SYNCED", "b").commit();

        FileInfo restored = run(new BackupRestorer2());
        assertEquals(written.timestamp, restored.timestamp);
        // The cache is cleared again so the query reads the restored rows rather than cached
        // objects.
        db.clearCache();
        WorkoutDb read = db.getWorkoutsDao().queryForAll().get(0);
        // The workout comes back under the same id it had before the tables were emptied.
        assertEquals(workout.getId(), read.getId());
        assertEquals("park", read.getNote());
        assertEquals(ActivityType.WALKING, read.getActivityType());
        assertEquals(50.5, read.getAllMapPoints().get(0).getLatitude(), 1e-9);
        assertEquals(1005000L, read.getAllMapPoints().get(0).getTime());
        assertEquals("1", prefs.getString("UNIT_SYSTEM", null));
        assertTrue(prefs.getBoolean("AUTO_SAVE", false));
        assertEquals("b", prefs.getString("NOT_SYNCED", null));
    }

    @Test
    public void aNewBackupKeepsTheOlderOneUnderItsDate() throws Exception {
        FileInfo first = run(new BackupCreator());
        run(new BackupCreator());
        String[] names = BackupCreator.getBackupDir().list();
        // Sorting puts backup.dat first, because '.' sorts before '_'.
        java.util.Arrays.sort(names);
        // The older file is named after the first backup's date, formatted as year-month-day then
        // hour-minute-second.
        String kept = "backup_" + new java.text.SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(first.getDate()) + ".dat";
        assertEquals(java.util.Arrays.asList("backup.dat", kept), java.util.Arrays.asList(names));
    }

    @Test
    public void restoreWithoutABackupChangesNothing() throws Exception {
        prefs.edit().putString("UNIT_SYSTEM", "0").commit();
        // Neither restorer finds a file, so both return null, and the preference set above stays
        // as it was.
        assertNull(run(new BackupRestorer()));
        assertNull(run(new BackupRestorer2()));
        assertEquals("0", prefs.getString("UNIT_SYSTEM", null));
        // Restoring does not create a backup file either.
        assertFalse(new File(BackupCreator.getBackupDir(), "backup.dat").exists());
    }
}
