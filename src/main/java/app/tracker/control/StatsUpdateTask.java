package app.tracker.control;

import app.sports.tracker.control.session.WorkoutSegment;
import com.drabedex.sportstracker.service.session.WorkoutSession;

/**
 * Posted by onWorkoutUpdate on handler3 only while resumed. Delivers the session and segment captured
 * at construction to statsListeners.
 */
public class StatsUpdateTask implements Runnable {
    public final WorkoutController controller;
    public final WorkoutSession session;
    public final WorkoutSegment statsUpdate;

    public StatsUpdateTask(WorkoutController controller, WorkoutSession session, WorkoutSegment statsUpdate) {
        this.controller = controller;

        this.session = session;
        this.statsUpdate = statsUpdate;
    }

    @Override
    public void run() {
        controller.statsListeners.proxy.onWorkoutUpdate(session, statsUpdate);
    }
}
