/*
 * Checks that an imported workout is stored only when the user saves it from the review screen,
 * and that the stored copy keeps the file's start time, duration and points. One test builds a GPX
 * file timed relative to the current clock and picks it through
 * ImportExportShareTest.pickFromList. It then saves through the first toolbar menu item, goes
 * back, and inspects both the database and the reloaded history list. The other test exports a
 * route as STX, imports that file twice through the intent path with importAndSave, and checks
 * that all three stored workouts keep their full point count.
 */
package app.export;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import app.main.User;
import app.data.tasks.ExporterImpl;
import app.db.TrackerDatabase;
import app.sync.format.FileFormat;
import app.history.details.HistoryDetailsFragment2;
import app.strings.IdRes;
import app.util.AppUtils;

import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.data.workout.WorkoutLocationDb;
import com.drabedex.sportstracker.fragments.history.list.WorkoutHistoryListFragment;
import com.drabedex.sportstracker.free.FreeMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A file picked from the list is reviewed, saved from the review screen's menu and listed. */
@RunWith(RobolectricTestRunner.class)
public class ImportReviewSaveTest {
    /**
     * Both storage permissions are granted before each test so the export directory can be read
     * and written.
     */
    @Before
    public void allowStorage() {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @After
    public void tearDown() {
        User.finish();
    }

    @Test
    public void aPickedFileIsSavedFromItsReviewAndListed() throws Exception {
        // One hour ago, cut to whole seconds because the GPX time text carries no milliseconds (7
        // 200 500 would become 7 200 000), so the saved date can be compared exactly with start.
        long start = (System.currentTimeMillis() - 3600_000L) / 1000 * 1000;
        // The quoted Z makes the text claim UTC, so the formatter's zone is set to UTC to match
        // it.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder gpx = new StringBuilder("<gpx version=\"1.1\"><trk><type>running</type><trkseg>");
        // Three points at latitudes 50.000, 50.001 and 50.002, at start, start + 30 s and start +
        // 60 s.
        for (int i = 0; i < 3; i++)
            gpx.append("<trkpt lat=\"50.00").append(i).append("\" lon=\"20.0\"><ele>100</ele><time>")
                    .append(utc.format(new Date(start + i * 30_000L))).append("</time></trkpt>");
        // Written into the export directory because pickFromList looks for the file among the
        // picker's first listing.
        File file = new File(AppUtils.getExportDirectory(), "today.gpx");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) { out.write((gpx + "</trkseg></trk></gpx>").getBytes("UTF-8")); }

        FreeMainActivity a = User.start();
        ImportExportShareTest.pickFromList(a, file);
        // Waits for the review fragment to report its data ready; the result is not asserted, so a
        // timeout shows up only in the checks that follow.
        User.until(() -> {
            HistoryDetailsFragment2 f = User.find(a, HistoryDetailsFragment2.class);
            return f != null && f.dataReady;
        });
        User.idle();
        HistoryDetailsFragment2 review = User.find(a, HistoryDetailsFragment2.class);

        // an unsaved import offers the save item (not export); the user taps it, then goes back
        Menu menu = a.toolbar.getMenu();
        // For an import not yet saved, item 0 is expected to carry this title and item 1, the
        // export item, to be hidden.
        assertEquals(a.getString(app.R.string.lx_vztfiw_ktvh), menu.getItem(0).getTitle().toString());
        assertFalse(menu.getItem(1).isVisible());
        ((MenuBuilder) menu).performItemAction(menu.getItem(0), 0);
        User.idle();
        // Saving is expected to clear the review's changed flag.
        assertFalse(review.dataChanged);
        a.onBackPressed();
        User.idle();

        // The database cache is cleared before the query, so the checks read what the save stored.
        TrackerDatabase.getInstance().clearCache();
        List<WorkoutDb> saved = TrackerDatabase.getInstance().getWorkoutsDao().queryForAll();
        assertEquals(1, saved.size());
        // The stored date equals start exactly only because of the rounding to whole seconds
        // above; 60 000 ms is the span from the first point to the third.
        assertEquals(start, saved.get(0).getDate());
        assertEquals(60_000L, saved.get(0).getDurationMillis());
        List<WorkoutLocationDb> points = saved.get(0).getStagesList().get(0).getLocationsList();
        assertEquals(3, points.size());
        // The last point keeps its own time (start + 60 000) and its latitude of 50.002 from the
        // file.
        assertEquals(start + 60_000L, points.get(2).getTime());
        assertEquals(50.002, points.get(2).getLatitude(), 1e-9);

        // the list reloads when the review reports the save
        WorkoutHistoryListFragment list = User.find(a, WorkoutHistoryListFragment.class);
        // The history list reloads after the save is reported, so it holds the one workout.
        ListView rows = list.views.workoutList;
        assertEquals(1, rows.getAdapter().getCount());
        TextView elapsed = ((android.view.ViewGroup) rows.getAdapter().getView(0, null, rows)).findViewById(IdRes.aopHnsfiacLbswWoakhoy_fcviVtlxv);
        // 60 000 ms shows as 01:00 in the row's elapsed-time view.
        assertEquals("01:00", elapsed.getText().toString());
    }

    /** Imports a file sent from another app and saves it from the review screen's menu. */
    private static void importAndSave(FreeMainActivity a, File file) throws Exception {
        // The intent carries the file as "import_file" and STX as "file_type", as
        // ImportFileActivity would pass on for a sent file.
        a.onNewIntent(new Intent(a, FreeMainActivity.class).putExtra("import_file", Uri.fromFile(file)).putExtra("file_type", FileFormat.STX));
        User.until(() -> {
            HistoryDetailsFragment2 f = User.find(a, HistoryDetailsFragment2.class);
            return f != null && f.dataReady;
        });
        User.idle();
        // Taps menu item 0, the save item for an unsaved import, then goes back to the list.
        Menu menu = a.toolbar.getMenu();
        ((MenuBuilder) menu).performItemAction(menu.getItem(0), 0);
        User.idle();
        a.onBackPressed();
        User.idle();
    }

    @Test
    public void theSameStxImportedTwiceGivesTwoWorkoutsWithTheirPoints() throws Exception {
        FreeMainActivity a = User.start();
        // The point count of the workout User.route() saves, which every stored workout must match
        // at the end.
        int points = User.route().getStagesList().get(0).getLocationsList().size();
        // the user exports it as STX from the list (into the default folder) ...
        User.openDrawerItem(a, IdRes.menu_history);
        // Opens the export dialog from the list; spinner position 2 is expected to write STX,
        // since the file is later imported as STX.
        User.find(a, WorkoutHistoryListFragment.class).onOptionsItemSelected(new RoboMenuItem(app.tracker.ui.R.id.qilntrk_umkm_hopxrm));
        User.idle();
        ExportDialogFragment dialog = User.find(a, ExportDialogFragment.class);
        dialog.views.formatSpinner.setSelection(2);
        dialog.views.exportButton.performClick();
        User.idle();
        // The dialog's directory is expected to hold just the one exported file, so its first
        // entry is taken.
        File stx = dialog.directory.listFiles()[0];
        // ... and opens that file twice
        importAndSave(a, stx);
        importAndSave(a, stx);
        TrackerDatabase db = TrackerDatabase.getInstance();
        db.clearCache();
        List<WorkoutDb> all = db.getWorkoutsDao().queryForAll();
        // Three rows: the original plus one per import; each must still have the full point count,
        // so no import shares or takes points stored for another workout.
        assertEquals(3, all.size()); // the original and the two imports, none taking another's points
        for (WorkoutDb w : all) assertEquals(points, w.getStagesList().get(0).getLocationsList().size());
    }
}
