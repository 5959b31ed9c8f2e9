package com.drabedex.sportstracker.core.reminder;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import app.main.User;
import app.util.AppUtils;
import app.workout.control.WorkoutFragment;
import app.workout.data.ActivityType;

import com.drabedex.sportstracker.data.schedule.ScheduleEntryDb;
import com.drabedex.sportstracker.free.FreeMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import static app.schedule.ui.ScheduleScreenTest.day;
import static app.schedule.ui.ScheduleScreenTest.plan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After boot the planner arms the alarm for the next plan; its broadcast posts the reminder, which opens the workout pre-filled. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    @After
    public void tearDown() {
        User.finish();
    }


    /** Runs the pending reminder job as the job scheduler would. */
    private static void runJob(Context context) {
        JobScheduler jobs = (JobScheduler) context.getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = jobs.getPendingJob(5);
        assertEquals(ReminderJobService.class.getName(), job.getService().getClassName());
        jobs.cancel(5);
        ReminderJobService service = Robolectric.buildService(ReminderJobService.class).create().get();
        service.onStartJob(new JobParameters(null, null, 5, job.getExtras(), null, null, 0, false, false, false, null, null, null));
    }

    @Test
    public void bootArmsTheNextPlanWhoseReminderOpensTheWorkoutPrefilled() throws Exception {
        // the user has opened the app before and planned two rides
        FreeMainActivity first = User.start();
        ScheduleEntryDb[] entries = plan(2);
        NotificationManager notifications = (NotificationManager) first.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("reminder_channel"));

        first.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        User.idle();
        runJob(first);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) first.getApplication().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(entries[0].getStartTime(), alarm.getTriggerAtMs());

        // the alarm goes off
        alarm.operation.send();
        User.idle();
        assertEquals(1, shadowOf(notifications).size());
        Notification reminder = shadowOf(notifications).getNotification(1024);
        assertEquals("reminder_channel", reminder.getChannelId());
        assertTrue((reminder.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(FreeMainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(entries[0].id, open.getIntExtra("SCHEDULE_ENTRY_ID", -1));
        // and the next reminder is planned
        runJob(first);

        // the next plan's alarm, while the first reminder is still unopened: its reminder opens the next plan
        first.getApplication().sendBroadcast(new Intent(AppUtils.ACTION_SHOW_REMINDER)
                .setClassName(first, ReminderReceiver.class.getName())
                .putExtra(AppUtils.EXTRA_SCHEDULE_ENTRY_ID, entries[1].id));
        User.idle();
        Intent openNext = shadowOf(shadowOf(notifications).getNotification(1024).contentIntent).getSavedIntent();
        assertEquals(entries[1].id, openNext.getIntExtra("SCHEDULE_ENTRY_ID", -1));

        // a tap on it opens the workout screen with the plan's activity
        FreeMainActivity opened = User.launch(open);
        WorkoutFragment workout = User.find(opened, WorkoutFragment.class);
        assertEquals(ActivityType.CYCLING, workout.workoutParams.getActivityType());
    }
}
