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
        // The timestamp is dropped when there is no session or its timer is not running.
        if (tracker.workoutSession != null && tracker.workoutSession.timer.getMode().isRunning())
            tracker.workoutSession.timer.addTime(timestamp);
    }
}
