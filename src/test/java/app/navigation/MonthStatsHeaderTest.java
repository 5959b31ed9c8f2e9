package app.navigation;

import app.statistic.ui.TrackerScreen;
import app.workout.data.ActivityType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The drawer's header: this month's workout count and distance, loaded when the drawer opens. */
@RunWith(RobolectricTestRunner.class)
public class MonthStatsHeaderTest {
    private TrackerScreen screen;

    @Before
    public void setUp() {
        screen = new TrackerScreen();
    }

    @After
    public void tearDown() {
        screen.close();
    }

    @Test
    public void headerCountsOnlyThisMonthAndRefreshesOnOpen() {
        long now = System.currentTimeMillis();
        screen.addWorkout(now - 3600000L, ActivityType.RUNNING, 5000f, 1800000L, 300f);
        screen.addWorkout(now - 5L * 86400000L, ActivityType.CYCLING, 8000f, 1800000L, 300f);
        screen.addWorkout(now - 45L * 86400000L, ActivityType.CYCLING, 20000f, 3600000L, 600f);
        screen.launch();
        MonthStatsHeader header = screen.activity.menuHelper;

        screen.activity.drawerToggle.onDrawerOpened(screen.activity.navigationView);
        screen.idle();
        assertEquals("2 activities, 8.08 mi", header.header.subtitle.getText().toString());

        screen.addWorkout(now - 7200000L, ActivityType.WALKING, 1000f, 600000L, 50f);
        screen.activity.drawerToggle.onDrawerOpened(screen.activity.navigationView);
        screen.idle();
        assertEquals("2 activities, 8.08 mi", header.header.subtitle.getText().toString());   // at most one load in 10 s
        header.lastUpdate -= 11000L;                                                            // the app's clock, 11 s on
        screen.activity.drawerToggle.onDrawerOpened(screen.activity.navigationView);
        screen.idle();
        assertEquals("3 activities, 8.70 mi", header.header.subtitle.getText().toString());
    }
}
