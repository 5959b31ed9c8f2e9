/*
 * Tagged action that lazily creates the tracker's TTS controller. If one already exists it does
 * nothing, so running it twice still creates only one.
 */
package app.tracker.control;

import app.tts.TtsController;

public class StatsInitTask extends Action {
    public final TrackerService tracker;

    public StatsInitTask(final TrackerService tracker, String tag) {
        super(tag);

        this.tracker = tracker;
    }

    @Override
    public void run() {
        if (tracker.ttsManager == null)
            tracker.ttsManager = new TtsController(tracker.syncContext, tracker.getScheduler());
    }
}
