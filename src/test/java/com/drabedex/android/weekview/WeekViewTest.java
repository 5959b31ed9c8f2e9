/*
 * Tests the schedule's week view under Robolectric by driving real touch events and checking both
 * the screen and the model. setUp builds a schedule with a one-hour task on Tuesday at 09:00 and a
 * half-hour task on Thursday at 14:30, relative to a Monday at midnight. It then binds the
 * schedule to a view laid out at 480 by 800 pixels. The helpers find a task's day column and the
 * screen point at the centre of its box. touch() dispatches synthetic events, and ACTION_DOWN must
 * come first in each gesture because it sets the shared downTime that later moves and ups reuse.
 */
package com.drabedex.android.weekview;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.schedule.model.Schedule;
import app.schedule.model.ScheduleTask;

import lib.ui.calendar.week.view.DayView;
import lib.ui.calendar.week.view.TaskView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The schedule's week view: entries placed by day and hour, tap to select, long-press drag. */
@RunWith(RobolectricTestRunner.class)
public class WeekViewTest {

    private WeekView view;
    private Schedule<ScheduleTask> schedule;
    private Calendar monday;
    private ScheduleTask run;
    private ScheduleTask swim;
    /**
     * Collects every task the view's select listener reports; JUnit makes a new instance per test,
     * so it starts empty each time.
     */
    private final List<ScheduleTask> selected = new ArrayList<>();

    /**
     * Builds a time relative to the Monday, for example at(1, 9, 0) for Tuesday 09:00:00.000.
     * Seconds and milliseconds stay zero from setUp, so Date.equals comparisons against model
     * times hold exactly.
     */
    private Date at(int dayOffset, int hour, int minute) {
        // Clones the calendar so that repeated calls never shift the shared Monday.
        Calendar c = (Calendar) monday.clone();
        c.add(Calendar.DATE, dayOffset);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTime();
    }

    private void idle() {
        // Runs whatever is already posted to the main looper, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds the column by comparing dates with the task's day, so it follows a task after it
     * moves; it returns null when that day is not loaded, and callers then fail with a
     * NullPointerException.
     */
    private DayView dayOf(ScheduleTask task) {
        for (DayView day : view.getDayViewContainer().dayViews)
            if (day.date.equals(task.day.date))
                return day;
        return null;
    }

    /** Screen point in the middle of the task's box. */
    private float[] centre(ScheduleTask task) {
        DayView day = dayOf(task);
        // Probes one pixel inside the column's left edge and one pixel below the task's start y,
        // so the hit test lands inside that task's box rather than on its edge.
        TaskView taskView = day.findTaskView(day.bounds.left + 1, day.bounds.top + view.getLayout().getY(task.offsetMillis) + 1);
        // Task bounds are relative to their day and day bounds are in scrolled content space, so
        // the day offset is added and the scroll is subtracted to get view coordinates for
        // onTouchEvent.
        return new float[]{day.bounds.left + taskView.bounds.centerX() - view.getScrollX(),
                day.bounds.top + taskView.bounds.centerY() - view.getScrollY()};
    }

    /**
     * Time of the last ACTION_DOWN, reused by every later event of the same gesture so that the
     * view sees a single continuous gesture.
     */
    private long downTime;

    private void touch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN)
            downTime = SystemClock.uptimeMillis();
        // Event time is the current uptime, so the gap between down and the next event decides
        // whether the view treats the touch as a tap or a long press.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.onTouchEvent(event);
        // The event is recycled only after onTouchEvent returns, so the view must not keep a
        // reference to it.
        event.recycle();
    }

    @Before
    public void setUp() {
        monday = Calendar.getInstance();
        // Calendar.set with fields leaves milliseconds unchanged, which is why they are cleared on
        // the next line.
        monday.set(2024, Calendar.MARCH, 4, 0, 0, 0);
        monday.set(Calendar.MILLISECOND, 0);

        schedule = new Schedule<>();
        // Durations are in milliseconds, where 60 * 60 * 1000 is one hour; the last argument is an
        // ARGB colour.
        run = new ScheduleTask("Run", 60 * 60 * 1000, 0xFF5C6BC0);
        swim = new ScheduleTask("Swim", 30 * 60 * 1000, 0xFF26A69A);
        schedule.scheduleTask(at(1, 9, 0), run);
        schedule.scheduleTask(at(3, 14, 30), swim);

        view = new WeekView(RuntimeEnvironment.getApplication(), null);
        view.setModel(schedule);
        view.setOnSelectTaskListener(new WeekView.OnSelectTaskListener() {
            @Override
            public void onTaskSelected(ScheduleTask task) {
                selected.add(task);
            }
        });
        view.showDate(monday.getTime());
        // Exact measure specs fix the size from which dayWidth and hourHeight are derived, so
        // every pixel position the tests compute depends on 480 by 800.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        // Lets any work the view posted during setModel, showDate or layout finish before a test
        // reads it.
        idle();
    }

    @Test
    public void laysOutEntriesOnTheirDayAndHour() {
        float dayWidth = view.getLayout().dayWidth;
        float left = view.getDayViewContainer().bounds.left;

        DayView tuesday = dayOf(run);
        assertEquals(at(1, 0, 0), tuesday.date);
        // the first visible column is Monday, one buffer day lies left of it
        assertEquals(left + dayWidth, tuesday.bounds.left, 0.5f);
        assertEquals(1, tuesday.taskViews.size());
        TaskView runView = tuesday.taskViews.get(0);
        assertSame(run, runView.task);
        // getY maps milliseconds since midnight to a y offset in the day, so the one-hour run
        // spans from getY of 9 hours to getY of 10 hours.
        assertEquals(view.getLayout().getY(9 * 3600000), runView.bounds.top, 0.5f);
        assertEquals(view.getLayout().getY(10 * 3600000), runView.bounds.bottom, 0.5f);

        DayView thursday = dayOf(swim);
        // Thursday lies three day widths right of the Monday column, since Tuesday lies one day
        // width right of it.
        assertEquals(left + 3 * dayWidth, thursday.bounds.left, 0.5f);
        assertEquals(view.getLayout().getY(14 * 3600000 + 30 * 60000), thursday.taskViews.get(0).bounds.top, 0.5f);
        assertTrue(dayOf(run) != dayOf(swim));
        assertEquals(at(3, 14, 30), swim.getDate());
    }

    @Test
    public void tapSelectsTheEntryAndShowsItsPanel() {
        final List<ScheduleTask> removed = new ArrayList<>();
        // Registers a panel button whose listener receives the currently selected task when the
        // button is pressed.
        view.getTaskInfoView().addAction(android.R.drawable.ic_delete, new WeekView.OnSelectTaskListener() {
            @Override
            public void onTaskSelected(ScheduleTask task) {
                removed.add(task);
            }
        });
        float[] p = centre(swim);
        // A down followed at once by an up at the same point is a tap, which selects the task; the
        // long-press test below waits between the two instead.
        touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
        touch(MotionEvent.ACTION_UP, p[0], p[1]);
        idle();

        assertSame(swim, view.getSelectedTaskView().task);
        assertEquals(1, selected.size());
        assertSame(swim, selected.get(0));
        assertTrue(view.getTaskInfoView().isShowing());
        assertTrue(view.getTaskInfoView().height > 0);
        assertNotNull(view.getTaskInfoView().bitmap);

        // the panel's button acts on the selected entry
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Touch bounds of the first panel button, read only after the clock has moved forward one
        // second.
        android.graphics.RectF button = view.getTaskInfoView().items.get(0).getTouchBounds();
        touch(MotionEvent.ACTION_DOWN, button.centerX(), button.centerY());
        touch(MotionEvent.ACTION_UP, button.centerX(), button.centerY());
        assertEquals(1, removed.size());
        assertSame(swim, removed.get(0));

        // a tap on an empty hour clears the selection
        DayView tuesday = dayOf(run);
        // 03:00 on Tuesday holds no task, so a tap there hits an empty slot; the scroll is
        // subtracted as in centre().
        float emptyY = tuesday.bounds.top + view.getLayout().getY(3 * 3600000) - view.getScrollY();
        touch(MotionEvent.ACTION_DOWN, tuesday.bounds.centerX(), emptyY);
        touch(MotionEvent.ACTION_UP, tuesday.bounds.centerX(), emptyY);
        idle();
        assertNull(view.getSelectedTaskView());
    }

    @Test
    public void longPressDragMovesTheEntry() {
        float[] p = centre(run);
        float dayWidth = view.getLayout().dayWidth;
        float hour = view.getLayout().hourHeight;

        touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
        // Holding the pointer still for a second passes the long-press delay, which starts a drag
        // of the pressed task.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(view.getDragController().isDragging());

        // one day right and two hours down
        touch(MotionEvent.ACTION_MOVE, p[0] + dayWidth / 2, p[1] + hour);
        // The drop point is one day right and two hours down, so the run at Tuesday 09:00 should
        // land on Wednesday at 11:00.
        touch(MotionEvent.ACTION_MOVE, p[0] + dayWidth, p[1] + 2 * hour);
        touch(MotionEvent.ACTION_UP, p[0] + dayWidth, p[1] + 2 * hour);
        idle();

        assertEquals(at(2, 11, 0), run.getDate());
        assertTrue(schedule.getDay(at(2, 0, 0), false).tasks.contains(run));
        assertTrue(schedule.getDay(at(1, 0, 0), false).tasks.isEmpty());
        assertTrue(!view.getDragController().isDragging());
        // dayOf now resolves Wednesday's column, which must hold exactly one task view.
        assertEquals(1, dayOf(run).taskViews.size());
    }

    @Test
    public void dropOnAnotherEntryIsRefused() {
        // Swim moves next to Run on Tuesday, then Run is dragged onto it
        schedule.scheduleTaskOn(swim, at(1, 12, 0));
        // The schedule was changed directly, so reload rebuilds the day columns from the model
        // before positions are read.
        view.reload();
        idle();
        float[] p = centre(run);
        float hour = view.getLayout().hourHeight;

        touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        touch(MotionEvent.ACTION_MOVE, p[0], p[1] + 1.5f * hour);
        // Three hours down moves the run's 09:00 to 10:00 slot to 12:00 to 13:00, which lands on
        // Swim's 12:00 start.
        touch(MotionEvent.ACTION_MOVE, p[0], p[1] + 3 * hour);
        touch(MotionEvent.ACTION_UP, p[0], p[1] + 3 * hour);

        assertEquals(at(1, 9, 0), run.getDate());
        assertTrue(view.flashing);
        assertTrue(view.getDragController().isDragging());
    }

    @Test
    public void horizontalFlingPagesByWholeDays() {
        float y = view.getDayViewContainer().bounds.top + 100;
        float x = view.getDayViewContainer().bounds.centerX();
        // a slow drag of more than half a day to the left, released: snaps to the next day
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Ten moves 100 ms apart, each 0.07 of a day width, sum to 0.7 of a day, which is more
        // than half.
        for (int i = 1; i <= 10; i++) {
            SystemClock.sleep(100);
            touch(MotionEvent.ACTION_MOVE, x - i * view.getLayout().dayWidth * 0.07f, y);
        }
        // The pause before release keeps the release velocity low, so the snap is decided by
        // distance and not by a fling.
        SystemClock.sleep(300);
        touch(MotionEvent.ACTION_UP, x - view.getLayout().dayWidth * 0.7f, y);
        // Two seconds lets the snap animation finish before the view's position is checked.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        // After the snap the view moves startDate one day forward and resets the horizontal scroll
        // to zero, rather than keeping an offset.
        assertEquals(0, view.getScrollX());
        assertEquals(at(1, 0, 0), view.startDate.getTime());

        // vertical scrolling stops at the end of the day
        view.scrollContent(0, 100000);
        // The largest vertical scroll is the content height minus the visible height; the
        // overshoot of 100000 is clamped to it, and -200000 is clamped to zero.
        float maxScroll = view.getDayViewContainer().contentBounds.height() - view.getDayViewContainer().bounds.height();
        assertEquals((int) maxScroll, view.getScrollY());
        view.scrollContent(0, -200000);
        assertEquals(0, view.getScrollY());
    }
    @Test
    public void removedAndMovedEntriesReachTheScreenAndTheSaveMenu() {
        final List<String> calls = new ArrayList<>();
        // Records listener calls in order, so the assertions below check both which calls happened
        // and their sequence.
        schedule.dayChangeListener = new Schedule.DayChangeListener<ScheduleTask>() {
            @Override
            public void enableSaveMenu() {
                calls.add("save");
            }

            @Override
            public void saveEntryDate(ScheduleTask task) {
                calls.add("date " + task.text);
            }
        };

        // Unscheduling moves the run to the unscheduled list and empties Tuesday, and the view
        // updates without a reload.
        schedule.unscheduleTask(run);
        idle();
        assertTrue(schedule.getUnscheduledTasks().contains(run));
        assertTrue(dayOf(swim).taskViews.size() == 1);
        assertTrue(schedule.getDay(at(1, 0, 0), false).tasks.isEmpty());
        assertEquals(0, view.getDayViewContainer().dayViews.get(2).taskViews.size());

        // Moves Swim to Friday 07:15, which triggers first enableSaveMenu and then saveEntryDate.
        schedule.scheduleTaskOn(swim, at(4, 7, 15));
        view.reload();
        assertEquals(at(4, 7, 15), swim.getDate());
        assertEquals(view.getLayout().getY(7 * 3600000 + 15 * 60000), dayOf(swim).taskViews.get(0).bounds.top, 0.5f);
        assertEquals("save", calls.get(0));
        assertEquals("date Swim", calls.get(1));

        // a schedule that ends on Friday stops the view from paging past it
        schedule.endDate = at(4, 0, 0);
        view.startDate.setTime(at(4, 0, 0));
        view.reload();
        // With the schedule ending on Friday, asking to start on Friday makes reload pull
        // startDate back to two days before the Monday and clear hasNext.
        assertEquals(at(-2, 0, 0), view.startDate.getTime());
        assertTrue(!view.getLayout().hasNext);
    }
}
