package com.drabedex.sportstracker.wear.workout;

import com.drabedex.timer.state.TimerState;

/**
 * Receives the workout state, time and statistics that a WorkoutListenerRegistry passes on.
 */
public interface WorkoutListener
{
    void onStateChanged(TimerState state);

    void onTimeChanged(String time);

    void onStatisticsChanged(WorkoutStatistics statistics);
}
