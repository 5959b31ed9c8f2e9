/*
 * Runnable that, when run, asks AppUtils to schedule the next reminder using the context given at
 * construction.
 */
package app.startup;

import app.util.AppUtils;

import android.content.Context;

public final class StartupTask implements Runnable {
    public final Context context;

    public StartupTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        AppUtils.scheduleNextReminder(context);
    }
}
