/*
 * Checks that the grid size saved in preferences decides how many slot views the workout screen
 * builds. It also checks that switching to a distance goal keeps that count while refilling named
 * slots with goal fields. The test walks the dialog as a user would: open it from the control
 * panel, tap the goal row, tap the distance row on the child page, then press ktgOp.
 */
package app.workout.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.preference.PreferenceManager;
import android.widget.ListView;

import app.navigation.StatField;
import app.strings.IdRes;
import app.workout.data.WorkoutType;
import com.drabedex.sportstracker.fragments.workout.WorkoutControlFragment;
import com.drabedex.sportstracker.fragments.workout.type.WorkoutTypeDialogFragment;
import com.drabedex.sportstracker.ui.R;

import app.main.User;
import com.drabedex.sportstracker.free.FreeMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import workout.type.options.DistanceFragment;

@RunWith(RobolectricTestRunner.class)
public class IndicatorGridTest {

    @org.junit.After
    public void finish() {
        User.finish();
    }

    /** The grid size from the settings shapes the screen; a goal workout fills the same grid with its own fields. */
    @Test
    public void theChosenGridHoldsTheFieldsOfEachWorkoutType() {
        // The user picked the 3 x 3 grid in the settings.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("INDICATORS_GRID", String.valueOf(app.about.AspectRatio.WEIGHT_3_X_HEIGHT_3.ordinal())).commit();
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("MAP_TYPE", "1").commit();
        FreeMainActivity activity = User.start();
        WorkoutFragment screen = User.find(activity, WorkoutFragment.class);
        // slotViews and slotTypes are keyed by the same slot names, so one name reaches both a
        // slot's view and its field.
        IndicatorManager grid = screen.contentFragment.presenter;
        assertEquals(10, grid.slotViews.size());   // the main slot and nine
        assertEquals(StatField.PACE, grid.slotTypes.get("rnwchafia_4"));

        WorkoutControlFragment control = User.find(screen.getChildFragmentManager(), WorkoutControlFragment.class);
        control.getView().findViewById(R.id.workout_type).performClick();
        User.idle();
        WorkoutTypeDialogFragment goalDialog = User.find(activity.getSupportFragmentManager(), WorkoutTypeDialogFragment.class);
        tapRow(goalDialog.getView().findViewById(IdRes.uiln), 1);   // a goal workout
        // After the goal row is tapped, the dialog's child fragment manager holds the next page.
        // The loop keeps the list from the last fragment, which is used as the goal type list.
        ListView goalTypes = null;
        for (androidx.fragment.app.Fragment page : goalDialog.getChildFragmentManager().getFragments())
            goalTypes = page.getView().findViewById(IdRes.uiln);
        tapRow(goalTypes, 0);   // distance
        // After the ktgOp click and the idle, the assertions below find grid.mode set to GOAL.
        User.find(goalDialog.getChildFragmentManager(), DistanceFragment.class).getView().findViewById(IdRes.ktgOp).performClick();
        User.idle();

        assertEquals(WorkoutType.GOAL, grid.mode);
        // The goal mode changes fields, not the grid. The count stays ten, slots rnwchafia_4 and
        // rnwchafia_5 move to the goal fields, and rnwchafia_4 holds an indicator.
        assertEquals(10, grid.slotViews.size());
        assertEquals(StatField.GOAL_REMAINING, grid.slotTypes.get("rnwchafia_4"));
        assertEquals(StatField.GOAL_PERCENT, grid.slotTypes.get("rnwchafia_5"));
        assertNotNull(grid.slotViews.get("rnwchafia_4").getIndicator());
    }

    /** Taps the list row at the position, as a finger does. */
    private static void tapRow(ListView list, int position) {
        // ListView creates child rows only after measure and layout, so it is laid out at 1000 x
        // 3000 first. performItemClick then gets the adapter's view for the position, with the
        // position also used as the row id.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        User.idle();
    }
}
