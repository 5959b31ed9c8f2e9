package app.sports.tracker.control.session;

import com.drabedex.sportstracker.service.session.WorkoutSession;

/**
 * Receives the display values of a running session.
 */
public interface SessionDataListener {
    void onWorkoutUpdate(WorkoutSession session, WorkoutSegment segment);
}
