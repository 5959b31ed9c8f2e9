/*
 * Holds the live state of one workout and routes every event to the parts that need it. The timer
 * reports state changes and ticks to onStateChanged and onTick, which set the start time, end time
 * and duration. Those methods then pass the event on to the step handler, move handler, route,
 * goal results, host listener and announcer. Location points enter through acceptLocation, and the
 * route filters them and calls refreshState after each one it accepts. WorkoutControl drives the
 * timer, and createWorkoutDb turns the session into a record that can be saved. The whole session
 * can be written to a Parcel and rebuilt by the Parcel constructor.
 */
package com.drabedex.sportstracker.service.session;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import app.calories.CalorieCalculator;
import app.tracking.log.LogType;
import app.tracking.log.LogWriter;
import app.tracker.announce.AnnouncerController;
import app.report.format.AppServices;
import app.data.tasks.WorkoutOps;
import app.workout.data.ActivityType;
import app.workout.data.WorkoutData;
import app.workout.data.WorkoutType;
import app.db.TrackerDatabase;
import app.tracker.control.BackgroundRunner;
import app.tracker.control.TimeSource;
import app.tracker.control.TrackerService;
import app.tracker.control.WorkoutListener;
import gps.fix.monitor.SignalLevel;
import gps.fix.monitor.SignalListener;
import gps.location.TrackerLocationManager;
import app.core.tracker.service.session.ControlListener;
import app.core.tracker.service.session.DisplayState;
import app.sports.tracker.control.session.WorkoutSegment;

import timer.state.CoarseTimerState;
import timer.state.TimerListener;
import timer.state.TimerState;

import com.drabedex.sportstracker.data.StLog;
import com.drabedex.sportstracker.data.workout.GoalDefinitionDb;
import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.data.workout.WorkoutGoalResultDb;
import com.drabedex.sportstracker.data.workout.WorkoutLocationDb;
import com.drabedex.sportstracker.data.workout.WorkoutParams;
import com.drabedex.sportstracker.data.workout.WorkoutPhotoDb;
import com.drabedex.sportstracker.data.workout.WorkoutStageDb;
import com.drabedex.sportstracker.service.MoveHandler;
import com.drabedex.sportstracker.service.StepHandler;
import com.drabedex.sportstracker.service.session.path.LocationPoint;
import com.drabedex.utils.timer.Timer;
import com.drabedex.utils.timer.TimerTick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ParcelCreator")
public class WorkoutSession implements SignalListener, WorkoutData, TimerListener, Parcelable, StepHandler.StepListener {

    public TrackerService           host;
    public LogWriter                logWriter;
    public WorkoutSessionRoute      route;
    public Timer                    timer;
    public WorkoutParams            params;
    public long                     startTime;
    public long                     endTime;
    public CalorieCalculator        calorieCalculator;
    /**
     * Updated only from non-countdown timer ticks, so countdown time is not counted in the workout
     * duration.
     */
    public long                     durationMillis;
    public AnnouncerController      statsTracker;
    public StepHandler              stepHandler;
    public DisplayState             displayState       = new DisplayState();
    public MoveHandler              moveHandler;
    public WorkoutSessionGoalResults goalResults;
    /**
     * One-shot flag: it is cleared just before stopTimer is called, so a goal that stays complete
     * stops the timer only once.
     */
    public boolean                  endOnGoalComplete;
    public ArrayList<WorkoutPhotoDb> photos            = new ArrayList<>();
    /**
     * Snapshot reused by getCachedWorkout for as long as the session duration has not changed.
     */
    public WorkoutDb                 cachedWorkout;

    /**
     * Builds a new session with empty route, timer and handlers. The log writer is only taken when
     * the write-logs setting is on and this is not a restore.
     */
    public WorkoutSession(TrackerService host, boolean restore) {
        this.host = host;
        this.sessionListener = host;

        route = new WorkoutSessionRoute(this);
        calorieCalculator = new CalorieCalculator(host.getAnalytics());
        statsTracker = new AnnouncerController(host, host.getTtsManager());
        timer = new Timer(host, host.getAnalytics().looper, this);
        stepHandler = new StepHandler(host, this, host.getHandler());
        moveHandler = new MoveHandler(host, moveListener);
        if (host.getAnalytics().getSettings().cacheSettings.isWriteLogs() && !restore) {
            logWriter = LogWriter.getInstance();
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: duration, start, end, params,
     * route, timer, step handler, move handler, photo count, then the photos. Goal results are not
     * in the parcel, so they are rebuilt empty from the goal definition.
     */
    public WorkoutSession(TrackerService host, Parcel in) {
        this.host = host;
        this.sessionListener = host;

        this.durationMillis = in.readLong();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.params = WorkoutParams.CREATOR.createFromParcel(in);

        if (this.params.getWorkoutTypeValue() == WorkoutType.GOAL) {
            // GOAL workouts use only the first goal definition, so the goals list must not be
            // empty here.
            GoalDefinitionDb definitionDb = this.params.getGoals().get(0);
            goalResults = new WorkoutSessionGoalResults(definitionDb);
            endOnGoalComplete = definitionDb.isEndWorkoutAfterComplete();
        }

        route = new WorkoutSessionRoute(this, in);
        calorieCalculator = new CalorieCalculator(host.getAnalytics());
        statsTracker = new AnnouncerController(host, host.getTtsManager());
        timer = new Timer(host, host.getAnalytics().looper, this, in);
        stepHandler = new StepHandler(host, in, this, host.getHandler());
        moveHandler = new MoveHandler(host, moveListener, in);
        //Read photos
        int photosCount = in.readInt();
        for (int i = 0; i < photosCount; i++) {
            WorkoutPhotoDb photo = WorkoutPhotoDb.CREATOR.createFromParcel(in);
            photos.add(photo);
        }
        if (host.getAnalytics().getSettings().cacheSettings.isWriteLogs()) {
            logWriter = LogWriter.getInstance();
        }

    }

    /**
     * Turns move-handler movement changes into timer auto-pause or auto-resume.
     */
    public MoveHandler.MoveListener moveListener = new MoveHandler.MoveListener() {
        @Override
        public void onMovingChanged(boolean paused, List<LocationPoint> movingPoints, List<LocationPoint> notMovingPoints) {
            if (paused) {
                // Auto-pauses only while the coarse timer state is running.
                if (((WorkoutControl) getControlListener()).getCoarseState().isRunning()) {
                    timer.autoPause();
                }
            } else {
                // Resumes only when the current event is an auto-pause, so a manual pause is never
                // undone by movement.
                if (timer.getEvent().isAutoPaused()) {
                    timer.autoResume();
                }
            }
        }
    };

    @Override
    public void onStateChanged(TimerState state) {
        if (state.isStarted() || state.isRestore()) {
            // The elapsed-realtime and wall-clock anchors are refreshed on start and on restore,
            // before startTime is read from TimeSource.
            TimeSource.elapsedAnchor = SystemClock.elapsedRealtime();
            TimeSource.wallAnchor = System.currentTimeMillis();
        }

        if (state.isStarted()) {
            startTime = TimeSource.now();
            if (params.getWorkoutTypeValue() == WorkoutType.GOAL) {
                GoalDefinitionDb definitionDb = params.getGoals().get(0);
                // Goal results are recreated on every start, so any previous goal progress is
                // discarded.
                this.goalResults = new WorkoutSessionGoalResults(definitionDb);
                this.endOnGoalComplete = definitionDb.isEndWorkoutAfterComplete();
            }
            stepHandler.setEnabled(params.getActivityType().stepBased);
            // The log is started only once (logFile still null), and not when the host reports
            // that the battery issue is handled.
            if (logWriter != null && logWriter.logFile == null && !host.isBatteryIssueHandled()) {
                logWriter.start(host, this);
            }
        } else if (state.isStopped()) {
            endTime = TimeSource.now();
        }
        if (logWriter != null) {
            logWriter.log(LogType.timerEvent, state);
        }
        stepHandler.onSessionStateChanged(state);
        moveHandler.onSessionStateChanged(state);
        route.onStateChange(state);
        // Goal results see the event before the host listener and the announcer.
        if (goalResults != null) {
            goalResults.onSessionEvent(this, state);
        }
        sessionListener.onSessionEvent(this, state);
        statsTracker.onSessionEvent(this, state);
        // The log is finished last, after every listener has handled the stop.
        if (state.isStopped() && logWriter != null) {
            logWriter.finish(this);
        }
    }

    public ControlListener getControlListener() {
        return controlListener;
    }

    public LocationPoint getLastPoint() {
        return route.getLastPoint();
    }

    public long getEndTime() {
        return endTime;
    }

    public WorkoutSessionGoalResults getGoalResults() {
        return goalResults;
    }

    public TimerTick getTimerTick() {
        return timer.getCurrentTick();
    }

    @Override
    public ActivityType getActivityType() {
        return params.getActivityType();
    }

    @Override
    public double getAltitudeMax() {
        return route.getMaxAltitude();
    }

    @Override
    public double getAltitudeMin() {
        return route.getMinAltitude();
    }

    @Override
    public float getCalories() {
        return calorieCalculator.estimateCalories(this);
    }

    @Override
    public long getDate() {
        return startTime;
    }

    @Override
    public float getDistanceMeters() {
        return route.getDistanceMeters();
    }

    @Override
    public long getDurationMillis() {
        return durationMillis;
    }

    @Override
    public double getMaxAscent() {
        return route.getMaxAscent();
    }

    @Override
    public double getMaxDescent() {
        return route.getMaxDescent();
    }

    @Override
    public float getMaxSpeed() {
        return route.getMaxSpeed();
    }

    @Override
    public long getMovingTimeMillis() {
        return moveHandler.getMovingTime();
    }

    @Override
    public double getTotalAscent() {
        return route.getTotalAscent();
    }

    @Override
    public double getTotalDescent() {
        return route.getTotalDescent();
    }

    /**
     * Sets the back-reference on each call before handing out the shared display state.
     */
    public WorkoutSegment getDisplayState() {
        displayState.session = this;
        return displayState;
    }

    public int getStepCount() {
        return stepHandler.getSteps();
    }

    public WorkoutSessionRoute getRoute() {
        return route;
    }

    /**
     * Set when this session's end must not be reported to analytics.
     */
    public boolean analyticsDisabled;

    public boolean isAnalyticsDisabled() {
        return analyticsDisabled;
    }

    public boolean hasGoal() {
        return goalResults != null;
    }

    /**
     * Compares distance only: a 9.5 m workout is too short, whatever its duration.
     */
    public boolean isTooShort() {
        return getDistanceMeters() < 10f;
    }

    public WorkoutListener sessionListener;

    /**
     * Called by the route after each accepted point. Goal progress is updated first, so the
     * display, host and listeners all see the current goal values.
     */
    public void refreshState() {
        if (goalResults != null) {
            goalResults.onRouteUpdate(this, route);
        }
        displayState.session = this;
        displayState.update(this);
        LocationPoint p = getLastPoint();
        if(p != null) {
            // Drop cached display values whose units no longer match
            if (displayState.speedValue != null && !displayState.speedValue.isSameValue(Double.valueOf(p.getSpeed()), AppServices.getTimer().metersPerSecond)) {
                displayState.speedValue = null;
                displayState.paceValue = null;
            }
            // Altitude is checked against the last point's MSL value in meters.
            if (displayState.altitudeValue != null && !displayState.altitudeValue.isSameValue(Double.valueOf(p.getMsl()), AppServices.getFormatterSet().meter)) {
                displayState.altitudeValue = null;
            }
        } else {
            displayState.speedValue = null;
            displayState.altitudeValue = null;
            displayState.paceValue = null;
        }
        host.onWorkoutUpdate(this, this.displayState);
        if (sessionListener != null) {
            sessionListener.onRouteUpdate(this, route);
        }
        statsTracker.onRouteUpdate(this, route);


        // Stops the timer once when a goal with end-on-complete finishes, during a route update.
        if (goalResults != null && goalResults.isComplete() && endOnGoalComplete) {
            endOnGoalComplete = false;
            controlListener.stopTimer();
        }
    }

    /**
     * Restores the timer before refreshing, so the display reflects the restored state straight
     * away.
     */
    public void resumeTracking() {
        timer.restore();
        refreshState();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.durationMillis);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        params.writeToParcel(dest, flags);
        route.writeToParcel(dest, flags);
        timer.writeToParcel(dest, flags);
        stepHandler.writeToParcel(dest, flags);
        moveHandler.writeToParcel(dest, flags);

        dest.writeInt(photos.size());
        for (WorkoutPhotoDb photo : photos) {
            photo.writeToParcel(dest, flags);
        }
    }

    /**
     * Resets the timer, step and move handlers, records STOPPED as the last timer status and stops
     * tracking. It then auto-saves only when the auto-save setting is on and the distance is at
     * least 500 m; for example, 499.9 m returns without saving.
     */
    public void finishWorkout() {
        ((WorkoutControl) controlListener).reset();
        TrackerService.LAST_TIMER_STATUS.save(host, CoarseTimerState.STOPPED);
        host.stopTracking(true);

        try {
            if (!host.getAnalytics().getSettings().generalSettings.isAutoSave() || !(getDistanceMeters() >= 500f)) {
                return;
            }
            // Sends STOPPED to the step handler, move handler and route, so the current stage is
            // closed before the snapshot is taken.
            endTime = System.currentTimeMillis();
            stepHandler.onSessionStateChanged(TimerState.STOPPED);
            moveHandler.onSessionStateChanged(TimerState.STOPPED);
            route.onStateChange(TimerState.STOPPED);
            // The snapshot is built on the calling thread; only the database save runs on the
            // background scheduler, where failures are logged.
            final WorkoutDb workout = getCachedWorkout();
            ((BackgroundRunner) host.getScheduler()).execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        StLog.production("Workout auto save on exit");
                        WorkoutOps.saveWorkout(workout, TrackerDatabase.getInstance());
                    } catch (Exception e) {
                        StLog.error(e);
                    }

                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            StLog.error(ex);
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void onTick(TimerTick tick) {
        // Countdown ticks skip duration, movement, route and goal updates, but they still reach
        // the display and the listeners.
        if (!tick.hasCountdown()) {
            durationMillis = tick.getValue();
            moveHandler.onTimerTick(tick);
            route.onTick();
        }
        if (!tick.hasCountdown() && goalResults != null) {
            goalResults.onTimerTick(this, tick);
        }
        displayState.session = this;
        displayState.lastTick = null;
        sessionListener.onTimerTick(this, tick);
        statsTracker.onTimerTick(this, tick);


        // Same one-shot goal stop as in refreshState, here triggered by elapsed time.
        if (goalResults != null && goalResults.isComplete() && endOnGoalComplete) {
            endOnGoalComplete = false;
            controlListener.stopTimer();
        }
        // Logs the workout time every 60000 ms of tick value. From 0, a tick of 60000 logs and
        // sets the next threshold at 120000.
        if (tick.getValue() - lastSaveTick >= 60000) {
            lastSaveTick = tick.getValue();
            LogWriter.getInstance().log(LogType.workoutTime, lastSaveTick);
        }
    }

    public long lastSaveTick = 0;

    /**
     * Tags the point with the elapsed time. The route gets the point only while the timer is
     * running. The move handler always gets it, so movement can be detected while paused and
     * trigger auto-resume. Returns true when the point went to the route, even though the route's
     * filter may still reject it.
     */
    public boolean acceptLocation(LocationPoint point) {
        point.setSegment((int) timer.getElapsedTime());
        if (logWriter != null) {
            logWriter.log(LogType.location, point.getLocation());
        }
        boolean pathPoint = timer.getMode().isRunning();
        if (pathPoint) {
            route.addPoint(point);
        }
        moveHandler.addLocation(point);
        return pathPoint;
    }

    public void addPhoto(File imageFile, long timestamp) {
        // Uses the last route point, or else the last known device location. When neither has a
        // location, the photo is dropped.
        LocationPoint p = route.getLastPoint();
        if (p == null || !p.hasLocation()) {
            p = TrackerLocationManager.getLastKnownPoint(host);
        }
        if (p != null && p.hasLocation()) {
            WorkoutPhotoDb photo = new WorkoutPhotoDb(p.getLocation(), timestamp, imageFile);
            photos.add(photo);
        }
    }

    @Override
    public void onSignalChanged(SignalLevel signalLevel) {
        if (logWriter != null) {
            logWriter.log(LogType.gpsStatus, signalLevel);
        }
        statsTracker.onSignalChanged(signalLevel);
    }

    public ControlListener controlListener = new WorkoutControl();

    /**
     * Every command that changes state is synchronized on this control object, so calls from
     * different threads are handled one at a time.
     */
    public class WorkoutControl implements ControlListener {

        @Override
        public synchronized void start(WorkoutParams params) {
            // Params are set before the timer starts, so onStateChanged reads the new params when
            // it handles the start.
            WorkoutSession.this.params = params;
            timer.start();
        }

        @Override
        public synchronized void startCountdown(WorkoutParams params, long countdownTime) {
            WorkoutSession.this.params = params;
            timer.startCountdown(countdownTime);
        }

        @Override
        public synchronized void startTimer() {
            timer.start();
        }

        @Override
        public synchronized void stopTimer() {
            timer.stop();
        }

        @Override
        public synchronized void pause() {
            timer.pause();
        }

        @Override
        public synchronized void resume() {
            timer.resume();
        }

        /**
         * Used by finishWorkout. It also stops step counting and the move handler's tick.
         */
        public synchronized void reset() {
            timer.reset();
            stepHandler.stop();
            moveHandler.cancelTick();
        }

        public CoarseTimerState getCoarseState() {
            return timer.getMode();
        }
    }

    public synchronized WorkoutDb getCachedWorkout() {
        // The snapshot is rebuilt only when the duration differs; for example, a snapshot at
        // 120000 ms is rebuilt once the duration reaches 121000 ms.
        if (cachedWorkout == null || cachedWorkout.getDurationMillis() != getDurationMillis()) {
            cachedWorkout = createWorkoutDb();
        }
        return cachedWorkout;
    }

    public synchronized WorkoutDb createWorkoutDb() {
        WorkoutDb w = new WorkoutDb(params);
        w.setStartTime(getDate());
        w.setDistance(getDistanceMeters());
        w.setDuration(getDurationMillis());
        w.setMaxSpeed(getMaxSpeed());
        w.setMaxAltitude(getAltitudeMax());
        // When an auto-pause time is set, moving time is stored as the full duration; otherwise
        // the move handler's moving time is used.
        if (host.getAnalytics().getSettings().workoutSettings.getAutoPauseTime() > 0) {
            w.setMovingTime(w.getDurationMillis());
        } else {
            w.setMovingTime(getMovingTimeMillis());
        }
        w.setCalories(getCalories());
        w.setEndTime(getEndTime());
        w.setSteps(getStepCount());
        w.setTotalAscent(route.getTotalAscent());
        w.setTotalDescent(route.getTotalDescent());
        w.setMaxAscent(route.getMaxAscent());
        w.setMaxDescent(route.getMaxDescent());
        w.setMinAltitude(route.getMinAltitude());


        // The goal start location is the first visible point of the first stage that has points.
        // The goal end location is the last point whose time is not after the goal's last point
        // time.
        WorkoutLocationDb goalStartLoc = null;
        WorkoutLocationDb goalEndLoc = null;
        for (WorkoutSessionRouteStageV2 s : route.getStages()) {
            WorkoutStageDb wS = w.addWorkoutStage(s.getStartTime(), s.getStartDuration());
            wS.setEndDurationStamp(s.getDuration());
            wS.setEndTime(s.getEndTime());

            for (LocationPoint l : s.getVisiblePoints()) {
                WorkoutLocationDb loc = new WorkoutLocationDb();
                loc.setTime(l.getTime());
                loc.setLatitude(l.getLatitude());
                loc.setLongitude(l.getLongitude());
                if (l.hasSpeed()) {
                    loc.setSpeed(l.getSpeed());
                }

                if (l.hasMsl()) {
                    loc.setAltitude(l.getMsl());
                }
                loc.setDurationStamp(l.getSegment());
                wS.addLocation(loc);

                if (goalResults != null) {
                    if (goalStartLoc == null) {
                        goalStartLoc = loc;
                    }
                    if (l.getTime() <= goalResults.getLastPointTime()) {
                        goalEndLoc = loc;
                    }
                }
            }
        }

        for (WorkoutPhotoDb photo : photos) {
            w.addPhoto(photo);
        }

        if (goalResults != null) {
            WorkoutGoalResultDb goal = new WorkoutGoalResultDb(goalResults);
            goal.setWorkout(w);
            goal.setStartLocation(goalStartLoc);
            // The end location is stored only for a completed goal.
            if (goalResults.isComplete()) {
                goal.setEndLocation(goalEndLoc);
            }
            w.getGoalResults().add(goal);
        }

        return w;
    }

}
