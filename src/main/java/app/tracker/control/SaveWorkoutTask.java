/*
 * Saves a finished workout to the tracker database, broadcasting SAVING and then SAVED status and
 * forwarding COMPLETED for the session. On any exception the workout id is reset to 0 and NEW is
 * broadcast instead, but COMPLETED is still forwarded. Both paths end by telling the notification
 * updater the session is STOPPED.
 */
package app.tracker.control;

import timer.state.TimerState;
import app.data.tasks.WorkoutOps;
import app.data.tasks.WorkoutStatus;
import app.db.TrackerDatabase;

import com.drabedex.sportstracker.data.StLog;
import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.service.session.WorkoutSession;

public class SaveWorkoutTask implements Runnable {
    public final TrackerService tracker;
    public final WorkoutDb workout;
    public final WorkoutSession session;

    public SaveWorkoutTask(TrackerService tracker, WorkoutDb workout, WorkoutSession session) {
        this.tracker = tracker;
        this.workout = workout;
        this.session = session;
    }

    @Override
    public void run() {
        try {
            StLog.production("Workout auto save");
            WorkoutStatus.broadcastStatus(tracker, workout, WorkoutStatus.SAVING);
            TrackerDatabase trackerDatabase = TrackerDatabase.getInstance();
            WorkoutOps.saveWorkout(workout, trackerDatabase);
            WorkoutStatus.broadcastStatus(tracker, workout, WorkoutStatus.SAVED);
            TrackerService.forwardSessionEvent(tracker, session, TimerState.COMPLETED);
        } catch (Exception ex) {
            ex.printStackTrace();
            StLog.error(ex);
            // The id is reset before NEW is broadcast, so listeners receive the workout with id 0.
            workout.setId(0);
            WorkoutStatus.broadcastStatus(tracker, workout, WorkoutStatus.NEW);
            TrackerService.forwardSessionEvent(tracker, session, TimerState.COMPLETED);
        }
        // Sits outside the try, so it runs after a success and after a handled failure alike.
        tracker.notificationUpdater.onStateChanged(session, TimerState.STOPPED);
    }
}
