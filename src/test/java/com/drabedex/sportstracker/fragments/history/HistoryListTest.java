/*
 * Seeds workouts through User.workout, opens the history list from the drawer, and checks its
 * rows, the total duration label and the empty view as the period spinner and the sport menu
 * change. pickPeriod selects the spinner entry holding a given Period and idles so the list
 * reloads. A second test deletes a workout through the confirmation dialog, first cancelling and
 * then confirming.
 */
package com.drabedex.sportstracker.fragments.history;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import app.db.TrackerDatabase;
import app.main.User;
import app.settings.CacheSettings;
import app.strings.IdRes;
import app.workout.data.ActivityType;
import app.workout.period.Period;

import com.drabedex.sportstracker.fragments.history.list.WorkoutHistoryListFragment;
import com.drabedex.sportstracker.free.FreeMainActivity;
import com.drabedex.ui.MultiSpinner;
import com.drabedex.utils.system.android.fragment.dialog.MessageDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The history list by day, its totals, period and sport filters and empty view; delete. */
@RunWith(RobolectricTestRunner.class)
public class HistoryListTest {
    @After
    public void tearDown() {
        User.finish();
    }

    private static String duration(WorkoutHistoryListFragment f) {
        return f.views.durationLabel.getValueView().getText().toString();
    }

    private static void pickPeriod(WorkoutHistoryListFragment f, Period period) {
        // Entries are matched by their Period value, not by position; if none matches, the
        // selection stays as it was.
        for (int i = 0; i < f.spinnerAdapter.getCount(); i++)
            if (f.spinnerAdapter.getItem(i).value == period) f.views.spinner.setSelection(i);
        User.idle();
    }

    @Test
    public void listsByDayAndFiltersByPeriodAndSport() {
        FreeMainActivity a = User.start();
        // Three seeds: a 5,000 m run of 30 min an hour ago, a 3,000 m run of 20 min two hours ago,
        // and a 10,000 m ride of 60 min forty days ago.
        User.workout(ActivityType.RUNNING, System.currentTimeMillis() - 3600_000L, 5000f, 1800_000L, 0f);
        User.workout(ActivityType.RUNNING, System.currentTimeMillis() - 2 * 3600_000L, 3000f, 1200_000L, 0f);
        User.workout(ActivityType.CYCLING, System.currentTimeMillis() - 40 * 86400_000L, 10000f, 3600_000L, 0f);
        WorkoutHistoryListFragment f = (WorkoutHistoryListFragment) User.openDrawerItem(a, IdRes.menu_history);
        ListView list = f.views.workoutList;
        // The last month: one day holding both runs, newest first.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("30:00", ((android.widget.TextView) User.row(list, 0, 0).findViewById(IdRes.aopHnsfiacLbswWoakhoy_fcviVtlxv)).getText().toString());
        // The default period leaves out the ride: 30 + 20 minutes gives 0:50:00.
        assertEquals("0:50:00", duration(f));

        pickPeriod(f, Period.ALL);
        assertEquals(2, list.getAdapter().getCount());
        // With all periods, the ride's day is a second row, and 30 + 20 + 60 minutes gives
        // 1:50:00.
        assertEquals("1:50:00", duration(f));

        // The sport filter: "all" off, cycling on, then the accept item closes the menu and reloads.
        MultiSpinner<ActivityType> sports = f.views.categorySpinner;
        sports.performClick();
        // Each sport item's menu id is its index in sports.items, as the loop below passes i.
        sports.popupMenu.getMenu().performIdentifierAction(1000, 0);
        for (int i = 0; i < sports.items.size(); i++)
            if (sports.items.get(i).value == ActivityType.CYCLING) sports.popupMenu.getMenu().performIdentifierAction(i, 0);
        sports.popupMenu.getMenu().performIdentifierAction(1001, 0);
        User.idle();
        assertEquals(1, list.getAdapter().getCount());
        // Only the ride remains, so the total is 1:00:00.
        assertEquals("1:00:00", duration(f));
        assertEquals(Collections.singletonList(ActivityType.CYCLING), CacheSettings.historyParamsCache.load(a).getActivityTypes());

        assertEquals(View.GONE, f.views.emptyView.getVisibility());
        // With the cycling filter still on, the last week holds nothing because the ride is forty
        // days old, so the list is empty and its empty view appears.
        pickPeriod(f, Period.WEEK);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, f.views.emptyView.getVisibility());
    }

    @Test
    public void deleteAsksThenRemovesTheWorkoutWithItsParts() {
        FreeMainActivity a = User.start();
        // User.route() adds a workout with its parts; the 20-minute ride two hours ago is added
        // after it.
        User.route();
        User.workout(ActivityType.CYCLING, System.currentTimeMillis() - 2 * 3600_000L, 3000f, 1200_000L, 0f);
        TrackerDatabase db = TrackerDatabase.getInstance();
        WorkoutHistoryListFragment f = (WorkoutHistoryListFragment) User.openDrawerItem(a, IdRes.menu_history);

        // Row 0 is the route's workout, since the ride is what remains after the delete.
        User.row(f.views.workoutList, 0, 0).findViewById(IdRes.aopHnsfiacLbswWoakhoy_pyuilx).performClick();
        User.idle();
        // The confirmation's negative button leaves both workouts in place.
        User.find(a, MessageDialog.class).dialog.negativeButton.performClick();
        User.idle();
        assertEquals(2, db.getWorkoutsDao().countOf());

        User.row(f.views.workoutList, 0, 0).findViewById(IdRes.aopHnsfiacLbswWoakhoy_pyuilx).performClick();
        User.idle();
        User.find(a, MessageDialog.class).dialog.positiveButton.performClick();
        User.idle();
        assertEquals(1, db.getWorkoutsDao().countOf());
        assertEquals(ActivityType.CYCLING, db.getWorkoutsDao().queryForAll().get(0).getActivityType());
        // No stage, fix, photo or goal result remains, so the deleted workout's rows in those
        // tables went with it.
        assertEquals(0, db.getStagesDao().countOf() + db.getWorkoutLocationDao().countOf()
                + db.getWorkoutPhotoDao().countOf() + db.getWorkoutGoalResultDao().countOf());
        assertEquals(1, f.views.workoutList.getAdapter().getCount());
        // The reloaded list totals only the ride: 1,200,000 ms is 0:20:00.
        assertEquals("0:20:00", duration(f));
    }
}
