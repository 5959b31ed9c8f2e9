/*
 * Collects the workouts of one statistics bucket, identified by its date, and keeps running totals
 * of their duration, distance in meters and calories. Totals grow only through addWorkout, which
 * adds each workout's values at the moment it is added.
 */
package com.drabedex.sportstracker.data.statistic;

import app.common.utils.system.android.parcelable.ParcelableCreator;
import app.common.utils.system.android.parcelable.ParcelableMarker;

import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.utils.system.android.parcelable.BaseParcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StatisticEntryDb extends BaseParcelable
{
    public static final ParcelableCreator CREATOR = new ParcelableCreator(StatisticEntryDb.class);

    @ParcelableMarker
    public long durationMillis;
    @ParcelableMarker
    public float distance = 0;
    @ParcelableMarker
    public float calories = 0;
    @ParcelableMarker
    public Date date;

    @ParcelableMarker
    public List<WorkoutDb> workouts = new ArrayList<>();

    public boolean addWorkout(WorkoutDb workout)
    {
        // Totals are updated before the list add. Adding the same workout twice counts it twice,
        // and editing the workouts list directly leaves the totals unchanged.
        durationMillis += workout.getDurationMillis();
        distance += workout.getDistanceMeters();
        calories += workout.getCalories();
        return workouts.add(workout);
    }

    public float getCalories()
    {
        return calories;
    }

    public Date getDate()
    {
        return date;
    }

    public float getDistance()
    {
        return distance;
    }

    public long getDurationMillis()
    {
        return durationMillis;
    }

    public float getAverageSpeed()
    {
        // A zero duration or distance gives 0 instead of dividing; otherwise the result is meters
        // per second, e.g. 3000 m in 900,000 ms is 3000 / 900 = 3.33.
        if (durationMillis > 0 && distance > 0)
        {
            float seconds = durationMillis / 1000f;
            return distance / seconds;
        }
        return 0;
    }

    public boolean isEmpty()
    {
        return workouts.isEmpty();
    }

    @Override
    public boolean isAutoParcelable()
    {
        return true;
    }

    public StatisticEntryDb()
    {
    }

    public StatisticEntryDb(Date date)
    {
        this.date = date;
    }
}
