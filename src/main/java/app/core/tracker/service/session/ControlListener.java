/*
 * Declares the commands a workout session accepts: starting with parameters, either at once or
 * after a countdown, then timer, pause and resume control.
 */
package app.core.tracker.service.session;

import com.drabedex.sportstracker.data.workout.WorkoutParams;

/**
 * Commands of a workout session.
 */
public interface ControlListener {
    void start(WorkoutParams params);

    void startCountdown(WorkoutParams params, long countdownTime);

    void startTimer();

    void stopTimer();

    void pause();

    void resume();
}
