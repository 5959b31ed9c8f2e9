/*
 * Tests the schedule add form. openForm opens the schedule screen, taps Add and sets the start
 * time through the time picker. The first test picks two weekdays and a sport, then confirms the
 * back prompt. It checks the stored plan and every entry, and that the week view shows each entry
 * once. The second test stores one plan and then checks that an overlapping plan is refused with a
 * message naming its start date and time, leaving both counts at one.
 */
package app.repeat.dialog;

import android.content.DialogInterface;
import android.widget.ListView;

import java.lang.reflect.Field;

import app.R;
import app.db.TrackerDatabase;
import app.strings.IdRes;
import app.util.AppUtils;
import app.workout.data.ActivityType;
import app.workout.route.map.dialog.MapTypeDialogFragment;
import app.main.User;
import app.schedule.ui.ScheduleFragment;
import app.schedule.model.ScheduleTask;
import app.timepicker.ui.time.TimePickerDialog;

import com.drabedex.sportstracker.data.schedule.ScheduleDb;
import com.drabedex.sportstracker.data.schedule.ScheduleEntryDb;
import com.drabedex.sportstracker.free.FreeMainActivity;
import com.drabedex.utils.system.android.fragment.dialog.MessageDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Add on the schedule screen -> the form -> a plan repeating on chosen weekdays. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleAddTest {
    /**
     * Runs after each test, even a failing one, so the next test starts fresh.
     */
    @After
    public void tearDown() {
        User.finish();
    }


    /**
     * Opens the schedule screen and taps its Add menu item. It then opens the time picker from the
     * form, sets the hour and minute and presses its positive button, so the returned form holds
     * that start time.
     */
    private ScheduleAddFragment openForm(FreeMainActivity a, int hour, int minute) {
        User.openDrawerItem(a, R.id.menu_schedule);
        User.tapMenu(a, a.getString(R.string.schedule_menu_add));
        ScheduleAddFragment form = User.find(a, ScheduleAddFragment.class);
        form.views.timePref.performClick();
        User.idle();
        TimePickerDialog picker = User.find(a, TimePickerDialog.class);
        picker.timePicker.setHour(hour);
        picker.timePicker.setMinute(minute);
        ((android.app.AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        User.idle();
        return form;
    }

    /** Taps the activity row and the sport in its list. */
    private static void pickActivity(FreeMainActivity a, ScheduleAddFragment form, ActivityType type) throws Exception {
        form.views.activityTypeView.performClick();
        User.idle();
        MapTypeDialogFragment dialog = User.find(a, MapTypeDialogFragment.class);
        ListView list = dialog.getDialog().findViewById(IdRes.uiln);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            Field sport = fieldOf(item);
            // Rows without an ActivityType field give null here and are skipped. The comparison
            // uses == because enum constants are single instances.
            if (sport != null && type == sport.get(item)) {
                // The row is clicked with a null view, passing its position as both the position
                // and the id.
                list.performItemClick(null, i, i);
                User.idle();
                return;
            }
        }
        throw new AssertionError("no " + type);
    }

    /**
     * Returns the item's first declared field of type ActivityType, made accessible so a private
     * field can be read; returns null if the item has none.
     */
    private static Field fieldOf(Object item) {
        for (Field f : item.getClass().getDeclaredFields())
            if (f.getType() == ActivityType.class) {
                f.setAccessible(true);
                return f;
            }
        return null;
    }

    @Test
    public void aPlanOnTwoWeekdaysIsSavedAfterTheBackConfirmAndShownOnThoseDays() throws Exception {
        FreeMainActivity a = User.start();
        ScheduleAddFragment form = openForm(a, 7, 30);
        form.views.repeatPref.performClick();
        User.idle();
        RepeatDialogFragment repeat = User.find(a, RepeatDialogFragment.class);
        // Switches the repeat dialog to weekday mode before the boxes are set.
        repeat.views.weekRadio.performClick();
        // two weekdays other than today, so that every entry at 7:30 lies ahead whatever the time now
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so these give the next day and the day after
        // that. For example, on Friday (6), first = 6 % 7 + 1 = 7, which is Saturday, and second =
        // 8 % 7 + 1 = 2, which is Monday.
        int first = today % 7 + 1, second = (today + 2) % 7 + 1;
        repeat.views.weekdayBoxes[first].setChecked(true);
        repeat.views.weekdayBoxes[second].setChecked(true);
        // Every other box is unchecked, whatever the dialog checked to begin with; index 0 is
        // skipped because the weekdays start at 1.
        for (int i = 1; i < repeat.views.weekdayBoxes.length; i++)
            if (i != first && i != second) repeat.views.weekdayBoxes[i].setChecked(false);
        // The positive button hands the weekday choice back to the form as WEEK_DAY mode.
        repeat.builder.positiveButton.performClick();
        User.idle();
        assertEquals(RepeatSettings.RepeatMode.WEEK_DAY, form.repeatSettings.mode);
        pickActivity(a, form, ActivityType.CYCLING);

        // back with changes asks first; its positive answer saves
        a.onBackPressed();
        User.idle();
        MessageDialog confirm = User.find(a, MessageDialog.class);
        assertNotNull(confirm);
        confirm.dialog.positiveButton.performClick();
        User.idle();

        // Confirming saves exactly one plan, carrying the chosen sport.
        List<ScheduleDb> schedules = TrackerDatabase.getInstance().getScheduleDao().queryForAll();
        assertEquals(1, schedules.size());
        assertEquals(ActivityType.CYCLING, schedules.get(0).getActivityType());
        List<ScheduleEntryDb> entries = TrackerDatabase.getInstance().getScheduleEntryDao().queryForAll();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MONTH, 1);
        int n = entries.size();
        // The entries run for one month ahead; in 28 to 31 days each weekday comes up 4 or 5
        // times, so two weekdays give 8 to 10 entries.
        assertTrue(n >= 8 && n <= 10);
        for (int i = 0; i < n; i++) {
            ScheduleEntryDb entry = entries.get(i);
            Calendar c = Calendar.getInstance();
            c.setTime(entry.getDate());
            int day = c.get(Calendar.DAY_OF_WEEK);
            // Each entry falls on one of the two chosen weekdays and at 7:30 local time.
            assertTrue(day == first || day == second);
            assertEquals(7, c.get(Calendar.HOUR_OF_DAY));
            assertEquals(30, c.get(Calendar.MINUTE));
            // Each entry lies after now and before the date one month from now.
            assertTrue(entry.getDate().after(new Date()) && entry.getDate().before(end.getTime()));
            // Entries are named with the sport's label and their place in the series; for example,
            // with 9 entries, the first one ends in " (1/9)".
            assertEquals(AppUtils.getActivityLabel(form.getContextHelper(), ActivityType.CYCLING) + " (" + (i + 1) + "/" + n + ")", entry.getName());
            assertEquals(schedules.get(0).id, entry.getSchedule().id);
        }

        // back on the week view, every entry is a task on its day
        ScheduleFragment screen = User.find(a, ScheduleFragment.class);
        int shown = 0;
        // The week model's days are read by index through valueAt, and each day holds the tasks
        // built from the stored entries.
        for (int i = 0; i < screen.scheduleModel.days.size(); i++)
            for (Object task : ((app.schedule.model.ScheduleDay<?>) screen.scheduleModel.days.valueAt(i)).tasks) {
                // Each task's tag is the entry it was built from, and its date must match the
                // entry's date.
                assertEquals(((ScheduleTask) task).getDate(), ((ScheduleEntryDb) ((ScheduleTask) task).tag).getDate());
                shown++;
            }
        // Every stored entry is shown exactly once across the days.
        assertEquals(n, shown);
    }

    @Test
    public void aPlanOverlappingAStoredOneIsRefusedWithItsDate() {
        FreeMainActivity a = User.start();
        ScheduleAddFragment form = openForm(a, 18, 0);
        // confirmExit(false) stores this first plan directly, as the entry count below shows.
        form.confirmExit(false);
        User.idle();
        assertEquals(1, TrackerDatabase.getInstance().getScheduleEntryDao().countOf());

        // the same day, half an hour later: the hour-long entries overlap
        form = openForm(a, 18, 30);
        // Tapping this menu item on the second form brings up a message dialog instead of storing
        // the plan.
        User.tapMenu(a, a.getString(R.string.lx_vztfiw_ktvh));
        MessageDialog message = User.find(a, MessageDialog.class);
        assertNotNull(message);
        // The message contains the refused form's start, formatted with the default date-time
        // format.
        assertTrue(message.dialog.message.toString().contains(
                java.text.DateFormat.getDateTimeInstance().format(form.getStartDateTime())));
        assertEquals(1, TrackerDatabase.getInstance().getScheduleEntryDao().countOf());
        // Neither a new entry nor a new plan was stored.
        assertEquals(1, TrackerDatabase.getInstance().getScheduleDao().countOf());
    }
}
