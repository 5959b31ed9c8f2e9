/*
 * Runs workout tracking as an Android Service: timer, tick and tracking events and errors from the
 * session go first to a fixed array of listeners and then to the bound session handler, while
 * timer events and errors that arrive with no handler bound are kept as a pending event or in
 * pendingErrors. Location points pass through processLocation, which while the timer runs scores
 * and filters each point, appends accepted ones to the route path and its segments, and classifies
 * motion in the session's move handler. Background work goes through workerQueue, created in
 * onCreate and marked destroyed by destroyHelper at the end of onDestroy; isReady reads that flag,
 * so callbacks arriving before creation or after destruction are dropped. When no session exists,
 * unbinding or the main-activity-destroyed action schedules idleStopTask ten minutes ahead, and
 * binding, rebinding or a running timer cancels it.
 */
package com.drabedex.sportstracker.service;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.r_2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.AppServices;

import com.drabedex.sportstracker.core.log.LogType;
import com.drabedex.sportstracker.core.log.PerformanceLog;
import com.drabedex.sportstracker.data.StLog;
import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.service.session.WorkoutSession;
import com.drabedex.sportstracker.service.session.WorkoutSessionRoute;
import com.drabedex.sportstracker.service.session.path.LocationPath;
import com.drabedex.sportstracker.service.session.path.LocationPoint;
import com.drabedex.sportstracker.service.session.path.LocationPointsBuffer;
import com.drabedex.sportstracker.service.session.path.Segment;
import com.drabedex.utils.timer.Timer;
import com.drabedex.utils.timer.TimerEvent;
import com.drabedex.utils.timer.TimerStatus;
import com.drabedex.utils.timer.TimerTick;

import events.TrackingEvent;
import events.TrackingEventListener;

import filtering.LocationFilter;

import geo.LocationUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.Executors;

import location.LocationIntentHandler;
import location.LocationPriority;
import location.LocationUpdatesManager;

import recorder.EventRecorder;

import settings.PreferenceListener;
import settings.PreferenceStyleable;

import state.ServiceState;

import support.ServiceHelper;

import tracking.AutoPause;
import tracking.ErrorListener;
import tracking.LapTracker;
import tracking.LocationUpdateStore;
import tracking.LocationUpdateTask;
import tracking.NamedTask;
import tracking.PreferenceIds;
import tracking.SaveWorkoutTask;
import tracking.SessionHandler;
import tracking.SessionStore;
import tracking.SessionTimer;
import tracking.TimerEventTask;
import tracking.TrackerError;
import tracking.UnsavedWorkoutTask;
import tracking.WorkerHandler;
import tracking.WorkoutControls;
import tracking.WorkoutSessionListener;

import ui.CustomDialog;

public class TrackerService extends Service implements WorkoutSessionListener, TrackingEventListener, ErrorListener, PreferenceListener {
    /**
     * Static, so it outlives one service instance; onTimerEvent overwrites it with each event that
     * passes isReady, and onDestroy resets it to NONE.
     */
    public static TimerEvent lastTimerEvent = TimerEvent.NONE;
    /**
     * Null while no handler is bound; hasHandler tests it, and while it is null, timer events go
     * to pendingEvent and errors to pendingErrors.
     */
    public SessionHandler sessionHandler;
    public Location lastLocation;
    /**
     * One instance for the service's lifetime, so that schedule and remove on workerQueue refer to
     * the same task.
     */
    public final IdleStopTask idleStopTask;

    public LocationUpdatesManager locationManager;
    /**
     * Errors reported while no handler is bound collect here; as a set, an error equal to one
     * already held is stored once.
     */
    public final HashSet<TrackerError> pendingErrors = new HashSet<>();
    /**
     * Null until onCreate builds it; most methods use it without a null check, so they rely on
     * onCreate having run.
     */
    public PreferenceIds workerQueue;
    public ServiceHelper helper;
    public AppServices analytics;
    /**
     * Timer, tick, tracking, error and lifecycle callbacks loop over this array in the order set
     * in the constructor, before the session handler hears of them.
     */
    public final r_2[] listeners;
    public SessionTimer sessionTimer;

    public WorkoutSession session;
    public final SessionStore sessionStore = new SessionStore();
    public final WorkoutControls workoutControls = new WorkoutControls();

    /**
     * Holds a timer event that arrived with no handler bound; forwardTimerEvent stores a new
     * instance each time, so only the latest event is kept.
     */
    public final class PendingEvent {
        public WorkoutSession session;
        public TimerEvent event;
    }

    /**
     * While non-null, IdleStopTask will not stop the service.
     */
    public PendingEvent pendingEvent;
    /**
     * Field initializers such as sessionStore, workoutControls and gcTask run before this body, so
     * every entry of the listener array is non-null when the array is built. AutoPause starts
     * inactive, with a checker built around that same instance.
     */
    public TrackerService() {
        LocationUpdateStore locationUpdateStore = new LocationUpdateStore();
        lapTracker = new LapTracker();
        AutoPause autoPause = new AutoPause();
        autoPause.active = false;
        autoPause.checker = new AutoPause.Checker(autoPause);
        this.autoPause = autoPause;

        // The position in this array fixes the order in which each listener receives callbacks.
        listeners = new r_2[]{this.autoPause, lapTracker, sessionStore, workoutControls, locationUpdateStore};
        serviceState = new ServiceState();
        idleStopTask = new IdleStopTask(this);

    }

    /**
     * The service registers its own receiver for this same action in onCreate, so while the
     * service exists, this makes it request high-priority location when no session is active and
     * fine location is permitted. A null activity sends nothing.
     */
    public static void sendFragmentEvent(FragmentActivity activity) {
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("WORKOUT_FRAGMENT_EVENT"));
        }
    }

    public final LapTracker lapTracker;
    public final AutoPause autoPause;
    public final ServiceState serviceState;

    // MARK: SESSION CALLBACK
    @Override
    public final void onUpdate(PreferenceStyleable preference) {
        // The bound handler gets every preference change, while the session gets it only when its
        // controller reports a running status; a paused or stopped session does not see it.
        SessionHandler handler = sessionHandler;
        if (hasHandler()) {
            handler.onUpdate(preference);
        }
        WorkoutSession s = session;
        if (s != null) {
            if (s.controller.getStatus().isRunning()) {
                s.onUpdate(preference);
            }
        }
    }

    /**
     * Nothing is forwarded until isReady holds; a handler exception is logged instead of thrown to
     * the caller.
     */
    @Override
    public final void onWorkoutRoute(WorkoutSession session, WorkoutSessionRoute route) {
        if (!isReady()) {
            return;
        }
        try {
            if (hasHandler()) {
                sessionHandler.onWorkoutRoute(session, route);
            }
        } catch (Exception e) {
            StLog.error(e);
        }
    }

    /**
     * Takes a full wake lock that also wakes the screen, with a 2000 ms timeout, so the lock
     * releases itself and no release call is needed; any failure is only printed.
     */
    public final void acquireWakeLock() {
        try {
            EventRecorder.getInstance().record("SERVICE", "ACQUIRE_TEMPORARY_FULL_WAKE_LOCK");
            PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);

            int level = PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP;
            PowerManager.WakeLock wl = pm.newWakeLock(level, "com.example.sportstracker:wake_up_location");
            wl.acquire(2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Per event: record it in lastTimerEvent, cancel the idle stop when running or counting down,
     * start or stop sessionTimer and choose a location priority, notify the listener array,
     * forward to the handler, and for a stop event save or discard the workout. Start, restore,
     * countdown and resume all start sessionTimer at HIGH priority; pause moves updates to
     * HIGH_PAUSE; stop or none stops the timer and clears the session field.
     */
    @Override
    public final void onTimerEvent(final WorkoutSession session, final TimerEvent timerEvent) {
        if (!isReady()) {
            return;
        }
        lastTimerEvent = timerEvent;
        TimerStatus status = timerEvent.getStatus();
        if (status.isRunning() || status.isCountdown()) {
            cancelStopTimer();
        }

        if (timerEvent.isStarted()) {
            sessionTimer.start();
            requestLocation(LocationPriority.HIGH);
            String sport = this.session.config.sportType.name();
            if (isReady()) {
                analytics.getTracker().logEvent("start_activity", "activity", sport);

            }
        } else if (timerEvent.isRestore()) {
            sessionTimer.start();
            requestLocation(LocationPriority.HIGH);
        } else if (timerEvent.isCountdown()) {
            sessionTimer.start();
            requestLocation(LocationPriority.HIGH);
        } else if (timerEvent.isPaused()) {
            requestLocation(LocationPriority.HIGH_PAUSE);
        } else if (timerEvent.isResumed()) {
            sessionTimer.start();
            requestLocation(LocationPriority.HIGH);
        } else if (timerEvent.isStopOrNone()) {
            sessionTimer.stop();
            // Clearing the field makes hasSession false, so a later unbind can schedule the idle
            // stop; from here on this method uses the session parameter.
            this.session = null;
        }

        // Listeners hear each event before the handler does; for a stop, the session field has
        // already been cleared.
        for (r_2 l : this.listeners) {
            l.z(session, timerEvent);
        }

        // Forward to handler
        forwardTimerEvent(session, timerEvent);

        if (timerEvent.isStopped()) {
            // After a stop, updates continue at MEDIUM priority.
            requestLocation(LocationPriority.MEDIUM);


            // AUTO_SAVE counts as true when the preference has never been set.
            boolean isAutoSave = analytics.getPreferences().store.source.preferences.getBoolean("AUTO_SAVE", true);

            float sessionDistance = session.getDistanceMeters();
            // Saves when auto save is on and the distance reaches 500, or when no handler is bound
            // and it exceeds 10. For example, 300 with auto save on and a handler bound is not
            // saved, while the same 300 with no handler is. In the other branch, a non-temporary
            // session goes to UnsavedWorkoutTask, and a COMPLETED event for the session is handed
            // to workerQueue.
            if ((isAutoSave && sessionDistance >= 500) || (!hasHandler() && sessionDistance > 10)) {
                Context context = getApplicationContext();
                WorkoutDb w = session.toWorkoutDb();
                workerQueue.submit(new SaveWorkoutTask(this,
                                                           w, context, session));
            } else {
                if (!session.isTemporary()) {
                    workerQueue.submit(new UnsavedWorkoutTask(this, session));
                }
                TimerEvent finishEvent = TimerEvent.COMPLETED;

                workerQueue.execute(false, new TimerEventTask(this,
                                                            session, finishEvent));
            }

            // Temporary sessions are not reported. Duration divided by 60000 gives minutes, so
            // 1,800,000 becomes 30.0, and distance divided by 1000 gives kilometres, so 5000
            // becomes 5.0; a failure while building or logging the bundle is printed and does not
            // undo the task already queued.
            if (!session.isTemporary()) {
                try {
                    Bundle params = new Bundle();
                    params.putDouble("duration_min", session.duration / (1000.0 * 60.0));
                    params.putDouble("distance_km", sessionDistance / 1000.0);

                    params.putString("activity", session.config.sportType.name());
                    if (isReady()) {
                        analytics.getTracker().logBundle(params, "end_activity");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        timerEvent.isStopped();
    }

    /**
     * Created on first use; if construction throws, the error is logged, the field stays null and
     * the next call tries again, so callers such as StartLocationTask must check for null.
     */
    public final LocationUpdatesManager getLocationManager() {
        if (locationManager == null) {
            try {
                locationManager = new LocationUpdatesManager(this);
            } catch (Exception e) {
                StLog.error(e);
            }
        }
        return locationManager;
    }

    /**
     * Created on first use from the current analytics and workerQueue; onDestroy releases it and
     * clears the field, so a later call would build a new one.
     */
    public final ServiceHelper getHelper() {
        if (helper == null) {
            helper = new ServiceHelper(analytics, workerQueue);
        }
        return helper;
    }

    /**
     * Ticks go to the listener array first, then to the handler, whose exceptions are logged
     * instead of thrown.
     */
    @Override
    public final void onTimerTick(WorkoutSession session, TimerTick timerTick) {
        if (!isReady()) {
            return;
        }
        for (r_2 l : this.listeners) {
            l.A(session, timerTick);
        }

        // Forward to handler
        try {
            if (hasHandler()) {
                sessionHandler.onTimerTick(session, timerTick);
            }
        } catch (Exception e) {
            StLog.error(e);
        }
    }

    public final boolean hasSession() {
        return session != null;
    }

    /**
     * False before onCreate sets analytics and after destroyHelper marks workerQueue destroyed,
     * which drops every callback that checks it outside that span. onCreate sets workerQueue
     * before analytics, so a non-null analytics implies a non-null workerQueue. The flag is read
     * under the same lock that destroyHelper writes it under.
     */
    public final boolean isReady() {
        if (analytics == null) {
            return false;
        }

        synchronized (workerQueue) {
            return ! workerQueue.destroyed;
        }
    }

    public final boolean hasHandler() {
        return sessionHandler != null;
    }

    /**
     * Follows the pattern of onTimerTick: return unless ready, notify listeners, then forward to
     * the handler, logging its exceptions.
     */
    @Override
    public final void onTrackingEvent(WorkoutSession session, TrackingEvent trackingEvent) {
        if (!isReady()) {
            return;
        }
        for (r_2 l : this.listeners) {
            l.y(trackingEvent);
        }

        try {
            if (hasHandler()) {
                sessionHandler.onTrackingEvent(session, trackingEvent);
            }
        } catch (Exception e) {
            StLog.error(e);
        }
    }

    /**
     * Scans every running service for one whose class name matches this runtime class, and returns
     * that entry's foreground flag; it returns false if no entry matches.
     */
    public final boolean isInForeground() {
        Class<?> serviceClass = getClass();
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return info.foreground;
            }
        }
        return false;
    }

    /**
     * Each point is stamped with the session's elapsed time and recorded. While the timer runs,
     * the point is also scored, compared with the last accepted point and appended to the route
     * path, or marked with status 4. Any session then feeds the point to its move handler. Only
     * when there is no session, or its timer is not running, can the point reach the handler.
     */
    public final void processLocation(LocationPoint l) {
        if (!isReady()) {
            return;
        }
        WorkoutSession s = session;

        if (s != null) {
            PerformanceLog.instance.begin();

            Timer timer = s.timer;
            long elapsedTime = timer.elapsedTime;
            if (timer.status.isRunning()) {
                // While running, elapsed time is the stored total plus the time since the last
                // resume: 60000 stored, resumed at uptime 100000 and now at 105000 gives 65000.
                elapsedTime += (SystemClock.uptimeMillis() - timer.resumeTime.millis);
            }
            l.elapsedTime = (int) elapsedTime;

            EventRecorder recorder = s.recorder;
            if (recorder != null) {
                recorder.recordLocation(LogType.LOCATION, l.toLocation());
            }

            boolean isSessionRunning = s.timer.status.isRunning();
            if (isSessionRunning) {
                WorkoutSessionRoute sr = s.route;
                LocationFilter filter = sr.filter;

                // the first point needs a positive vote, later points a non-negative one
                final int majority;
                if (filter.lastPoint == null) {
                    majority = 1;
                } else {
                    majority = 0;
                }

                // Accuracy, freshness and consistency each add or subtract one, so the score is
                // -3, -1, 1 or 3. An accurate and fresh but inconsistent point scores 1 and
                // passes, while a point passing only one check scores -1 and fails. A point that
                // passes the vote still needs isValid.
                int score = 0;
                if (l.isAccurate()) {
                    score += 1;
                } else {
                    score -= 1;
                }
                if (l.isFresh()) {
                    score += 1;
                } else {
                    score -= 1;
                }
                if (l.isConsistent()) {
                    score += 1;
                } else {
                    score -= 1;
                }

                boolean isStateOk = false;
                if (score >= majority) {
                     isStateOk = l.isValid();
                }

                if (isStateOk) {
                    long now = SystemClock.elapsedRealtime();
                    // Measured in elapsedRealtime from when the last point was accepted, not from
                    // the points' own timestamps.
                    long duration = now - filter.lastTime;

                    // A point is a duplicate when it arrives under 500 ms after the last accepted
                    // one with an accuracy value at least 1 larger, or when its latitude and
                    // longitude exactly equal the last point's. Example: last accuracy 5 and new
                    // accuracy 7 after 300 ms is dropped, while the same pair after 600 ms is kept
                    // unless the coordinates repeat. With no lastPoint, nothing counts as a
                    // duplicate.
                    boolean isDuplicate = (filter.lastPoint != null) &&
                            ((duration < 500 && (l.getAccuracy() - filter.lastPoint.getAccuracy() >= 1)) ||
                                    (filter.lastPoint.getLatitude() == l.getLatitude() &&
                                            filter.lastPoint.getLongitude() == l.getLongitude()));
                    if (isDuplicate) {
                        isStateOk = false;
                    }

                    float speed = 0;
                    if (isStateOk) {
                        speed = l.getSpeed();
                        // reject the marker value 128 and non-finite speeds
                        boolean markerSpeed = Math.abs(speed - 128) < 1;
                        if (markerSpeed || Float.isInfinite(speed) || Float.isNaN(speed)) {
                            isStateOk = false;
                        }
                    }

                    final LocationPoint previousRaw = filter.lastPoint;

                    // reject implausible changes of speed between consecutive points
                    if (isStateOk && previousRaw != null && previousRaw.getSpeed() >= 0.4f) {
                        float seconds = previousRaw.getTimeDifference(l) / 1000f;
                        if (seconds > 0) {
                            float speedDiff = (speed - previousRaw.getSpeed());
                            float acceleration = (seconds > 0) ? (speedDiff / seconds) : 0;
                            if (!(acceleration > -10 && acceleration < 10)) {
                                isStateOk = false;
                            }
                        }
                    }

                    // On acceptance, the filter's last point and time move to this point, and the
                    // route's cachedLength is set to -1.
                    if (isStateOk) {
                        filter.lastPoint = l;
                        filter.lastTime = now;
                        sr.cachedLength = -1;

                        LocationPath path = sr.track.path;
                        // Locking on the path keeps the point list, buffer and segments changing
                        // together. The point's index is the list size before it is added, so
                        // indices count up from 0 in insertion order.
                        synchronized (path) {
                            try {
                                l.path = path;
                                int index = path.points.size();
                                l.index = index;
                                path.buffer.add(l);
                                path.points.add(l);
                                // Segmenting runs only when the buffer is full and at least 4
                                // points have arrived since the last segmenting; segmentedSize
                                // then moves to the current count.
                                if (path.buffer.isFull()) {
                                    if ((path.points.size() - path.segmentedSize) >= 4) {
                                        path.segmentedSize = path.points.size();
                                        Segment segment;
                                        if (path.segments.isEmpty()) {
                                            segment = new Segment(path);
                                            path.segments.add(segment);
                                        } else {
                                            segment = path.segments.get(path.segments.size() - 1);
                                            // The last segment is kept while it has at most 200
                                            // points and, if its length exceeds 1000, at most 100
                                            // points. Example: 150 points over 1200 starts a new
                                            // segment, while 150 points over 800 keeps the old
                                            // one. Once a new segment makes three or more, the
                                            // segment two places before it is compacted when
                                            // compaction is enabled, which leaves the newest two
                                            // segments uncompacted.
                                            boolean keepSegment = segment.pointCount <= 200
                                                    && (!(segment.length > 1000) || segment.pointCount <= 100);
                                            if (!keepSegment) {
                                                segment = new Segment(path, segment);
                                                path.segments.add(segment);
                                                if (path.segments.size() >= 3) {
                                                    Segment olderSegment = path.segments.get(path.segments.size() - 3);
                                                    if (path.compactEnabled) {
                                                        olderSegment.compact(false);
                                                    }
                                                }
                                            }
                                        }
                                        LocationPointsBuffer buffer = path.buffer;
                                        // The buffered points go into whichever segment was chosen
                                        // above.
                                        segment.addPoints(buffer);
                                        path.buffer = buffer;
                                    }
                                }
                            } catch (OutOfMemoryError e) {
                                StLog.error(e);
                                if (path.segments.size() > 1) {
                                    for (int i = 0; i < path.segments.size() - 1; i++) {
                                        path.segments.get(i).compact(true);
                                    }
                                }
                                Runtime.getRuntime().gc();
                            }
                        }
                        l.toLocation();
                        // The route's last point is set and its observer notified after the path
                        // lock is released.
                        sr.lastPoint = l;
                        sr.observer.notifyChanged();
                    } else {
                        // duplicated or implausible point
                        l.setStatus(4);
                    }
                } else {
                    // point failed the quality votes
                    l.setStatus(4);
                }
            }

            // The move handler keeps a window of three retained points: the oldest is released,
            // the others shift down, and the new point is retained as newest. A point that is the
            // same object as the current middle, or that is not valid, leaves the window
            // unchanged.
            MoveHandler r = s.moveHandler;
            if (r.middle != l && l.isValid()) {
                if (r.oldest != null) {
                    r.oldest.release();
                }
                r.oldest = r.middle;
                r.middle = r.newest;
                r.newest = l;

                l.retain();
                LocationPoint depth = r.middle;

                // Stays -1 unless the middle and newest points both have locations with a positive
                // time difference and distance; otherwise it is that distance divided by the
                // seconds between them. With no middle point yet, nothing is classified.
                float calculatedSpeed = -1f;
                if (depth != null) {
                    LocationPoint cursor = r.newest;
                    boolean hasLocations = (depth.location != null) && (cursor != null) && (cursor.location != null);
                    if (hasLocations) {
                        float seconds = depth.getTimeDifference(cursor) / 1000.0f;

                        if (!(seconds <= 0)) {
                            float distance = depth.getDistance(cursor);
                            if (!(distance <= 0)) {
                                calculatedSpeed = (distance / seconds);
                            }
                        }
                    }

                    r.lastUpdate = SystemClock.elapsedRealtime();

                    // classify the point as moving or stationary
                    float currentSpeed = r.middle.getSpeed();
                    final float speed = calculatedSpeed;
                    ArrayList stationary = r.stationaryPoints;
                    ArrayList moving = r.movingPoints;
                    // Uses two thresholds: moving needs both the calculated speed and the middle
                    // point's reported speed above 0.6, or above 0.5 once moving points exist;
                    // stationary needs both below 0.5, or below 0.6 once stationary points exist.
                    // Example: with both at 0.55, the point joins the moving list if it has
                    // entries, otherwise the stationary list if that has entries, otherwise
                    // neither. Reaching two entries in one list clears the other.
                    if (speed > 0.6 && currentSpeed > 0.6 || !moving.isEmpty() && speed > 0.5 && currentSpeed > 0.5) {
                        moving.add(l);
                        r.lastMovingTime = r.lastUpdate;
                        if (moving.size() >= 2) {
                            stationary.clear();
                        }
                    } else if (speed < 0.5 && currentSpeed < 0.5 || !stationary.isEmpty() && speed < 0.6 && currentSpeed < 0.6) {
                        stationary.add(l);
                        r.lastStationaryTime = r.lastUpdate;
                        if (stationary.size() >= 2) {
                            moving.clear();
                        }
                    }
                }
            }
            PerformanceLog.instance.end();

            // A running session consumes the point here; in every other case the code below may
            // pass it on to the handler.
            if (isSessionRunning) {
                return;
            }
        }
        SessionHandler handler = sessionHandler;
        // Forwarded only on a significant change from lastLocation; lastLocation updates even when
        // the client is not connected, so a point skipped for that reason is not retried.
        if (handler != null && LocationUtils.isSignificantChange(l.toLocation(), lastLocation)) {
            if (handler.client.connection.isConnected()) {
                handler.mainHandler.post(new LocationUpdateTask(handler, l));
            }
            lastLocation = l.toLocation();
        }
    }

    /**
     * With no handler bound, the event is kept as pendingEvent, replacing any earlier one;
     * exceptions from the handler are logged.
     */
    public final void forwardTimerEvent(WorkoutSession session, TimerEvent timerEvent) {
        try {
            if (hasHandler()) {
                sessionHandler.onTimerEvent(session, timerEvent);
            } else {
                PendingEvent p = new PendingEvent();
                p.session = session;
                p.event = timerEvent;
                pendingEvent = p;
            }
        } catch (Exception e) {
            StLog.error(e);
        }
    }

    /**
     * The location start is posted to workerQueue as a StartLocationTask instead of running in the
     * caller.
     */
    public final void requestLocation(LocationPriority priority) {
        workerQueue.post(new StartLocationTask(priority));
    }

    public final class StartLocationTask extends NamedTask {
        public final LocationPriority priority;
        public StartLocationTask(LocationPriority priority) {
            super("startLocationUpdates");
            this.priority = priority;
        }

        /**
         * Rechecks isReady when it runs, since the service may have been destroyed after the task
         * was posted, and skips the start if the location manager could not be created.
         */
        @Override
        public final void run() {
            if (isReady()) {
                LocationUpdatesManager manager = getLocationManager();
                if (manager != null) {
                    manager.start(priority);
                }
            }
        }
    }

    public final GcTask gcTask = new GcTask();

    // MARK: ERROR
    @Override
    public final void onError(TrackerError error) {
        // Unlike the other callbacks, errors are handled whether or not isReady holds: they are
        // logged, passed to each listener, then sent to the handler or added to pendingErrors,
        // with any exception logged.
        try {
            StLog.production("TrackerService - Error: " + error);
            for (r_2 l : this.listeners) {
                l.w(error);
            }

            if (hasHandler()) {
                sessionHandler.onError(error);
            } else {
                pendingErrors.add(error);
            }
        } catch (Exception e) {
            StLog.error(e);
        }
    }

    // MARK: LIFECYCLE
    @Override
    public final IBinder onBind(Intent intent) {
        // Binding cancels any pending idle stop. With no session and fine location permission,
        // high-priority updates start 1000 ms later through postDelayed. A new binder pointing at
        // this service is stored so that onDestroy can detach it.
        cancelStopTimer();

        if (! hasSession()) {
            if (CustomDialog.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                LocationPriority priority = LocationPriority.HIGH;
                workerQueue.postDelayed(new StartLocationTask(priority), 1000L);
            }
        }

        for (r_2 l : this.listeners) {
            l.r();
        }

        EventRecorder.getInstance().record("SERVICE", "BIND");
        TrackerBinder b = new TrackerBinder();
        b.service = this;
        binder = b;
        return b;
    }
    public TrackerBinder binder;
    /**
     * Runs on workerQueue at the end of onDestroy. Under the queue's lock it first sets destroyed,
     * so isReady turns false, then removes all callbacks and messages from the handler, quits the
     * handler thread safely and drops the queue's service reference. Exceptions at either level
     * are logged.
     */
    public final Runnable destroyHelper = new Runnable() {
        @Override public final void run() {
            try {
                StLog.production("TrackerService - destroyHelperAction");
                TrackerService service = TrackerService.this;
                AppServices analytics = service.analytics;
                PreferenceIds q = service.workerQueue;
                if (q != null) {
                    synchronized (q) {
                        try {
                            q.destroyed = true;
                            Handler handler = q.handler;
                            if (handler != null) {
                                handler.removeCallbacksAndMessages(null);
                            }
                            HandlerThread thread = q.thread;
                            if (thread != null) {
                                thread.quitSafely();
                                q.thread = null;
                            }
                            q.service = null;
                        } catch (Exception e) {
                            StLog.error(e);
                        }
                    }
                }
            } catch (Exception e) {
                StLog.error(e);
            }
        }
    };

    /**
     * Order matters: workerQueue, with its single-thread executor, started HandlerThread and a
     * WorkerHandler on that thread's looper, must exist before AppServices, which receives that
     * handler. Next, the receiver for the fragment event action is registered, to be unregistered
     * in onDestroy, and the listeners get s(this) last.
     */
    @Override
    public final void onCreate() {
        StLog.production("TrackerService.onCreate ");
        super.onCreate();
        SessionTimer sessionTimer = new SessionTimer();
        sessionTimer.service = this;
        this.sessionTimer = sessionTimer;

        PreferenceIds workerQueue = new PreferenceIds();
        workerQueue.executor = Executors.newSingleThreadExecutor();
        workerQueue.destroyed = false;
        workerQueue.service = this;
        (workerQueue.thread = new HandlerThread("Thread-".concat(getClass().getSimpleName()), 0)).start();
        workerQueue.handler = new WorkerHandler(workerQueue.thread.getLooper());
        this.workerQueue = workerQueue;
        analytics = new AppServices(getApplicationContext(), this.workerQueue.handler);

        IntentFilter localFilter = new IntentFilter();
        localFilter.addAction(MAIN_ACTIVITY_EVENT);
        LocalBroadcastManager.getInstance(this).registerReceiver(workoutEventReceiver, localFilter);

        for (r_2 l : this.listeners) {
            l.s(this);
        }
    }

    /**
     * Teardown order: stop sessionTimer and drop its callback, cancel the idle stop, notify
     * listeners, release helper, stop location updates, release the session controller, unregister
     * the receiver, then hand destroyHelper to workerQueue, detach the binder and reset the static
     * lastTimerEvent. super.onDestroy runs first, and an exception skips the remaining steps after
     * being logged.
     */
    @Override
    public final synchronized void onDestroy() {
        super.onDestroy();
        try {
            StLog.production("TrackerService.onDestroy");

            SessionTimer sessionTimer = this.sessionTimer;
            sessionTimer.stop();
            sessionTimer.callback = null;
            PreferenceIds workerQueue = this.workerQueue;

            cancelStopTimer();

            for (r_2 l : this.listeners) {
                l.t();
            }

            ServiceHelper helper = this.helper;
            if (helper != null) {
                helper.release();
                this.helper = null;
            }

            LocationUpdatesManager locationManager = this.locationManager;
            if (locationManager != null) {
               locationManager.stop();
            }

            WorkoutSession session = this.session;
            if (session != null) {
                session.controller.release();
                this.session = null;
            }

            LocalBroadcastManager.getInstance(this).unregisterReceiver(workoutEventReceiver);

            workerQueue.execute(true, destroyHelper);
            EventRecorder.getInstance().record("SERVICE", "DESTROY");

            TrackerBinder binder = this.binder;
            if (binder != null) {
                binder.service = null;
                this.binder = null;
            }
            lastTimerEvent = TimerEvent.NONE;
        } catch (Exception e) {
            StLog.error(e);
        }
    }

    /**
     * Like onBind, it cancels the idle stop and, with no session and permission, requests
     * high-priority updates, but it does so at once instead of after 1000 ms, and it notifies
     * listeners through u instead of r.
     */
    @Override
    public final void onRebind(Intent intent) {
        super.onRebind(intent);

        cancelStopTimer();

        if (! hasSession()) {
            if (CustomDialog.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                requestLocation(LocationPriority.HIGH);
            }
        }

        for (r_2 l : this.listeners) {
            l.u();
        }

        EventRecorder.getInstance().record("SERVICE", "BIND");
    }
    /**
     * Returns START_STICKY on each normal path, and ignores the intent until the service is ready.
     * An intent with an action goes first to the location manager's intent handler, then is
     * matched against the workout control actions, then goes to every listener; an intent with no
     * action goes to super.
     */
    @Override public final int onStartCommand(Intent intent, int flags, int startId) {
        if (!isReady()) {
            return START_STICKY;
        }
        if (intent != null && intent.getAction() != null) {
            LocationUpdatesManager lm = locationManager;
            if (lm != null) {
                LocationIntentHandler listener = lm.intentHandler;
                if (listener != null) {
                    listener.handle(intent);
                }
            }

            if ("pause-workout".equals(intent.getAction())) {

                WorkoutControls workoutControls = this.workoutControls;
                PreferenceIds queue = workoutControls.getQueue();

                queue.execute(true, workoutControls.pauseTask);
            } else if ("stop-workout".equals(intent.getAction())) {
                WorkoutControls workoutControls = this.workoutControls;

                PreferenceIds queue = workoutControls.getQueue();

                queue.execute(true, workoutControls.stopTask);

                // Starting an activity from the application context of a service requires
                // FLAG_ACTIVITY_NEW_TASK.
                Intent mainIntent = new Intent(getApplicationContext(), analytics.getMainActivityClass());
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(mainIntent);
            } else if ("play-workout".equals(intent.getAction())) {
                WorkoutControls workoutControls = this.workoutControls;
                PreferenceIds queue = workoutControls.getQueue();
                queue.execute(true, workoutControls.playTask);
            }
            // Checked apart from the control actions; with no session, the idle stop is scheduled
            // 10 * 60 * 1000 = 600000 ms ahead.
            if (MAIN_ACTIVITY_DESTROYED.equals(intent.getAction())) {
                PreferenceIds queue = this.workerQueue;
                if (! hasSession()) {
                    queue.schedule(idleStopTask, 10 * 60 * 1000);
                }
            }

            for (r_2 l : this.listeners) {
                l.v(intent);
            }
        } else {
            super.onStartCommand(intent, flags, startId);
        }
        return START_STICKY;
    }


    /**
     * Called on bind, on rebind and whenever the timer is running or counting down, so a scheduled
     * stop fires only after a full idle period.
     */
    public final void cancelStopTimer() {
        workerQueue.remove(idleStopTask);
    }

    @Override
    public final void onTaskRemoved(Intent intent) {
        super.onTaskRemoved(intent);
    }

    /**
     * With no session, schedules idleStopTask 600000 ms ahead. Returning true tells Android to
     * call onRebind instead of onBind when a client binds again.
     */
    @Override
    public final boolean onUnbind(Intent intent) {
        if (!hasSession()) {
            if (session == null) {
                workerQueue.schedule(idleStopTask, 10 * 60 * 1000);
            }
        }
        for (r_2 l : this.listeners) {
            l.x();
        }
        EventRecorder.getInstance().record("SERVICE", "UNBIND");
        return true;
    }

    /**
     * The same action that sendFragmentEvent broadcasts and workoutEventReceiver listens for.
     */
    private static final String MAIN_ACTIVITY_EVENT = "WORKOUT_FRAGMENT_EVENT";
    /**
     * Action that onStartCommand uses to schedule the idle stop.
     */
    private static final String MAIN_ACTIVITY_DESTROYED = "ON_DESTROY_MAIN_ACTIVITY";
    /**
     * Returns early on a null intent, a null action or any other action. For MAIN_ACTIVITY_EVENT,
     * with no session and fine location permission, it requests high-priority updates.
     */
    public final BroadcastReceiver workoutEventReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction() == null) {
                return;
            }
            intent.getAction();
            if (!MAIN_ACTIVITY_EVENT.equals(intent.getAction())) {
                return;
            }

            TrackerService sThis = TrackerService.this;
            if (! sThis.hasSession()) {
                if (CustomDialog.hasPermission(sThis, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    sThis.requestLocation(LocationPriority.HIGH);
                }
            }
        }
    };
}
