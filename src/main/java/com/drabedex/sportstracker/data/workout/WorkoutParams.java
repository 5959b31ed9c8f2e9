/*
 * Holds the settings a workout starts with: an activity type, a workout type and a list of goal
 * definitions, one per goal mode when goals are added through addOrUpdateGoal. It can be built
 * with defaults, from a schedule entry, or from a JSON string whose keys match those toJson
 * writes, so the two round-trip. It can also be passed between Android components as a Parcelable.
 */
package com.drabedex.sportstracker.data.workout;

import app.common.utils.system.android.parcelable.ParcelableCreator;
import app.common.utils.system.android.parcelable.ParcelableField;
import app.workout.data.ActivityType;
import app.workout.data.GoalMode;
import app.workout.data.WorkoutType;

import com.drabedex.sportstracker.data.schedule.ScheduleEntryDb;
import com.drabedex.utils.system.android.parcelable.BaseParcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkoutParams extends BaseParcelable implements Cloneable {
    public static final ParcelableCreator<WorkoutParams> CREATOR = new ParcelableCreator<>(WorkoutParams.class);

    @ParcelableField
    public ActivityType activityType;
    @ParcelableField
    public WorkoutType  workoutType;
    @ParcelableField
    public List<GoalDefinitionDb> goals;


    public WorkoutParams() {
        activityType = ActivityType.RUNNING;
        workoutType = WorkoutType.BASIC;
        goals = new ArrayList<>();
    }

    /**
     * Updates the first goal of the same mode in place, or appends a new one. An existing goal
     * keeps its end-on-complete flag; only its value changes.
     */
    public void addOrUpdateGoal(GoalMode type, double value, boolean endOnComplete) {
        GoalDefinitionDb def = null;
        for (GoalDefinitionDb g : goals) {
            if (g.getGoalType().equals(type)) {
                def = g;
                break;
            }
        }

        if (def == null) {
            def = new GoalDefinitionDb(type, value, endOnComplete);
            goals.add(def);
        } else {
            def.setGoalValue(value);
        }
    }

    public ActivityType getActivityType() {
        return activityType;
    }

    /**
     * Returns the live list, so changes made by the caller alter these params.
     */
    public List<GoalDefinitionDb> getGoals() {
        return goals;
    }

    public WorkoutType getWorkoutType() {
        return workoutType;
    }

    public WorkoutType getWorkoutTypeValue() {
        return workoutType;
    }

    /**
     * Writes each enum by name and each goal as an object with goalType, goalValue and
     * endWorkoutAfterComplete. Returns null if the JSON library throws.
     */
    public String toJson() {
        try {
            JSONObject result = new JSONObject();
            result.put("activityType", activityType.name());
            result.put("workoutType", workoutType.name());

            JSONArray goalsArray = new JSONArray();
            for (GoalDefinitionDb g : goals) {
                JSONObject gg = new JSONObject();
                gg.put("goalType", g.getGoalType().name());
                gg.put("goalValue", g.getGoalValue());
                gg.put("endWorkoutAfterComplete", g.isEndWorkoutAfterComplete());

                goalsArray.put(gg);
            }
            result.put("goals", goalsArray);

            return result.toString();
        } catch (JSONException ex) {
            return null;
        }
    }

    public void setWorkoutType(WorkoutType workoutType) {
        this.workoutType = workoutType;
    }

    public WorkoutParams(ActivityType activityType, WorkoutType workoutType) {
        this();

        this.activityType = activityType;
        this.workoutType = workoutType;
    }

    /**
     * Parses the format toJson produces. Any failure, such as malformed JSON, a missing key or an
     * unknown enum name, discards everything read so far and falls back to RUNNING, BASIC and no
     * goals, so a partial result is never kept.
     */
    public WorkoutParams(String fromJson) {
        this();

        try {
            JSONObject jsonObject = new JSONObject(fromJson);

            activityType = ActivityType.valueOf(jsonObject.getString("activityType"));
            workoutType = WorkoutType.valueOf(jsonObject.getString("workoutType"));

            JSONArray goalsArray = jsonObject.getJSONArray("goals");
            int goalsCount = goalsArray.length();
            for (int i = 0; i < goalsCount; i++) {
                JSONObject gDef = goalsArray.getJSONObject(i);

                GoalMode goalType = GoalMode.valueOf(gDef.getString("goalType"));
                double value = gDef.getDouble("goalValue");
                boolean endAfter = gDef.getBoolean("endWorkoutAfterComplete");

                goals.add(new GoalDefinitionDb(goalType, value, endAfter));
            }
        } catch (Exception ex) {
            goals.clear();
            activityType = ActivityType.RUNNING;
            workoutType = WorkoutType.BASIC;

            ex.printStackTrace();
        }
    }

    /**
     * Builds a new GoalDefinitionDb from each of the entry's goals instead of holding the entry's
     * own objects, so later value updates through addOrUpdateGoal do not touch the schedule entry.
     */
    public WorkoutParams(ScheduleEntryDb scheduleEntry) {
        this();

        workoutType = scheduleEntry.getWorkoutType();
        activityType = scheduleEntry.getActivityType();

        for (GoalDefinitionDb gd : scheduleEntry.getGoals()) {
            goals.add(new GoalDefinitionDb(gd));
        }
    }

    public void setActivityType(ActivityType activityType) {
        this.activityType = activityType;
    }

    @Override
    public boolean isAutoParcelable() {
        return true;
    }
}
