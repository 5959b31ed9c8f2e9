/*
 * Drives the app's import and export flows end to end under Robolectric. A GPX file is either
 * picked through the history list's import button or sent in by intent as another app would send
 * it; in the other direction, the export dialog writes a workout into a folder chosen in a file
 * picker. Each test starts the main activity through the User helper, then waits or idles until
 * the asynchronous work shows up: a review screen holding the parsed workout, a toast, or files on
 * disk. The static pickFromList is also used by ImportReviewSaveTest.
 */
package app.export;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.strings.StringIds;
import app.sync.format.FileFormat;

import com.drabedex.sportstracker.free.FreeMainActivity;
import com.drabedex.sportstracker.fragments.history.list.WorkoutHistoryListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import android.preference.PreferenceManager;

import app.history.details.HistoryDetailsFragment2;
import app.settings.CacheSettings;
import app.workout.data.ActivityType;
import com.drabedex.sportstracker.data.workout.WorkoutDb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.main.User;
import app.strings.IdRes;
import app.util.AppUtils;
import yogesh.firzen.filelister.FilesListerView;

@RunWith(RobolectricTestRunner.class)
public class ImportExportShareTest {

    @org.junit.Before
    public void grantStorage() {
        // Grants both storage permissions on the shadowed application before each test, so
        // permission checks in the code under test report them as granted.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void finish() {
        // User.finish is called after every test, whether it passed or failed.
        User.finish();
    }

    /**
     * A three-point running track whose points step 0.001 degrees north, 30 seconds apart, so the
     * first and last points are one minute apart; the tests check the type, the point count and
     * that one-minute duration against it.
     */
    static final String GPX = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><gpx version=\"1.1\" creator=\"t\"><trk><type>running</type><trkseg>"
            + "<trkpt lat=\"50.0\" lon=\"20.0\"><ele>100</ele><time>2017-07-14T02:40:00Z</time></trkpt>"
            + "<trkpt lat=\"50.001\" lon=\"20.0\"><ele>101</ele><time>2017-07-14T02:40:30Z</time></trkpt>"
            + "<trkpt lat=\"50.002\" lon=\"20.0\"><ele>102</ele><time>2017-07-14T02:41:00Z</time></trkpt>"
            + "</trkseg></trk></gpx>";

    @Test
    public void importFromHistoryMenu() throws Exception {
        // The picker opened from the history list has to list this file, so the file is written
        // into the export directory, which is created first in case it does not exist yet.
        File dir = AppUtils.getExportDirectory();
        dir.mkdirs();
        File gpx = new File(dir, "morning.gpx");
        try (FileOutputStream out = new FileOutputStream(gpx)) { out.write(GPX.getBytes("UTF-8")); }

        FreeMainActivity a = User.start();
        pickFromList(a, gpx);
        // the review screen opens with the parsed workout (its tabs belong to the details screen)
        assertTrue(User.until(() -> {
            // The parse completes asynchronously, so the condition holds only once the review
            // fragment exists and has its workout; assertTrue fails the test if User.until reports
            // that this never happened.
            HistoryDetailsFragment2 f = User.find(a, HistoryDetailsFragment2.class);
            return f != null && f.workout != null;
        }));
        WorkoutDb imported = User.find(a, HistoryDetailsFragment2.class).workout;
        // The type comes from the track's running type element, and the three locations come from
        // its three points, all in the first stage.
        assertEquals(ActivityType.RUNNING, imported.getActivityType());
        assertEquals(3, imported.getStagesList().get(0).getLocationsList().size());
        // Importing also records the picked file's folder under the export-directory preference
        // key.
        assertEquals(dir.getAbsolutePath(), PreferenceManager.getDefaultSharedPreferences(a)
                .getString(CacheSettings.CacheKeys.exportDirKey, null));
    }

    @Test
    public void exportListedWorkoutsIntoAChosenFolder() throws Exception {
        // The target folder sits beside the export directory rather than inside it, so a file
        // landing here shows that the chosen folder was used and not the default.
        File folder = new File(AppUtils.getExportDirectory().getParentFile(), "mine");
        folder.mkdirs();

        FreeMainActivity a = User.start();
        // User.route() gives the one saved workout, whose id the dialog is expected to preselect.
        WorkoutDb saved = User.route();
        User.openDrawerItem(a, IdRes.menu_history);
        WorkoutHistoryListFragment list = User.find(a, WorkoutHistoryListFragment.class);
        // Selecting this options item on the list is expected to open the export dialog for the
        // listed workouts.
        list.onOptionsItemSelected(new RoboMenuItem(app.tracker.ui.R.id.qilntrk_umkm_hopxrm));
        User.idle();
        ExportDialogFragment dialog = User.find(a, ExportDialogFragment.class);
        assertEquals(Arrays.asList(saved.getId()), dialog.params.selectedIds);

        // Tapping the path container opens a folder picker; the test navigates it to the folder
        // and confirms with the positive button, after which the dialog shows that folder's path.
        dialog.views.container.performClick();
        androidx.appcompat.app.AlertDialog picker = (androidx.appcompat.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        User.find(picker.getWindow().getDecorView(), FilesListerView.class).open(folder);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        User.idle();
        assertEquals(folder.getAbsolutePath(), dialog.views.pathText.getText().toString());

        // Spinner position 1 is expected to write GPX, with a name ending in "_-_running.gpx" for
        // a running workout.
        dialog.views.formatSpinner.setSelection(1);
        dialog.views.exportButton.performClick();
        User.idle();
        String[] written = folder.list();
        assertEquals(1, written.length);
        assertTrue(written[0], written[0].endsWith("_-_running.gpx"));
        String gpx = new String(Files.readAllBytes(new File(folder, written[0]).toPath()), "UTF-8");
        // Splitting on "<trkpt" yields one more piece than there are points, so subtracting one
        // counts them; 61 is the number of fixes expected for the workout User.route() saved.
        assertEquals(61, gpx.split("<trkpt").length - 1);   // every fix of the track
        // Once the export has run, the dialog is expected to have dismissed itself.
        assertFalse(dialog.isAdded());
    }

    /** What ImportFileActivity hands the running main activity for a file another app sent. */
    private static Intent sentFile(FreeMainActivity a, File file, FileFormat format) {
        // The extra keys and value types match what ImportFileActivityTest checks
        // ImportFileActivity passes on, which lets these tests skip that activity and call
        // onNewIntent directly.
        return new Intent(a, FreeMainActivity.class).putExtra("import_file", Uri.fromFile(file)).putExtra("file_type", format);
    }

    @Test
    public void importAFileSentFromAnotherApp() throws Exception {
        // The file lives in the app's files directory, not the export directory, because a sent
        // file is reached through its URI rather than through the picker.
        File gpx = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shared.gpx");
        try (FileOutputStream out = new FileOutputStream(gpx)) { out.write(GPX.getBytes("UTF-8")); }
        FreeMainActivity a = User.start();
        a.onNewIntent(sentFile(a, gpx, FileFormat.GPX));
        assertTrue(User.until(() -> {
            HistoryDetailsFragment2 f = User.find(a, HistoryDetailsFragment2.class);
            return f != null && f.workout != null;
        }));
        WorkoutDb imported = User.find(a, HistoryDetailsFragment2.class).workout;
        // The expected duration is the difference of two millisecond values 60 000 apart, matching
        // the one minute between the track's first and last points.
        assertEquals(1500000060000L - 1500000000000L, imported.getDurationMillis());
    }

    @Test
    public void aFileThatIsNoWorkoutShowsImportFailed() throws Exception {
        File broken = new File(RuntimeEnvironment.getApplication().getFilesDir(), "broken.tcx");
        // An unterminated tag, so the content cannot be parsed as a TCX workout.
        try (FileOutputStream out = new FileOutputStream(broken)) { out.write("<not a workout".getBytes("UTF-8")); }
        FreeMainActivity a = User.start();
        a.onNewIntent(sentFile(a, broken, FileFormat.TCX));
        User.idle();
        // The failure is reported only as a toast, and no review screen is opened.
        assertEquals(a.getString(StringIds.import_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(null, User.find(a, HistoryDetailsFragment2.class));
    }

    /** The history list's import button, then the file tapped in the picker and confirmed. */
    static void pickFromList(FreeMainActivity a, File file) {
        // Precondition: the file must be among the entries the picker first lists (the tests write
        // it into the export directory); otherwise indexOf returns -1 and the click targets no
        // file.
        User.openDrawerItem(a, IdRes.menu_history);
        WorkoutHistoryListFragment list = User.find(a, WorkoutHistoryListFragment.class);
        // The main button expands the floating action menu; its second item, at index 1, is the
        // import action.
        list.views.actionMenu.views.mainButton.performClick();
        list.views.actionMenu.items.get(1).button.performClick();
        User.idle();
        androidx.appcompat.app.AlertDialog picker = (androidx.appcompat.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        FilesListerView lister = User.find(picker.getWindow().getDecorView(), FilesListerView.class);
        int row = lister.entries.indexOf(file);
        // The row is passed as both position and id, and the tapped file is then taken by the
        // positive button.
        lister.performItemClick(null, row, row);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
