/*
 * Opens the statistics screen from the drawer. Then, for each of the translate and action bar
 * items, it opens that item from the drawer, presses back and expects the statistics screen on top
 * again.
 */
package app.main;

import static org.junit.Assert.assertTrue;

import app.statistic.ui.StatisticFragment;
import app.strings.IdRes;

import com.drabedex.sportstracker.free.FreeMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Translate the app and Action bar opened from the drawer: back returns to the screen before them. */
@RunWith(RobolectricTestRunner.class)
public class DrawerBackTest {

    @After
    public void tearDown() {
        User.finish();
    }

    @Test
    public void backFromTranslateOrActionBarShowsStatistics() {
        FreeMainActivity a = User.start();
        User.openDrawerItem(a, IdRes.menu_statistics);
        // Each pass begins on the statistics screen that the previous back returned to, so the
        // second pass also checks that the first return left statistics in place.
        for (int item : new int[] {IdRes.menu_translate_app, IdRes.menu_action_bar}) {
            User.openDrawerItem(a, item);
            a.onBackPressed();
            User.idle();
            assertTrue(User.top(a).toString(), User.top(a) instanceof StatisticFragment);
        }
    }
}
