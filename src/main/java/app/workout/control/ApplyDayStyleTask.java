/*
 * Runnable that applies a newly created day theme to the host activity's toolbar, status bar and
 * bars through WorkoutFragment.applyStyleTo; the fragment's own style field is not changed.
 */
package app.workout.control;

import app.navigation.fragment.BaseMainActivity;

public class ApplyDayStyleTask implements Runnable {
    public final WorkoutFragment workout;
    public final BaseMainActivity header;

    public ApplyDayStyleTask(WorkoutFragment workout, BaseMainActivity header) {
        this.workout = workout;
        this.header = header;
    }

    @Override
    public void run() {
        WorkoutFragment.applyStyleTo(
            workout,
            header,
            WorkoutTheme.create(WorkoutTheme.ThemeMode.DAY)
        );
    }
}
