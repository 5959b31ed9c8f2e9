/*
 * When the workout type view reports new params, stores them on the fragment, persists them to the
 * cache settings, pushes them into the workout data and the fragment's display, then notifies the
 * tracker service.
 */
package app.workout.control;

import com.drabedex.sportstracker.data.workout.WorkoutParams;
import com.drabedex.sportstracker.fragments.workout.WorkoutControlFragment;
import com.drabedex.sportstracker.fragments.workout.type.WorkoutTypeView;

import app.tracker.control.TrackerService;

public class WorkoutTypeListener implements WorkoutTypeView.OnWorkoutChangedListener {
    private final WorkoutControlFragment fragment;

    public WorkoutTypeListener(WorkoutControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onWorkoutChanged(WorkoutParams workoutParams) {
        fragment.params = workoutParams;
        fragment.getFragmentContext().getSettings().cacheSettings.saveWorkoutParams(workoutParams);
        fragment.getWorkoutData().setParams(workoutParams);
        fragment.updateParams(workoutParams);
        // Runs last, so the service is signalled only after every local copy holds the new params.
        TrackerService.sendWorkoutEvent(fragment.getActivity());
    }

}
