/*
 * Fills the manual-entry form of a new workout through its preference dialogs, saves it on
 * leaving, and checks the stored row, the list total and the details screen. open taps a
 * preference view and returns the newest dialog, and ok presses that dialog's positive button.
 * Both idle, so the dialog has opened or closed before the next step. Cancelled dialogs are
 * checked to leave the confirmed values.
 */
package com.drabedex.sportstracker.fragments.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import app.db.TrackerDatabase;
import app.main.User;
import app.history.details.HistoryDetailsFragment;
import app.strings.IdRes;
import app.workout.data.ActivityType;

import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.fragments.history.list.WorkoutHistoryListFragment;
import com.drabedex.sportstracker.free.FreeMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A workout entered by hand: saved with its calories estimated, listed, and shown on one tab. */
@RunWith(RobolectricTestRunner.class)
public class ManualWorkoutTest {
    @After
    public void tearDown() {
        User.finish();
    }

    private static Dialog open(com.drabedex.preference.v2.PreferenceView<?> view) {
        view.container.performClick();
        User.idle();
        // If the tap opens no dialog, the earlier latest dialog is returned instead, so each step
        // depends on its tap opening one.
        return ShadowDialog.getLatestDialog();
    }

    private static void ok(Dialog dialog) {
        dialog.findViewById(IdRes.drabedexDialog_btnPositive).performClick();
        User.idle();
    }

    @Test
    public void aManualWorkoutIsSavedAndListed() {
        FreeMainActivity a = User.start();
        WorkoutHistoryListFragment list = (WorkoutHistoryListFragment) User.openDrawerItem(a, IdRes.menu_history);
        // The first item of the list's action menu opens the form for a workout entered by hand.
        list.views.actionMenu.items.get(0).button.performClick();
        User.idle();
        history.details.HistoryDetailsFragment.HistoryFormViews form =
                ((history.details.HistoryDetailsFragment) User.top(a)).formViews;

        // The sport picker's list has the id android.R.id.list, and the row reading Cycling is
        // clicked.
        ListView sports = open(form.activityTypeView).findViewById(android.R.id.list);
        for (int i = 0; i < sports.getAdapter().getCount(); i++)
            if (sports.getAdapter().getItem(i).toString().equals("Cycling")) sports.performItemClick(null, i, 0);
        User.idle();
        // Distance pickers set to 12 and 50, with the unit on miles, give 12.50 mi, which is
        // stored as 12.5 × 1,609.344 = 20,116.8 m.
        Dialog distance = open(form.distanceView);
        ((NumberPicker) distance.findViewById(IdRes.mevcraxVrio_vdcun)).setValue(12);
        ((NumberPicker) distance.findViewById(IdRes.mevcraxVrio_vdcunFkuhtuiw)).setValue(50);
        ((NumberPicker) distance.findViewById(IdRes.mevcraxVrio_uqzt)).setValue(2); // miles
        ok(distance);
        // Pickers set to 1 and 15 come back as 4,500,000 ms, shown as 1:15:00 in the list total.
        Dialog duration = open(form.durationView);
        ((NumberPicker) duration.findViewById(IdRes.qonlx_bclowk)).setValue(1);
        ((NumberPicker) duration.findViewById(IdRes.vigoyee_ymudeu)).setValue(15);
        ok(duration);
        // A changed picker in a cancelled dialog keeps the confirmed distance.
        Dialog cancelled = open(form.distanceView);
        ((NumberPicker) cancelled.findViewById(IdRes.mevcraxVrio_vdcun)).setValue(3);
        // The negative button closes the dialog without applying the changed picker, as the stored
        // 20,116.8 m later shows.
        cancelled.findViewById(IdRes.drabedexDialog_btnNegative).performClick();
        User.idle();
        // ... and the confirmed duration.
        cancelled = open(form.durationView);
        ((NumberPicker) cancelled.findViewById(IdRes.qonlx_bclowk)).setValue(3);
        cancelled.findViewById(IdRes.drabedexDialog_btnNegative).performClick();
        User.idle();
        Dialog note = open(form.noteView);
        ((EditText) note.findViewById(app.core.preference.R.id.prfEditText_txt)).setText("Ride");
        ok(note);

        // Back asks whether to save the changes; yes saves and returns to the reloaded list.
        a.onBackPressed();
        User.idle();
        // The latest dialog here is the save question; its positive button saves and returns to
        // the list.
        ok(ShadowDialog.getLatestDialog());
        list = (WorkoutHistoryListFragment) User.top(a);
        WorkoutDb saved = TrackerDatabase.getInstance().getWorkoutsDao().queryForAll().get(0);
        assertEquals(ActivityType.CYCLING, saved.getActivityType());
        // The 0.1 m tolerance absorbs floating-point error in the mile conversion.
        assertEquals(20116.8, saved.getDistanceMeters(), 0.1);
        assertEquals(4_500_000L, saved.getDurationMillis());
        assertEquals("Ride", saved.getNote());
        assertTrue(saved.isManualEntry());
        assertTrue(saved.getCalories() > 0); // left at 0 in the form, so estimated
        assertEquals("1:15:00", list.views.durationLabel.getValueView().getText().toString());

        // Its details show a single tab without the tab strip.
        User.row(list.views.workoutList, 0, 0).performClick();
        User.idle();
        HistoryDetailsFragment details = (HistoryDetailsFragment) User.top(a);
        assertEquals(1, details.views.pager.getAdapter().getCount());
        assertEquals(View.GONE, details.views.tabs.getVisibility());
    }
}
