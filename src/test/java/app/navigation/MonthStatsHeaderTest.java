/*
 * Checks the drawer header's monthly summary by seeding workouts, opening the drawer and reading
 * the header's subtitle text. After the first load, a second open within ten seconds keeps the old
 * text. Moving the header's lastUpdate back eleven seconds lets the next open reload and pick up
 * the new workout.
 */
package app.navigation;

import app.main.User;
import app.workout.data.ActivityType;

import com.drabedex.sportstracker.free.FreeMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The drawer's header: this month's workout count and distance, loaded when the drawer opens. */
@RunWith(RobolectricTestRunner.class)
public class MonthStatsHeaderTest {
    @After
    public void tearDown() {
        // @After runs even when the test fails, so User's started activity and data are finished
        // before the next test.
        User.finish();
    }

    @Test
    public void headerCountsOnlyThisMonthAndRefreshesOnOpen() {
        long now = System.currentTimeMillis();
        User.workout(ActivityType.RUNNING, now - 3600000L, 5000f, 1800000L, 300f);
        User.workout(ActivityType.CYCLING, now - 5L * 86400000L, 8000f, 1800000L, 300f);
        // Forty-five days back is always in an earlier calendar month, so this ride is never
        // counted; the expected total is 5000 + 8000 = 13000 m ≈ 8.08 mi.
        User.workout(ActivityType.CYCLING, now - 45L * 86400000L, 20000f, 3600000L, 600f);
        FreeMainActivity a = User.start();
        MonthStatsHeader header = a.menuHelper;

        // The load starts from the drawer-opened callback, and User.idle lets it finish before the
        // subtitle is read.
        a.drawerToggle.onDrawerOpened(a.navigationView);
        User.idle();
        assertEquals("2 activities, 8.08 mi", header.header.subtitle.getText().toString());

        User.workout(ActivityType.WALKING, now - 7200000L, 1000f, 600000L, 50f);
        a.drawerToggle.onDrawerOpened(a.navigationView);
        User.idle();
        assertEquals("2 activities, 8.08 mi", header.header.subtitle.getText().toString());   // at most one load in 10 s
        header.lastUpdate -= 11000L;                                                            // the app's clock, 11 s on
        a.drawerToggle.onDrawerOpened(a.navigationView);
        User.idle();
        // With the extra 1000 m walk: 14000 m ≈ 8.70 mi, and the count goes from 2 to 3.
        assertEquals("3 activities, 8.70 mi", header.header.subtitle.getText().toString());
    }
}
