/*
 * Below API 26, ReminderReceiver starts this service instead of a job. It handles
 * ACTION_SCHEDULE_REMINDER on the IntentService worker thread by planning the next reminder,
 * ignores null intents and other actions, and logs exceptions.
 */
package com.drabedex.sportstracker.core.reminder;

import app.util.AppUtils;

import android.app.IntentService;
import android.content.Intent;

import com.drabedex.sportstracker.data.StLog;

public class ReminderJobServiceCompat extends IntentService {

    /**
     * The string names the worker thread that IntentService creates.
     */
    public ReminderJobServiceCompat() {
        super("ReminderJobServiceCompat");
    }

    @Override
    public void onHandleIntent(final Intent intent) {
        if (intent == null)
            return;

        try {
            final String action = intent.getAction();
            String message = "ReminderJobServiceCompat.onHandleIntent action: " + action;
            if (ReminderReceiver.ACTION_SCHEDULE_REMINDER.equals(action)) {
                AppUtils.scheduleNextReminder(ReminderJobServiceCompat.this);
            }

        } catch (Exception e) {
            StLog.error(e);
        }
    }
}
