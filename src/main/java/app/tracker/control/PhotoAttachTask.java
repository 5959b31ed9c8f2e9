/*
 * Deferred task that attaches a photo file and its timestamp to the tracker's session. The session
 * is read when the task runs, not when it is created; if none is active, nothing is logged or
 * added.
 */
package app.tracker.control;

import java.io.File;

public class PhotoAttachTask implements Runnable {
    public final TrackerService tracker;
    public final File photoFile;
    public final long timestamp;

    public PhotoAttachTask(TrackerService tracker, File photoFile, long timestamp) {
        this.tracker = tracker;
        this.photoFile = photoFile;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        if (tracker.workoutSession != null) {
            tracker.logEvent("add_photo", null);
            tracker.workoutSession.addPhoto(photoFile, timestamp);
        }
    }
}
