/*
 * Base for workout pager fragments that uses the host activity as both the listener registry and
 * the message client, and returns null from each lookup when the host lacks that role. On resume
 * it calls the host's removeListener, which in WorkoutActivity registers it and replays the latest
 * state. On pause it calls addListener, which unregisters it. Only state changes reach subclasses,
 * because the time and statistics callbacks are final and empty.
 */
package com.drabedex.sportstracker.wear.workout;

import android.os.Bundle;
import android.view.ViewGroup;

import com.drabedex.sportstracker.wear.AmbientFragment;
import com.drabedex.sportstracker.wear.MessageClientHolder;
import com.drabedex.sportstracker.wear.WearClient;
import com.drabedex.timer.state.TimerState;

public abstract class BaseWorkoutFragment extends AmbientFragment implements WorkoutListener
{
  protected ViewGroup contentView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    public WorkoutListenerRegistry getHostActivity()
    {
        return getActivity() instanceof WorkoutListenerRegistry ? (WorkoutListenerRegistry)getActivity() : null;
    }

    public final WearClient getWearService()
    {
        return getActivity() instanceof MessageClientHolder ? ((MessageClientHolder)getActivity()).getMessageClient() : null;
    }

    @Override
    public void onStateChanged(TimerState state) {

    }

    @Override
    public final void onTimeChanged(String time) {

    }

    @Override
    public final void onStatisticsChanged(WorkoutStatistics statistics) {

    }

    @Override
    public void onPause()
    {
        super.onPause();
        getHostActivity().addListener(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        getHostActivity().removeListener(this);
    }
}
