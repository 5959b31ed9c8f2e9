/*
 * Seeds five completed running workouts, gives the shadowed connectivity service a connected Wi-Fi
 * network and starts the main activity. It opens the drawer, waits for the header's workout count
 * to load, then picks the history item and expects the donate screen on top. Tapping the donate
 * screen's last toolbar item shows the history list. Back then goes to the workout screen instead
 * of the donate screen, and the activity does not finish.
 */
package app.main;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Menu;

import app.db.TrackerDatabase;
import app.pro.DonateFragment;
import app.strings.IdRes;
import app.workout.control.WorkoutFragment;
import app.workout.data.ActivityType;

import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.fragments.history.list.WorkoutHistoryListFragment;
import com.drabedex.sportstracker.free.FreeMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** With five workouts recorded and no purchase, the donate screen comes before the list, and is left off the back stack. */
@RunWith(RobolectricTestRunner.class)
public class DonateFirstTest {
    @After
    public void release() {
        User.finish();
    }

    @Test
    public void donateComesFirstThenTheListAndBackSkipsIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as connected Wi-Fi, so code that checks connectivity sees
        // a connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (int i = 1; i <= 5; i++) {
            WorkoutDb w = new WorkoutDb();
            // Workout i starts i days back (86 400 000 ms each) and lasts 30 minutes (1 800 000
            // ms); for example, i = 1 starts a day before now and ends 30 minutes later.
            long start = System.currentTimeMillis() - i * 86400000L;
            w.setStartTime(start);
            w.setEndTime(start + 1800000L);
            w.setActivityType(ActivityType.RUNNING);
            w.setDistance(5000f);
            w.setDuration(1800000L);
            TrackerDatabase.getInstance().getWorkoutsDao().create(w);
        }
        FreeMainActivity a = User.start();
        a.drawerLayout.openDrawer(a.navigationView);
        settleDrawer(a);
        // the header's load counts the recorded workouts
        for (int i = 0; i < 100 && a.menuHelper.lastUpdate == 0; i++) {
            // Each round idles the main looper and sleeps 100 ms; at most 100 rounds, about 10 s,
            // are spent waiting for lastUpdate to leave 0, so the count is loaded before the
            // history item is chosen.
            User.idle();
            Thread.sleep(100);
        }
        // Selected through the drawer toggle's listener, as a tap on the drawer item would be.
        a.getDrawerToggle().onNavigationItemSelected(a.navigationView.getMenu().findItem(IdRes.menu_history));
        settleDrawer(a);
        DonateFragment donate = (DonateFragment) User.top(a);
        Menu menu = donate.views.toolbar.getMenu();
        // The last toolbar item leads on from the donate screen to the history list.
        menu.performIdentifierAction(menu.getItem(menu.size() - 1).getItemId(), 0);
        User.idle();
        assertTrue(User.top(a) instanceof WorkoutHistoryListFragment);
        a.onBackPressed();
        User.idle();
        // Back skips the donate screen, so the screen under it is the workout screen and the
        // activity stays open.
        assertTrue(String.valueOf(User.top(a)), User.top(a) instanceof WorkoutFragment);
        assertFalse(a.isFinishing());
    }

    /** Runs the drawer's slide to its end as drawn frames would (Robolectric draws no frames). */
    private static void settleDrawer(FreeMainActivity a) {
        // 60 steps of 16 ms, about one second at roughly 60 frames a second; each computeScroll
        // moves the drawer's slide on by one step.
        for (int i = 0; i < 60; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            a.drawerLayout.computeScroll();
        }
        User.idle();
    }
}
