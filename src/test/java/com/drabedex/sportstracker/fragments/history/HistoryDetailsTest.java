/*
 * Runs the app under Robolectric with the map preference set before each test, then opens the
 * newest workout from the history list and drives its details pager. openFirst taps list row 0 and
 * returns the fragment on top. tab turns the pager to a page and finds that page's fragment among
 * the details' child fragments. The tests check each tab's content, that a changed sport and note
 * reach the database after leaving, that the chart keeps two series when shown twice, and the
 * map's route, markers, recenter button and photo marker.
 */
package com.drabedex.sportstracker.fragments.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.data.tasks.WorkoutOps;
import app.db.TrackerDatabase;
import app.main.User;
import app.history.details.HistoryDetailsFragment;
import app.history.details.MapFragment;
import app.history.details.WorkoutChartFragment;
import app.history.details.WorkoutInfoFragment;
import app.map.osm.OsmMarkerBuilder;
import app.map.osm.OsmRouteMap;
import app.strings.IdRes;
import app.workout.data.ActivityType;
import app.workout.details.splits.SplitTimesFragment;

import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.data.workout.WorkoutPhotoDb;
import com.drabedex.sportstracker.fragments.history.list.WorkoutHistoryListFragment;
import com.drabedex.sportstracker.fragments.places.PhotoActivity;
import com.drabedex.sportstracker.free.FreeMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A saved workout's tabs, note and sport; its map on OpenStreetMap. */
@RunWith(RobolectricTestRunner.class)
public class HistoryDetailsTest {
    /** The map tab runs on OpenStreetMap here. */
    @org.junit.Before
    public void openStreetMap() {
        // commit() writes synchronously, so the value is stored before User.start builds the
        // activity that reads it.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("MAP_TYPE", "1").commit();
    }

    @After
    public void tearDown() {
        User.finish();
    }

    private static HistoryDetailsFragment openFirst(FreeMainActivity a) {
        WorkoutHistoryListFragment list = (WorkoutHistoryListFragment) User.openDrawerItem(a, IdRes.menu_history);
        User.row(list.views.workoutList, 0, 0).performClick();
        // Lets the click's fragment transaction run, so the details are on top when User.top reads
        // them.
        User.idle();
        return (HistoryDetailsFragment) User.top(a);
    }

    private static <T extends Fragment> T tab(HistoryDetailsFragment d, int page, Class<T> type) {
        d.views.pager.setCurrentItem(page);
        // Idling lets the pager create the page's fragment. The search then returns the first
        // child fragment of the requested class, and fails the test if none is attached.
        User.idle();
        for (Fragment f : d.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type + " not shown");
    }

    @Test
    public void tabsShowTheWorkoutAndChangesAreSaved() {
        FreeMainActivity a = User.start();
        User.route();
        HistoryDetailsFragment d = openFirst(a);
        // The pages are info 0, map 1, split times 2 and chart 3, as the tab calls below use them.
        assertEquals(4, d.views.tabs.getTabCount());
        WorkoutInfoFragment info = tab(d, 0, WorkoutInfoFragment.class);
        assertEquals("Running", info.views.activityName.getText().toString());
        ListView splits = tab(d, 2, SplitTimesFragment.class).views.listView;
        assertEquals(2, splits.getAdapter().getCount()); // 1 mi, then the last 0.24 mi
        // 61 chart points, matching the 61 fixes that ShareWorkoutTest counts in the same route's
        // export.
        assertEquals(61, tab(d, 3, WorkoutChartFragment.class).views.chartView.getSeriesLength());

        // The sport: the icon opens the type list, whose choice comes back and is saved at once.
        info = tab(d, 0, WorkoutInfoFragment.class);
        info.views.activityIcon.performClick();
        User.idle();
        // The sport list is looked up in the latest dialog, and each row whose text is Cycling is
        // clicked.
        ListView types = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(IdRes.uiln);
        for (int i = 0; i < types.getAdapter().getCount(); i++)
            if (types.getAdapter().getItem(i).toString().equals("Cycling")) types.performItemClick(null, i, 0);
        User.idle();
        // The note is saved a second after the typing stops.
        info.views.noteEdit.setText("Windy");
        User.idle();
        // Leaving the details returns to the history list; the saved values are read only after
        // that.
        a.onBackPressed();
        User.idle();
        assertTrue(User.top(a) instanceof WorkoutHistoryListFragment);
        TrackerDatabase.getInstance().clearCache();
        WorkoutDb saved = TrackerDatabase.getInstance().getWorkoutsDao().queryForAll().get(0);
        assertEquals(ActivityType.CYCLING, saved.getActivityType());
        assertEquals("Windy", saved.getNote());
        assertTrue(saved.getCalories() > 0);
    }

    @Test
    public void chartWithoutSamplesShownAgainKeepsTwoSeries() {
        FreeMainActivity a = User.start();
        // a run of a minute an hour ago, without a stored fix
        WorkoutDb workout = new WorkoutDb();
        workout.setActivityType(ActivityType.RUNNING);
        // It starts an hour ago and ends 59 minutes ago: 3,600,000 − 3,540,000 = 60,000 ms, the
        // same as the duration set next.
        workout.setStartTime(System.currentTimeMillis() - 3600_000L);
        workout.setEndTime(System.currentTimeMillis() - 3540_000L);
        workout.setDuration(60_000L);
        WorkoutOps.saveWorkout(workout, TrackerDatabase.getInstance());
        HistoryDetailsFragment d = openFirst(a);
        // Showing the chart, leaving for the splits and showing it again makes the chart build
        // twice; the assertion checks that the second showing still holds exactly two series.
        tab(d, 3, WorkoutChartFragment.class);
        tab(d, 2, SplitTimesFragment.class);
        WorkoutChartFragment chart = tab(d, 3, WorkoutChartFragment.class);
        assertEquals(2, chart.views.chartView.getSeries().size());
    }

    @Test
    public void mapShowsTheRouteRecentersAndOpensAPhoto() {
        FreeMainActivity a = User.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        User.route();
        MapFragment map = tab(openFirst(a), 1, MapFragment.class);
        // The cast relies on the map preference set in openStreetMap().
        OsmRouteMap osm = (OsmRouteMap) map.map;
        int lines = 0;
        // Counts the Polyline overlays among osmdroid's overlays; the route needs at least one.
        for (Object o : osm.mapView.getOverlays()) if (o instanceof Polyline) lines++;
        assertTrue(lines > 0);
        // Start, the 1 mi split, finish and the photo.
        assertEquals(4, osm.markers.size());
        assertEquals(View.GONE, map.views.mapTypeButton.getVisibility()); // OpenStreetMap has one type

        // Moving the center far off, to latitude 10, lets the recenter tap show its effect. The
        // center returns to within 0.001 of 50.009, a latitude that ShareWorkoutTest's camera
        // bounds also contain.
        osm.mapView.getController().setCenter(new GeoPoint(10.0, 10.0));
        map.views.recenterButton.performClick();
        User.idle();
        assertEquals(50.009, osm.mapView.getMapCenter().getLatitude(), 0.001);

        for (OsmMarkerBuilder marker : osm.markers)
            if (marker.getTag() instanceof WorkoutPhotoDb) map.photoMarkerListener.onMarkerClick(marker);
        User.idle();
        assertEquals(PhotoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
