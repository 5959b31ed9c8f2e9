/*
 * Drives the schedule screen as a user would. A plan of daily cycling entries is stored, the
 * screen is opened from the drawer, and entries are tapped, dragged and edited with synthesized
 * touch events on the week view. Each test starts with openWithPlan, which sets the activity,
 * fragment and view fields that the touch helpers read, so it must run before them. Changes stay
 * in the screen model until the save menu is tapped. Only then are the database rows and the next
 * alarm checked.
 */
package app.schedule.ui;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.R;
import app.db.TrackerDatabase;
import app.main.User;
import app.schedule.model.ScheduleTask;
import app.timepicker.ui.time.TimePickerDialog;
import app.workout.control.WorkoutFragment;
import app.workout.data.ActivityType;

import com.drabedex.android.weekview.WeekView;
import com.drabedex.sportstracker.data.schedule.ScheduleDb;
import com.drabedex.sportstracker.data.schedule.ScheduleEntryDb;
import com.drabedex.sportstracker.free.FreeMainActivity;

import lib.ui.calendar.week.view.DayView;
import lib.ui.calendar.week.view.TaskView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The schedule's week view from the drawer: select, remove, drag, change the time, save, start now. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleScreenTest {
    @After
    public void tearDown() {
        // Runs after each test, including failing ones, to end the session that openWithPlan began
        // with User.start.
        User.finish();
    }

    private FreeMainActivity a;
    private ScheduleFragment screen;
    private WeekView view;
    /**
     * Time of the last ACTION_DOWN; every later event of the same gesture reuses it as its down
     * time.
     */
    private long downTime;

    /**
     * Adds the days to today, then sets the hour and zeroes minutes through milliseconds; day(1,
     * 9) is tomorrow at 9:00:00.000, so entry dates can be compared exactly with assertEquals.
     */
    public static Date day(int days, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** A stored cycling plan: one entry a day at 9:00, from tomorrow on. */
    public static ScheduleEntryDb[] plan(int count) {
        // The schedule row is created first so each entry can point at it. Titles count from one,
        // so plan(3) gives "Ride (1/3)" for tomorrow through "Ride (3/3)" for three days ahead.
        TrackerDatabase db = TrackerDatabase.getInstance();
        ScheduleDb schedule = new ScheduleDb();
        schedule.activityType = ActivityType.CYCLING;
        db.getScheduleDao().create(schedule);
        ScheduleEntryDb[] entries = new ScheduleEntryDb[count];
        for (int i = 0; i < count; i++) {
            entries[i] = new ScheduleEntryDb(day(i + 1, 9), "Ride (" + (i + 1) + "/" + count + ")");
            entries[i].setSchedule(schedule);
            db.getScheduleEntryDao().create(entries[i]);
        }
        return entries;
    }

    private void touch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN)
            downTime = SystemClock.uptimeMillis();
        // Each event carries the gesture's down time and the current uptime. It goes straight to
        // the view's onTouchEvent, not through dispatch, and is recycled after because obtain
        // takes it from a pool.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    /** The task's centre on screen; the view is scrolled by the hour, as a drag would, to bring it into sight. */
    private float[] centre(ScheduleTask task) {
        // The first reading is only used to scroll the task to 150 pixels from the top; at
        // subtracts the scroll offsets, so the position is read again after scrolling.
        float[] p = at(task);
        view.scrollContent(0, p[1] - 150);
        return at(task);
    }

    private float[] at(ScheduleTask task) {
        // Finds the day column with the task's date, then hits the task view one pixel inside the
        // column's left edge, at the y the layout gives for the task's offset into the day. The
        // centre is moved into view coordinates by adding the column origin and subtracting the
        // scroll. A task whose day is not among the shown columns fails the assertion.
        for (DayView day : view.getDayViewContainer().dayViews)
            if (day.date.equals(task.day.date)) {
                TaskView t = day.findTaskView(day.bounds.left + 1, day.bounds.top + view.getLayout().getY(task.offsetMillis) + 1);
                return new float[]{day.bounds.left + t.bounds.centerX() - view.getScrollX(),
                        day.bounds.top + t.bounds.centerY() - view.getScrollY()};
            }
        throw new AssertionError("not shown " + task);
    }

    /** A user with a plan of this many entries opens the schedule from the drawer, on tomorrow's week. */
    private ScheduleEntryDb[] openWithPlan(int count) {
        a = User.start();
        // The plan is stored after the activity starts and before the drawer item is clicked, so
        // it already exists when the schedule screen opens.
        ScheduleEntryDb[] entries = plan(count);
        User.openDrawerItem(a, R.id.menu_schedule);
        screen = User.find(a, ScheduleFragment.class);
        view = screen.views.weekView;
        // Tomorrow's week is shown because the plan starts tomorrow; at only finds tasks in the
        // shown day columns.
        view.showDate(day(1, 0));
        User.idle();
        return entries;
    }

    private ScheduleTask taskOf(ScheduleEntryDb entry) {
        // Searches every day of the screen model for a task whose tag equals the stored entry.
        // Null means the entry is no longer in the model, which the tests use to check removal.
        for (int i = 0; i < screen.scheduleModel.days.size(); i++)
            for (Object t : ((app.schedule.model.ScheduleDay<?>) screen.scheduleModel.days.valueAt(i)).tasks)
                if (entry.equals(((ScheduleTask) t).tag))
                    return (ScheduleTask) t;
        return null;
    }

    /** Taps the entry, then the panel's action. */
    private void act(ScheduleTask task, int action) {
        // A tap is a down and an up at the same point, then one second of main-looper time so the
        // tap is handled and the info panel shown before the assertions.
        float[] p = centre(task);
        touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
        touch(MotionEvent.ACTION_UP, p[0], p[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(task, view.getSelectedTaskView().task);
        assertTrue(view.getTaskInfoView().isShowing());
        // action indexes the panel's items; the tests use 0 to remove, 1 to change the time and 2
        // to start now.
        RectF button = view.getTaskInfoView().items.get(action).getTouchBounds();
        touch(MotionEvent.ACTION_DOWN, button.centerX(), button.centerY());
        touch(MotionEvent.ACTION_UP, button.centerX(), button.centerY());
        User.idle();
    }

    @Test
    public void entriesAreRemovedMovedRetimedSavedAndStarted() {
        ScheduleEntryDb[] entries = openWithPlan(3);
        ScheduleTask first = taskOf(entries[0]), second = taskOf(entries[1]), third = taskOf(entries[2]);
        // The third entry is three days ahead at 9:00, as plan stored it.
        assertEquals(day(3, 9), third.getDate());

        // remove only this entry
        act(first, 0);
        // Confirming with the series checkbox left unchecked removes just this entry, and the
        // pending change makes canSave true.
        RemoveScheduleDialog remove = User.find(a, RemoveScheduleDialog.class);
        remove.dialog.positiveButton.performClick();
        User.idle();
        assertNull(taskOf(entries[0]));
        assertTrue(screen.canSave);

        // long-press the second and drag it back one day, where the first was
        float[] p = centre(second);
        touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
        // Holding one second without moving makes a long press, which picks the task up. The moves
        // go half a day width, then a full one, to the left, and lifting there drops it on the
        // previous day at the same hour: day(2, 9) becomes day(1, 9).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        float dayWidth = view.getLayout().dayWidth;
        touch(MotionEvent.ACTION_MOVE, p[0] - dayWidth / 2, p[1]);
        touch(MotionEvent.ACTION_MOVE, p[0] - dayWidth, p[1]);
        touch(MotionEvent.ACTION_UP, p[0] - dayWidth, p[1]);
        User.idle();
        assertEquals(day(1, 9), second.getDate());

        // the third one moves to 18:00 on its day
        act(third, 1);
        TimePickerDialog picker = User.find(a, TimePickerDialog.class);
        // Same day at 18:00: after the positive button, day(3, 9) becomes day(3, 18).
        picker.timePicker.setHour(18);
        picker.timePicker.setMinute(0);
        ((android.app.AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        User.idle();

        User.tapMenu(a, a.getString(R.string.schedule_menu_save));
        assertTrue(!screen.canSave);
        TrackerDatabase db = TrackerDatabase.getInstance();
        assertNull(db.getScheduleEntryDao().queryForId(entries[0].id));
        assertEquals(day(1, 9), db.getScheduleEntryDao().queryForId(entries[1].id).getDate());
        assertEquals(day(3, 18), db.getScheduleEntryDao().queryForId(entries[2].id).getDate());
        // the reminder is planned again, for the next entry
        AlarmManager alarms = (AlarmManager) a.getSystemService(Context.ALARM_SERVICE);
        // After saving, the soonest alarm is for the earliest remaining entry, the moved second
        // one, tomorrow at 9:00.
        assertEquals(day(1, 9).getTime(), shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());

        // start the third one now
        act(third, 2);
        // Item 2 opens the workout screen, and the plan's cycling type reaches the workout
        // parameters.
        WorkoutFragment workout = User.find(a, WorkoutFragment.class);
        assertEquals(ActivityType.CYCLING, workout.workoutParams.getActivityType());
    }

    @Test
    public void removingTheSeriesDropsThePlanOnSaveAndItsReminder() {
        ScheduleEntryDb[] entries = openWithPlan(2);

        // Only the second entry is tapped, but with the checkbox checked the whole series goes,
        // the first entry included.
        act(taskOf(entries[1]), 0);
        RemoveScheduleDialog remove = User.find(a, RemoveScheduleDialog.class);
        remove.checkBox.setChecked(true);
        remove.dialog.positiveButton.performClick();
        User.idle();
        assertNull(taskOf(entries[0]));
        assertNull(taskOf(entries[1]));

        User.tapMenu(a, a.getString(R.string.schedule_menu_save));
        TrackerDatabase db = TrackerDatabase.getInstance();
        // After saving, no entry and no schedule row remain, and no alarm is left.
        assertEquals(0, db.getScheduleEntryDao().countOf());
        assertEquals(0, db.getScheduleDao().countOf());
        assertNull(shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
    }
}
