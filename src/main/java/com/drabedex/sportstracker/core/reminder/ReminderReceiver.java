/*
 * Dispatches broadcasts by action. ACTION_CHECK_SESSION is passed on to WearTrackerService. A time
 * change, boot completion or ACTION_SCHEDULE_REMINDER each call scheduleReminder.
 * ACTION_SHOW_REMINDER posts the reminder notification and then schedules again. scheduleReminder
 * computes no time itself; it hands the work to ReminderJobService or ReminderJobServiceCompat,
 * and both call AppUtils.scheduleNextReminder. Any Throwable raised in onReceive is logged rather
 * than rethrown.
 */
package com.drabedex.sportstracker.core.reminder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;

import app.tracker.control.AppContext;
import app.tracker.control.AppContextImpl;
import app.maps.DrawableIds;
import app.maps.StringResourceIds;

import com.drabedex.sportstracker.data.StLog;
import com.drabedex.sportstracker.service.WearTrackerService;

public class ReminderReceiver extends BroadcastReceiver
{
    /**
     * Public because both job services compare incoming actions against it.
     */
    public static final String ACTION_SCHEDULE_REMINDER = "com.drabedex.sportstracker.free.ACTION_SCHEDULE_REMINDER";
    private static final String ACTION_SHOW_REMINDER = "com.drabedex.sportstracker.free.ACTION_SHOW_REMINDER";
    private static final String ACTION_CHECK_SESSION = "com.drabedex.sportstracker.ACTION_CHECK_SESSION";
    private static final String EXTRA_SCHEDULE_ENTRY_ID = "SCHEDULE_ENTRY_ID";

    /**
     * From API 26 the request goes through JobScheduler as a job; below that the compat service is
     * started directly with the same action.
     */
    public final void scheduleReminder(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            PersistableBundle extras = new PersistableBundle(1);
            extras.putString("action", ACTION_SCHEDULE_REMINDER);
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // A fixed job id of 5 means a new request replaces a still-pending job with that id
            // rather than adding a second one.
            JobInfo.Builder builder = new JobInfo.Builder(5, new ComponentName(context, ReminderJobService.class));
            // A persisted job survives a reboot, and JobScheduler requires the
            // RECEIVE_BOOT_COMPLETED permission for it.
            builder.setPersisted(true);
            builder.setExtras(extras);
            // With no other constraints set, the 100 ms deadline makes the job run almost at once.
            builder.setOverrideDeadline(100);
            scheduler.schedule(builder.build());
        } else {
            Intent intent = new Intent(context, ReminderJobServiceCompat.class);
            intent.setAction(ACTION_SCHEDULE_REMINDER);
            context.startService(intent);
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent == null)
            return;

        try {
            final String action = intent.getAction();

            Object[] logArgs = {"ReminderService - Received action: ", action};

            if (ACTION_CHECK_SESSION.equals(action)) {

                Intent intentCheckSession = new Intent(context, WearTrackerService.class);
                intentCheckSession.setAction(ACTION_CHECK_SESSION);
                context.startService(intentCheckSession);
            } else {

                if (Intent.ACTION_TIME_CHANGED.equals(action)
                        || Intent.ACTION_BOOT_COMPLETED.equals(action)
                        || ReminderReceiver.ACTION_SCHEDULE_REMINDER.equals(action)) {

                    // Each of these three actions re-plans the next reminder the same way.
                    scheduleReminder(context);

                } else if (ReminderReceiver.ACTION_SHOW_REMINDER.equals(action)) {
                    showReminder(context, intent);
                }
            }

        } catch (Throwable e) {
            StLog.error(e);
        }
    }

    public final void showReminder(final Context context, final Intent intent) {
        // Defaults to -1 when the broadcast carries no entry id; the value is passed to the main
        // activity unchanged.
        int idSchedule = intent.getIntExtra(EXTRA_SCHEDULE_ENTRY_ID, -1);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // On API 26 and later the notification is shown only if a channel with this id has been
        // created.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "reminder_channel");

        AppContext appContext = AppContextImpl.getInstance(context);
        // Tapping the notification opens the main class that the app registered at startup.
        Intent startMainIntent = new Intent(context, appContext.getMainClass());
        startMainIntent.putExtra(EXTRA_SCHEDULE_ENTRY_ID, idSchedule);

        // Extras take no part in intent matching. If a one-shot intent with request code 2 is
        // still pending, its extras are replaced with the current entry id.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                2,
                startMainIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentTitle(appContext.getStringResolver().getString(StringResourceIds.notification_running_title, context));
        notificationBuilder.setContentText(appContext.getStringResolver().getString(StringResourceIds.notification_remainder_content_text, context));
        notificationBuilder.setSmallIcon(DrawableIds.st_notification_ic);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setOngoing(false);
        notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);

        // The fixed id 1024 makes a new reminder replace a previous one that is still visible.
        notificationManager.notify(1024, notificationBuilder.build());

        // Plan the next reminder after showing this one
        scheduleReminder(context);
    }
}
