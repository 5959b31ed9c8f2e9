/*
 * Stops the service after it has stayed idle: when run, it first removes itself from the service's
 * workerQueue, then calls stopSelf only if there is no session, no bound handler and no pending
 * timer event. The service schedules it on unbind or on the main-activity-destroyed action, and
 * cancels it through cancelStopTimer.
 */
package com.drabedex.sportstracker.service;

import tracking.PreferenceIds;

public final class IdleStopTask implements Runnable {
    public final TrackerService service;

    public IdleStopTask(TrackerService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        TrackerService sThis = this.service;
        PreferenceIds queue = sThis.workerQueue;
        queue.remove(sThis.idleStopTask);

        if (!sThis.hasSession()) {
            TrackerService.PendingEvent e = sThis.pendingEvent;
            if (!sThis.hasHandler() && (e == null)) {
                sThis.stopSelf();
            }
        }
    }
}
