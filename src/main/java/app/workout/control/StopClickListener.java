/*
 * Click handler for the stop button that calls shutdown on the navigation controls, the same call
 * used by the countdown view and by back presses during a countdown.
 */
package app.workout.control;

import android.view.View;

public class StopClickListener implements View.OnClickListener {

    public final WorkoutFragment fragment;

    public StopClickListener(WorkoutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getNavDelegate().getControls().shutdown();
    }
}
