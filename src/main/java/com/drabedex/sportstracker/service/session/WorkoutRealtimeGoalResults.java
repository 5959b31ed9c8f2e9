/*
 * Keeps a goal result in step with a running workout session. As a session listener, it copies the
 * workout's duration on each timer tick. On each workout update it copies distance, duration and
 * the update's timestamp. Both copies happen only while isComplete() is false, so a goal that has
 * been met keeps the figures it reached at that moment.
 */
package com.drabedex.sportstracker.service.session;

import com.drabedex.sportstracker.data.workout.GoalDefinitionDb;
import com.drabedex.sportstracker.data.workout.WorkoutGoalResultDb;
import com.drabedex.sportstracker.service.WorkoutGoalListener;
import com.drabedex.sportstracker.service.WorkoutSessionListener;
import com.drabedex.utils.timer.TimerFinished;
import com.drabedex.utils.timer.TimerTick;

public class WorkoutRealtimeGoalResults extends WorkoutGoalResultDb implements WorkoutSessionListener {
    public static final com.drabedex.database.ObjectCreator CREATOR = new com.drabedex.database.ObjectCreator(WorkoutRealtimeGoalResults.class);
    /**
     * Marked transient, so Java serialization leaves it out. The no-argument constructor leaves it
     * null.
     */
    private transient WorkoutGoalListener listener;

    /**
     * Time of the last update applied while incomplete, taken in milliseconds from that update's
     * timestamp.
     */
    long timeMillis;

    public WorkoutRealtimeGoalResults() {
    }

    public WorkoutRealtimeGoalResults(GoalDefinitionDb goalDefinitionDb, WorkoutGoalListener listener) {
        super(goalDefinitionDb);
        this.listener = listener;
    }

    @Override
    public final void onTick(WorkoutProgress workout, TimerTick timerTick) {
        if (!isComplete()) {
            durationMillis = workout.getDurationMillis();
        }
    }

    @Override
    public final void onFinished(WorkoutProgress workout, TimerFinished timerTaskFinishedEvent) {
    }

    @Override final public void update(WorkoutProgress workout, WorkoutUpdate timing) {
        if (!isComplete()) {
            distanceMeters = workout.getDistanceMeters();
            durationMillis = workout.getDurationMillis();
            timeMillis     = timing.timestamp.getTime();
        }
    }
}
