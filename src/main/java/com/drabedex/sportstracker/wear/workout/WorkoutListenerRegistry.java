package com.drabedex.sportstracker.wear.workout;

/**
 * Host of the workout pages. As the pages call it, removeListener hands a page the current state
 * and registers it (on resume), and addListener unregisters it (on pause).
 */
public interface WorkoutListenerRegistry
{
    void addListener(WorkoutListener listener);

    void removeListener(WorkoutListener listener);
}
