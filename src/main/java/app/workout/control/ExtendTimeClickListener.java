/*
 * Click handler that moves the stored end time 15000 ms later without animation, then calls
 * seekTo(15000) on the navigation controls.
 */
package app.workout.control;

import android.view.View;

public class ExtendTimeClickListener implements View.OnClickListener {

    public final WorkoutFragment fragment;

    public ExtendTimeClickListener(WorkoutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        WorkoutFragment workout = fragment;

        // Example: start 0 and end 10000 become 0 and 25000, so the countdown shows 25 of 25
        // seconds.
        workout.setProgress(workout.startTime, workout.endTime + 15000L, false);

        workout.getNavDelegate()
            .getControls()
            .seekTo(15000L);
    }
}
