/*
 * Checks the navigation drawer of the main activity. On start it checks the titles, the unlocked
 * lock mode and the header, and that back closes an open drawer before anything else. Then it taps
 * each drawer item in turn and checks that the item's screen is shown. Unlike User.openDrawerItem,
 * which opens without animation, the first test animates the drawer and so needs settleDrawer to
 * finish the slide.
 */
package app.main;

import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import app.about.AboutFragment;
import app.about.ActionBarFragment;
import app.about.ForumFragment;
import app.places.map.PlacesFragment;
import app.pro.ProFragment;
import app.schedule.ui.ScheduleFragment;
import app.settings2.SettingsFragment;
import app.statistic.ui.StatisticFragment;
import app.strings.IdRes;
import app.strings.StringIds;

import app.translate.TranslateAppFragment;
import app.workout.control.WorkoutFragment;

import com.drabedex.sportstracker.fragments.history.list.WorkoutHistoryListFragment;
import com.drabedex.sportstracker.free.FreeMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {
    @org.junit.After
    public void release() {
        User.finish();
    }

    /** Runs the drawer's slide to its end as drawn frames would (Robolectric draws no frames). */
    private static void settleDrawer(FreeMainActivity a) {
        // Sixty steps of 16 ms give about a second of looper time; computeScroll advances the
        // drawer's scroller by one frame at each step, since nothing else calls it.
        for (int i = 0; i < 60; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            a.drawerLayout.computeScroll();
        }
        User.idle();
    }

    @Test
    public void laterStartLandsOnWorkoutWithTitledDrawerAndHeader() {
        FreeMainActivity a = User.start();
        assertTrue(User.top(a) instanceof WorkoutFragment);
        Menu menu = a.navigationView.getMenu();
        assertEquals(a.getHelper().getString(StringIds.menu_title_history), menu.findItem(IdRes.menu_history).getTitle().toString());
        assertEquals(a.getHelper().getString(StringIds.menu_title_about), menu.findItem(IdRes.menu_about).getTitle().toString());
        // Lock mode 0 is DrawerLayout.LOCK_MODE_UNLOCKED, so the drawer can be opened by the user
        // at this point.
        assertEquals(0, a.drawerLayout.getDrawerLockMode(a.navigationView));
        assertTrue(a.getSupportActionBar() != null && a.toolbar.getVisibility() == View.VISIBLE);
        // This is the animated open (no false argument), so the drawer is only fully open after
        // settleDrawer runs it to the end.
        a.drawerLayout.openDrawer(a.navigationView);
        settleDrawer(a);
        assertTrue(a.drawerLayout.isDrawerOpen(a.navigationView));
        View header = a.navigationView.getHeaderView(0);
        // The header's text view must show the string the helper resolves for that id, i.e. the
        // header text comes from the app's string lookup.
        assertEquals(a.getHelper().getString(StringIds.bt_hfvuajxahnMvnd_ayfdql_eumiyzth_eugex),
                ((TextView) header.findViewById(IdRes.mrtqjr_bnevxr_cakee)).getText().toString());
        // back closes the drawer first
        a.onBackPressed();
        settleDrawer(a);
        assertFalse(a.drawerLayout.isDrawerOpen(a.navigationView));
        assertFalse(a.isFinishing());
    }

    @Test
    public void everyDrawerItemOpensItsScreen() {
        FreeMainActivity a = User.start();
        // Pairs of drawer item id and the fragment class it must show; the workout item comes
        // last, so the loop ends back on the main screen.
        Object[][] items = {
                {IdRes.menu_history, WorkoutHistoryListFragment.class}, {IdRes.menu_settings, SettingsFragment.class},
                {IdRes.menu_statistics, StatisticFragment.class}, {IdRes.menu_places, PlacesFragment.class},
                {IdRes.menu_schedule, ScheduleFragment.class}, {IdRes.menu_action_bar, ActionBarFragment.class},
                {IdRes.menu_pro, ProFragment.class}, {IdRes.menu_forum, ForumFragment.class},
                {IdRes.menu_translate_app, TranslateAppFragment.class}, {IdRes.menu_about, AboutFragment.class},
                {IdRes.menu_workout, WorkoutFragment.class}};
        // Failures are gathered rather than asserted at once, so one run reports every broken item
        // instead of stopping at the first.
        List<String> failed = new ArrayList<>();
        for (Object[] item : items) {
            try {
                User.openDrawerItem(a, (Integer) item[0]);
                // An item passes only if its screen is of the expected class and its menu entry is
                // marked checked.
                if (!((Class<?>) item[1]).isInstance(User.top(a)) || !a.navigationView.getMenu().findItem((Integer) item[0]).isChecked())
                    failed.add(((Class<?>) item[1]).getSimpleName() + " got " + User.top(a));
            } catch (Throwable t) {
                t.printStackTrace();
                failed.add(((Class<?>) item[1]).getSimpleName() + " threw " + t);
            }
        }
        // Comparing against "[]" makes a failure message list each failed item with what it got or
        // threw.
        assertEquals("[]", failed.toString());
    }
}
