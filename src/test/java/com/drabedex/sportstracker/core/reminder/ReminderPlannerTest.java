/*
 * Tests that the reminder planner arms exactly one wake-up alarm for the earliest schedule entry
 * still ahead of now, and cancels it when none remain. setUp opens a small schedule database and a
 * shadow of AlarmManager. plan() inserts entries through the static DAOs that this database
 * serves. tearDown closes the database and clears the static helper so the next test starts fresh.
 */
package com.drabedex.sportstracker.core.reminder;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.database.DatabaseHelper;
import app.util.AppUtils;

import com.drabedex.sportstracker.data.schedule.ScheduleDb;
import com.drabedex.sportstracker.data.schedule.ScheduleEntryDb;
import com.drabedex.sportstracker.data.workout.GoalDefinitionDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The reminder planner arms one alarm for the next planned workout in the database. */
@RunWith(RobolectricTestRunner.class)
public class ReminderPlannerTest {

    /** An in-memory database with the schedule tables only. */
    public static class ScheduleDatabase extends DatabaseHelper {
        public ScheduleDatabase(Context context) {
            super(context, null, null, 1);
        }

        @Override
        public void initTables() {
            // The schedules table is registered before the two tables that name ScheduleDb as
            // their third argument.
            addTable(ScheduleDb.class, "schedules", null);
            addTable(ScheduleEntryDb.class, "scheduleEntries", ScheduleDb.class);
            addTable(GoalDefinitionDb.class, "goals", ScheduleDb.class);
        }
    }

    private Application app;
    private DatabaseHelper database;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        database = new ScheduleDatabase(app);
        // Opening the database creates its tables now, so the DAO calls in plan() find them.
        database.getWritableDatabase();
        // The shadow lets the tests list and inspect the alarms the planner sets, without any real
        // system service.
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void tearDown() {
        database.close();
        // Clears the static helper so the next test does not get this closed database through
        // DatabaseHelper.
        DatabaseHelper.instance = null;
    }

    /**
     * Each entry gets its own parent schedule, which is created first so the entry can reference
     * it. create assigns the id that the reminder intent later carries.
     */
    public static ScheduleEntryDb plan(long date, String name) {
        ScheduleDb schedule = new ScheduleDb();
        DatabaseHelper.getClassDao(ScheduleDb.class).create(schedule);
        ScheduleEntryDb entry = new ScheduleEntryDb(new Date(date), name);
        entry.setSchedule(schedule);
        DatabaseHelper.getClassDao(ScheduleEntryDb.class).create(entry);
        return entry;
    }

    @Test
    public void armsTheAlarmForTheNextEntry() {
        long now = System.currentTimeMillis();
        // Entries are inserted out of time order: one an hour ago, one a day ahead and then one
        // two hours ahead. The planner must pick the two-hour entry by time, not by insertion
        // order, and skip the past one.
        plan(now - 3600000L, "Run (1/3)");
        plan(now + 86400000L, "Run (3/3)");
        ScheduleEntryDb next = plan(now + 2 * 3600000L, "Run (2/3)");

        AppUtils.scheduleNextReminder(app);

        // Only one alarm is set even though two entries lie ahead.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(next.getStartTime(), alarm.getTriggerAtMs());
        // The saved intent of the alarm's PendingIntent, which shows what will be delivered when
        // the alarm fires.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.drabedex.sportstracker.free.ACTION_SHOW_REMINDER", intent.getAction());
        assertEquals("com.drabedex.sportstracker.core.reminder.ReminderReceiver", intent.getComponent().getClassName());
        // The entry id travels as an int extra, and -1 stands for a missing extra, so a match
        // proves the right entry was chosen.
        assertEquals(next.id, intent.getIntExtra("SCHEDULE_ENTRY_ID", -1));
        assertEquals(true, shadowOf(alarm.operation).isBroadcastIntent());
    }

    @Test
    public void planningAgainReplacesTheAlarmAndNothingAheadCancelsIt() {
        long now = System.currentTimeMillis();
        ScheduleEntryDb first = plan(now + 3600000L, "Swim");
        ScheduleEntryDb second = plan(now + 7200000L, "Swim");
        AppUtils.scheduleNextReminder(app);

        // the first entry is removed: the alarm moves to the second one
        DatabaseHelper.getClassDao(ScheduleEntryDb.class).delete(first);
        // Planning again after the first entry is deleted leaves one alarm, now at the second
        // entry's time, rather than adding another.
        AppUtils.scheduleNextReminder(app);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(second.getStartTime(), alarms.peekNextScheduledAlarm().getTriggerAtMs());

        DatabaseHelper.getClassDao(ScheduleEntryDb.class).delete(second);
        AppUtils.scheduleNextReminder(app);
        // With no entry ahead, planning cancels the existing alarm instead of leaving the old one
        // set.
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
