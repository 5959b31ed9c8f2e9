package app.tracker.control;

public class TimeUpdateTask implements Runnable {
    public final TrackerService tracker;
    public final long timestamp;

    public TimeUpdateTask(TrackerService tracker, long timestamp) {
        this.tracker = tracker;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        // The time is dropped when there is no session or its timer is not counting down.
        if (tracker.workoutSession != null && tracker.workoutSession.timer.getMode().isCountdown())
            tracker.workoutSession.timer.addTime(timestamp);
    }
}
