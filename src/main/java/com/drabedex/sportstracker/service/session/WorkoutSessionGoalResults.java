/*
 * Keeps goal progress as a goal-result record that listens to the session. Route updates copy
 * distance, duration and last point time, and timer ticks copy duration. All copying stops once
 * isComplete() is true, so the values stay frozen at completion.
 */
package com.drabedex.sportstracker.service.session;

import app.database.AnnotatedFieldConfig;
import app.tracker.control.WorkoutListener;
import timer.state.TimerState;

import com.drabedex.sportstracker.data.workout.GoalDefinitionDb;
import com.drabedex.sportstracker.data.workout.WorkoutGoalResultDb;
import com.drabedex.utils.timer.TimerTick;

public class WorkoutSessionGoalResults extends WorkoutGoalResultDb implements WorkoutListener {

    public static final AnnotatedFieldConfig CREATOR = new AnnotatedFieldConfig(WorkoutSessionGoalResults.class);

    /**
     * Time of the last route point seen before completion; createWorkoutDb uses it to choose the
     * goal end location.
     */
    public long lastPointTime;

    public WorkoutSessionGoalResults() {}

    public WorkoutSessionGoalResults(GoalDefinitionDb goalDefinition) {
        super(goalDefinition);
    }


    public long getLastPointTime() {
        return lastPointTime;
    }

    @Override
    public void onTimerTick(WorkoutSession session, TimerTick tick) {
        if (!isComplete()) {
            durationMillis = session.getDurationMillis();
        }
    }

    @Override
    public void onSessionEvent(WorkoutSession session, TimerState sessionEvent) {

    }

    @Override
    public void onRouteUpdate(WorkoutSession session, WorkoutSessionRoute route) {
        if (!isComplete()) {
            distanceMeters = session.getDistanceMeters();
            durationMillis = session.getDurationMillis();
            lastPointTime = route.getLastPointTime();
        }
    }
}
