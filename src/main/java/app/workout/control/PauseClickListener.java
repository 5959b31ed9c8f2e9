/*
 * Click handler for the countdown view that calls shutdown on the navigation controls, which is
 * the same call the stop button makes.
 */
package app.workout.control;

import android.view.View;

public class PauseClickListener implements View.OnClickListener {

    public final WorkoutFragment fragment;

    public PauseClickListener(WorkoutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getNavDelegate().getControls().shutdown();
    }
}
