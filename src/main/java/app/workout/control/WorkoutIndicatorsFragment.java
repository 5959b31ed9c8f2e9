/*
 * Runs as a child of a WorkoutFragment and hosts the workout indicator slots in a LinearLayout.
 * onCreateView inflates the layout through the parent's style and binds the container.
 * onActivityCreated then builds an IndicatorManager over that container with the workout type from
 * params and the parent's dialog theme, and tells the parent it is ready. The presenter listens to
 * the host's workout control as workout, stats and session listener only between onResume and
 * onPause. onDestroy unregisters it again, detaches the slot views from it and empties the
 * container.
 */
package app.workout.control;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drabedex.sportstracker.data.workout.WorkoutParams;
import com.drabedex.sportstracker.fragments.workout.indicators.view.IndicatorSlotView;

import app.common.task.EmptyTask;
import app.navigation.fragment.BaseAppFragment;
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.tracker.control.WorkoutListener;
import app.sports.tracker.control.session.SessionDataListener;
import app.tracker.control.WorkoutController;

public class WorkoutIndicatorsFragment extends BaseAppFragment<WorkoutParams, EmptyTask,EmptyTask> {

    public IndicatorViews views;
    public IndicatorManager presenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so views.container is already bound; getParams must not be null
        // here.
        presenter=new IndicatorManager(getContextHelper(),views.container, getParams().getWorkoutTypeValue());
        presenter.themeResId = getWorkoutHost().style.dialogThemeRes;
        getWorkoutHost().onReady();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through the parent's style so the indicators take its theme; attachToRoot is
        // false because the fragment manager adds the returned view.
        View view=getWorkoutHost().style.inflaterFor(getContext(),inflater).inflate(LayoutRes.foketuf_bxsms_wrjgfyst,container,false);
        views=new IndicatorViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(presenter!=null) {
            // The casts require the presenter to implement all three listener types. Removal
            // repeats what onPause did, and the slot views then lose their manager reference
            // before the map and the container are emptied.
            presenter.host.getWorkoutControl().removeWorkoutListener((WorkoutListener) presenter);
            presenter.host.getWorkoutControl().removeStatsListener((SessionDataListener) presenter);
            presenter.host.getWorkoutControl().removeSessionCallback((WorkoutController.SessionCallback) presenter);
            for (IndicatorSlotView slotView : presenter.slotViews.values()) {
                slotView.setIndicatorManager(null);
            }
            presenter.slotViews.clear();
            presenter.container.removeAllViews();
        }
        views=null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if(presenter!=null) {
            presenter.host.getWorkoutControl().removeWorkoutListener((WorkoutListener) presenter);
            presenter.host.getWorkoutControl().removeStatsListener((SessionDataListener) presenter);
            presenter.host.getWorkoutControl().removeSessionCallback((WorkoutController.SessionCallback) presenter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(presenter!=null) {
            presenter.host.getWorkoutControl().addWorkoutListener((WorkoutListener) presenter);
            presenter.host.getWorkoutControl().addStatsListener((SessionDataListener) presenter);
            presenter.host.getWorkoutControl().addSessionCallback((WorkoutController.SessionCallback) presenter);
        }
    }

    public final WorkoutFragment getWorkoutHost(){
        // The parent must be a WorkoutFragment, or this cast throws a ClassCastException.
        return (WorkoutFragment) getParentFragment();
    }

    public static class IndicatorViews {
        public LinearLayout container;

        public IndicatorViews(View view) {
            container= (LinearLayout) view.findViewById(IdRes.rnwchafiaw_eabfuc);
        }
    }
}
