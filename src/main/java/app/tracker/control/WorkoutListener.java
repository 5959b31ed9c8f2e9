/*
 * Callback contract for a workout session's timer ticks, timer state events and route updates,
 * each call carrying the session it concerns.
 */
package app.tracker.control;

import timer.state.TimerState;
import com.drabedex.sportstracker.service.session.WorkoutSession;
import com.drabedex.sportstracker.service.session.WorkoutSessionRoute;
import com.drabedex.utils.timer.TimerTick;

public interface WorkoutListener {
    void onTimerTick(WorkoutSession wrS, TimerTick wrSE);

    void onSessionEvent(WorkoutSession wrS, TimerState ev);

    void onRouteUpdate(WorkoutSession wrS, WorkoutSessionRoute wrSE);
}
