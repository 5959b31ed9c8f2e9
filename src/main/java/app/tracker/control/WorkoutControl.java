/*
 * Declares the operations UI code uses to drive a workout through the tracking service. It covers
 * registering stats, workout, location, ready and signal-status listeners and session callbacks.
 * It also covers commands such as start, pause, flush, saveTo and discard, and reaching the timer
 * commands through getControls. EMPTY implements every method as a no-op; its getControls returns
 * a fresh Playback whose getStatus reports STOPPED and whose commands do nothing.
 */
package app.tracker.control;

import timer.state.CoarseTimerState;
import gps.location.LocationMode;
import gps.fix.monitor.SignalListener;
import app.sports.tracker.control.session.SessionDataListener;
import com.drabedex.sportstracker.data.workout.WorkoutParams;
import com.drabedex.sportstracker.service.LocationListener;

import java.io.File;

public interface WorkoutControl {
    /**
     * Null-object instance: every registration and command is ignored, so listeners added here
     * never receive any callback.
     */
    WorkoutControl EMPTY = new WorkoutControl() {
        @Override
        public void addStatsListener(SessionDataListener listener) {}

        @Override
        public void pauseWorkout() {

        }

        @Override
        public void removeStatsListener(SessionDataListener listener) {

        }

        @Override
        public void addWorkoutListener(WorkoutListener listener) {

        }

        @Override
        public void removeWorkoutListener(WorkoutListener listener) {

        }

        @Override
        public void start() {

        }

        @Override
        public void finish() {

        }

        @Override
        public void applyParams(LocationMode params) {

        }

        @Override
        public void addLocationListener(LocationListener listener) {

        }

        @Override
        public void removeLocationListener(LocationListener listener) {

        }

        @Override
        public void flush() {

        }

        @Override
        public void saveTo(File file, long durationMillis) {

        }

        @Override
        public void addSessionCallback(WorkoutController.SessionCallback sessionCallback) {

        }

        @Override
        public void removeSessionCallback(WorkoutController.SessionCallback sessionCallback) {

        }

        @Override
        public void addReadyListener(ErrorListener listener) {

        }

        @Override
        public void removeReadyListener(ErrorListener listener) {

        }

        @Override
        public Playback getControls() {

            // A new anonymous Playback is built on every call, so two calls never return the same
            // object.
            return new Playback() {

                @Override
                public CoarseTimerState getStatus() {
                    return CoarseTimerState.STOPPED;
                }

                @Override
                public void start(WorkoutParams workoutParams) {

                }

                @Override
                public void pause() {

                }

                @Override
                public void resume() {

                }

                @Override
                public void shutdown() {

                }

                @Override
                public void stop() {

                }

                @Override
                public void seekTo(long timeLapse) {

                }
            };
        }

        @Override
        public void addStatusListener(SignalListener listener) {

        }

        @Override
        public void discard() {

        }

        @Override
        public void removeStatusListener(SignalListener listener) {
        }
    };

    /**
     * Separate from Playback.pause: in WorkoutController this one is queued until the service
     * binds, while Playback.pause is ignored when unbound.
     */
    void pauseWorkout();
    void addStatsListener(SessionDataListener listener);
    void removeStatsListener(SessionDataListener listener);
    void addWorkoutListener(WorkoutListener listener);
    void removeWorkoutListener(WorkoutListener listener);
    void start();
    void finish();

    void applyParams(LocationMode params);
    void addLocationListener(LocationListener listener);
    void removeLocationListener(LocationListener listener);
    void flush();
    /**
     * In WorkoutController the file and durationMillis are handed together to the service's
     * session file task, queued if the service is not yet bound.
     */
    void saveTo(File file, long durationMillis);


    void addSessionCallback(WorkoutController.SessionCallback sessionCallback);
    void removeSessionCallback(WorkoutController.SessionCallback sessionCallback);

    void addReadyListener(ErrorListener listener);
    void removeReadyListener(ErrorListener listener);

    Playback getControls();
    void addStatusListener(SignalListener listener);
    void discard();
    void removeStatusListener(SignalListener listener);

    /**
     * Direct control of the session timer; getStatus gives its coarse state, and in
     * WorkoutController seekTo passes timeLapse on to the service's session time task.
     */
    interface Playback {
        CoarseTimerState getStatus();
        void start(WorkoutParams workoutParams);

        void pause();
        void resume();
        void shutdown();
        void stop();
        void seekTo(long timeLapse);
    }
}
