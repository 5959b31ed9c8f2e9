/*
 * Attaches a new workout session to the tracker and starts tracking. It returns early when a
 * session is already attached or the service is not ready, so a second start is ignored. Otherwise
 * it creates the TTS controller if missing, installs and resumes the session, and marks the
 * workout as running in analytics.
 */
package app.tracker.control;

import app.tts.TtsController;

import com.drabedex.sportstracker.service.session.WorkoutSession;

public class WorkoutStartTask implements Runnable {
    public final TrackerService tracker;
    public final WorkoutSession session;

    public WorkoutStartTask(final TrackerService tracker, final WorkoutSession session) {
        this.tracker = tracker;
        this.session = session;
    }

    @Override
    public void run() {
        if (tracker.workoutSession != null || !tracker.isServiceReady())
            return;

        if (tracker.ttsManager == null)
            tracker.ttsManager = new TtsController(tracker.syncContext, tracker.getScheduler());

        double startDistance = session.getDistanceMeters();
        double startAltMax = session.getAltitudeMax();
        double startSpeedMax = session.getMaxSpeed();

        tracker.workoutSession = session;
        tracker.workoutSession.resumeTracking();
        tracker.getAnalytics().getState().workoutRunning.set(true);
    }
}
