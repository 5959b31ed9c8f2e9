/*
 * Runs the JobScheduler job queued by ReminderReceiver on API 26 and later. It reads the "action"
 * extra, and when that equals ACTION_SCHEDULE_REMINDER it asks AppUtils to plan the next reminder.
 * The job is marked finished inline without a retry, and false is returned, so the system treats
 * the work as done.
 */
package com.drabedex.sportstracker.core.reminder;

import app.util.AppUtils;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;

import com.drabedex.sportstracker.data.StLog;

@TargetApi(21)
public class ReminderJobService extends JobService
{
    @Override
    public boolean onStartJob(final JobParameters params) {
        try {
            // Starts empty, so a job without extras matches no action and only finishes.
            String action = "";
            if (params.getExtras() != null) {
                action = params.getExtras().getString("action");
            }

            String startMessage = "onStartJob() - " + action;

            if (ReminderReceiver.ACTION_SCHEDULE_REMINDER.equals(action)) {
                AppUtils.scheduleNextReminder(this);
            }

            jobFinished(params, false);
            String finishMessage = "jobFinished() - " + action;
        } catch (Exception e) {
            StLog.error(e);
        }

        return false;
    }

    @Override
    public boolean onStopJob(final JobParameters params) {
        // No work is left to interrupt, so a stopped job is not rescheduled.
        return false;
    }
}
