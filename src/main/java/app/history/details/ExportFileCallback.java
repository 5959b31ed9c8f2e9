/*
 * Receives the file made by the export task that SplitTimesHost.exportWorkout starts and hands it
 * to the host fragment for sharing; the fragment's progress layout serves as the tracker.
 */
package app.history.details;

import app.common.task.listener.AbstractTaskListener;
import app.lifecycle.TaskTracker;

import com.drabedex.sportstracker.data.workout.WorkoutDb;

import java.io.File;

public class ExportFileCallback extends AbstractTaskListener<WorkoutDb, File> {
    public final SplitTimesHost activity;

    public ExportFileCallback(SplitTimesHost activity, TaskTracker tracker) {
        super(tracker);
        this.activity = activity;
    }

    @Override
    public void handleResult(WorkoutDb workoutDb, File file) {
        SplitTimesHost.shareFileWith(activity, file);
    }
}
