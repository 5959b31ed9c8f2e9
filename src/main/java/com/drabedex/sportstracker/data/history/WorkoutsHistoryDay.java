/*
 * Holds the workouts listed under one day's date and keeps their distance sum. addWorkout both
 * snapshots a WorkoutDb into the list and adds its distance to the running total. Iteration walks
 * that same list in insertion order.
 */
package com.drabedex.sportstracker.data.history;

import android.os.Parcel;

import app.common.utils.system.android.parcelable.ParcelableCreator;
import app.common.utils.system.android.parcelable.ParcelableMarker;
import app.common.utils.system.android.parcelable.ParcelOptions;

import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.utils.system.android.parcelable.BaseParcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WorkoutsHistoryDay extends BaseParcelable implements Iterable<WorkoutInfoDb>
{
  public static final ParcelableCreator CREATOR = new ParcelableCreator(WorkoutsHistoryDay.class);

  @ParcelableMarker
  public long date;
  @ParcelableMarker
  public float totalDistanceMeters = 0;
  @ParcelableMarker
  public List<WorkoutInfoDb> workouts;

  public WorkoutsHistoryDay()
  {
    this.workouts = new ArrayList<>();
  }

  public WorkoutsHistoryDay(long date)
  {
    this.workouts = new ArrayList<>();
    this.date = date;
  }

  public void addWorkout(WorkoutDb workoutDb)
  {
    // The total only follows addWorkout: adding 1200 m and then 800 m gives 2000 m, but items
    // added straight to getWorkouts() leave it unchanged.
    this.totalDistanceMeters += workoutDb.getDistanceMeters();
    workouts.add(new WorkoutInfoDb(workoutDb));
  }

  public long getDate()
  {
    return date;
  }

  public float getTotalDistanceMeters()
  {
    return totalDistanceMeters;
  }

  public List<WorkoutInfoDb> getWorkouts()
  {
    return workouts;
  }

  @Override
  public Iterator<WorkoutInfoDb> iterator()
  {
    return workouts.iterator();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags, ParcelOptions w)
  {
    // Adds nothing to the base class's writing.
    super.writeToParcel(dest, flags, w);
  }

  @Override
  public boolean isAutoParcelable()
  {
    return true;
  }
}
