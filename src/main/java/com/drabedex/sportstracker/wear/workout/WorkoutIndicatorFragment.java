/*
 * Abstract base for pager pages that show two metrics, each as value, name and unit text. The
 * layout comes from a WatchViewStub, so the protected text views stay null until initViews runs
 * from onLayoutInflated. Subclasses fill those views from the listener callbacks, which are empty
 * here. On resume the fragment is registered with the host registry, which replays the latest
 * state, and on pause it is removed.
 */
package com.drabedex.sportstracker.wear.workout;

import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabedex.sportstracker.R;
import com.drabedex.sportstracker.wear.AmbientFragment;
import com.drabedex.timer.state.TimerState;

public abstract class WorkoutIndicatorFragment extends AmbientFragment implements WorkoutListener
{
    private boolean workoutOpened                 = false;
    protected TextView secondNameText;
    protected TextView firstUnitText;
    protected TextView firstValueText;
    protected TextView secondValueText;
    private ViewGroup rootView;
    private ViewGroup workoutContainer;
    private TextView loadingText;
    private ProgressBar loadingBar;
    protected TextView firstNameText;
    protected TextView secondUnitText;

  @Override
    public void onStateChanged(TimerState status) {

    }

    @Override
    public void onStatisticsChanged(WorkoutStatistics statistics) {

    }

    @Override
    public void onTimeChanged(String time) {

    }

  private WorkoutListenerRegistry getHostActivity()
    {
        return getActivity() instanceof WorkoutListenerRegistry ? (WorkoutListenerRegistry)getActivity() : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Fragment arguments win whenever they contain the key, even when its value is false; only
        // otherwise is the activity intent read, and both default to false. For example, arguments
        // holding false with an intent extra of true give false.
        if (getArguments() != null && getArguments().containsKey("EXTRA_WORKOUT_OPENED")) {
            workoutOpened = getArguments().getBoolean("EXTRA_WORKOUT_OPENED", false);
        }else if(getActivity().getIntent() != null) {
            workoutOpened = getActivity().getIntent().getBooleanExtra("EXTRA_WORKOUT_OPENED", false);
        }
        new StringBuilder("Workout opened: ").append(workoutOpened);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        rootView = (ViewGroup)inflater.inflate(R.layout.st_aw_fragment_workoutindicator, container, false);
        ((WatchViewStub)rootView.findViewById(R.id.watch_view_stub)).setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener()
        {
            @Override
            public final void onLayoutInflated(WatchViewStub stub)
            {
                WorkoutIndicatorFragment.this.initViews();
            }
        });
        return rootView;
    }

    /**
     * A subclass that overrides this gets these fields set only by calling super.initViews(). The
     * loading views are hidden and the metric container shown regardless of workoutOpened.
     */
    protected void initViews()
    {
        workoutContainer = (ViewGroup) rootView.findViewById(R.id.workoutContainer);
        firstValueText = (TextView) rootView.findViewById(R.id.txtFirstIndicator);
        firstNameText = (TextView) rootView.findViewById(R.id.txtFirstIndicatorName);
        firstUnitText = (TextView) rootView.findViewById(R.id.txtFirstIndicatorUnit);
        secondValueText = (TextView) rootView.findViewById(R.id.txtSecondIndicator);
        secondNameText = (TextView) rootView.findViewById(R.id.txtSecondIndicatorName);
        secondUnitText = (TextView) rootView.findViewById(R.id.txtSecondIndicatorUnit);
        loadingText = (TextView) rootView.findViewById(R.id.txtLoading);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.barLoading);
        loadingText.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        workoutContainer.setVisibility(View.VISIBLE);

    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The host's addListener removes this fragment. getHostActivity is null outside a
        // WorkoutListenerRegistry, and then this throws.
        getHostActivity().addListener(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registration replays the cached status, time and statistics at once, possibly before
        // initViews has run, so an overriding callback can see null views.
        getHostActivity().removeListener(this);
    }
}
