/*
 * Exports a stored workout through ExporterImpl's tasks into GPX or TCX files and imports those
 * files back, checking file names, track points and which workouts of a selection get written.
 * setUp opens an emptied database, creates SyncService and makes an export directory under the
 * app's files dir; tearDown destroys the service and releases the database. saveWorkout stores one
 * running workout, export and importFile run the tasks with the service bound, and the tests
 * combine these helpers.
 */
package app.data.tasks;

import android.content.Context;
import android.location.Location;
import android.net.Uri;

import app.backup.BackupSet;
import app.db.FreshDatabase;
import app.db.TrackerDatabase;
import app.sync.format.FileFormat;
import app.workout.data.ActivityType;
import app.workout.export.Exporter;

import com.drabedex.sportstracker.core.synchronize.SyncService;
import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.data.workout.WorkoutLocationDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Workout export to files and import back, by file kind. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutExportTest {
    private Context context;
    private ServiceController<SyncService> controller;
    private TrackerDatabase db;
    private File dir;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = FreshDatabase.open(context);
        controller = Robolectric.buildService(SyncService.class).create();
        dir = new File(context.getFilesDir(), "export");
        dir.mkdirs();
    }

    @After
    public void tearDown() {
        controller.destroy();
        FreshDatabase.close();
    }

    private int saveWorkout() {
        WorkoutDb workout = new WorkoutDb();
        workout.setStartTime(1500000000000L);
        workout.setActivityType(ActivityType.RUNNING);
        db.getWorkoutsDao().create(workout);
        // Three fixes are taken 10 s apart, with latitude rising by 0.001 from 50, so the third is
        // at 50.002 with time 1500000020000; the stage is added at the first fix, and all three go
        // into it.
        for (int i = 0; i < 3; i++) {
            Location fix = new Location("gps");
            fix.setTime(1500000000000L + i * 10000L);
            fix.setLatitude(50 + i * 0.001);
            fix.setLongitude(20);
            fix.setAltitude(100 + i);
            if (i == 0)
                workout.addWorkoutStage(fix.getTime(), 0);
            workout.getStagesList().get(0).addLocation(fix);
        }
        // Clearing the cache makes later reads, the export among them, load the workout from the
        // database.
        db.clearCache();
        return workout.getId();
    }

    private File export(int id, FileFormat format) {
        ExporterImpl.WorkoutExportTask task = new ExporterImpl.WorkoutExportTask();
        task.service = controller.get();
        // The request carries the workout ids, the format and the target directory; the result is
        // a BackupSet with one backup for each requested id.
        BackupSet set = (BackupSet) task.execute(new Exporter.ExportRequest(Arrays.asList(id), format, dir));
        assertEquals(1, set.backups.size());
        assertTrue(set.backups.get(0).selected);
        return set.backups.get(0).getFile();
    }

    private WorkoutDb importFile(File file) {
        ExporterImpl.ImportTask task = new ExporterImpl.ImportTask();
        task.service = controller.get();
        // Import takes a file Uri, and getWorkout is null when nothing was imported, which is what
        // aFileOfAnotherKindImportsNothing expects.
        return ((Exporter.ImportResult) task.execute(Uri.fromFile(file))).getWorkout();
    }

    @Test
    public void exportWritesAGpxFileNamedByDateAndActivity() throws Exception {
        File file = export(saveWorkout(), FileFormat.GPX);
        // The expected name is built from the workout's start date and time followed by its
        // activity type.
        assertEquals("2017-07-14_02-40-00_-_running.gpx", file.getName());
        String gpx = new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
        // A limit of -1 keeps trailing empty parts, so the part count minus one is the number of
        // <trkpt occurrences, which must be three.
        assertEquals(3, gpx.split("<trkpt", -1).length - 1);
        assertTrue(gpx.contains("lat=\"50.002\""));
    }

    @Test
    public void gpxAndTcxExportsImportBackWithTheSamePointsAndTimes() throws Exception {
        int id = saveWorkout();
        for (FileFormat format : new FileFormat[]{FileFormat.GPX, FileFormat.TCX}) {
            WorkoutDb imported = importFile(export(id, format));
            List<WorkoutLocationDb> points = imported.getStagesList().get(0).getLocationsList();
            assertEquals(format.name(), 3, points.size());
            assertEquals(50.002, points.get(2).getLatitude(), 1e-9);
            assertEquals(1500000020000L, points.get(2).getTime());
            assertEquals(ActivityType.RUNNING, imported.getActivityType());
        }
    }

    @Test
    public void aDeletedWorkoutInTheSelectionLeavesTheOthersExported() throws Exception {
        int id = saveWorkout();
        ExporterImpl.WorkoutExportTask task = new ExporterImpl.WorkoutExportTask();
        task.service = controller.get();
        // id + 1 names no stored workout: its backup stays in the set but is not selected, and the
        // stored workout after it is still exported.
        BackupSet set = (BackupSet) task.execute(new Exporter.ExportRequest(Arrays.asList(id + 1, id), FileFormat.GPX, dir));
        assertEquals(2, set.backups.size());
        assertFalse(set.backups.get(0).selected);
        assertTrue(set.backups.get(1).selected);
    }

    @Test
    public void aFileOfAnotherKindImportsNothing() throws Exception {
        File other = new File(dir, "notes.txt");
        other.createNewFile();
        assertNull(importFile(other));
        assertFalse(db.getWorkoutsDao().countOf() > 0);
    }
}
