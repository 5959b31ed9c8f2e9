/*
 * Parcelable pair of history statistics: a total distance in meters held as a double and a workout
 * count, set by the constructor and exposed through getters and public fields.
 */
package com.drabedex.sportstracker.data.history;

import app.common.utils.system.android.parcelable.ParcelableCreator;
import app.common.utils.system.android.parcelable.ParcelableMarker;

import com.drabedex.utils.system.android.parcelable.BaseParcelable;

public class WorkoutsHistoryStatsDb extends BaseParcelable
{
  public static final ParcelableCreator CREATOR = new ParcelableCreator(WorkoutsHistoryStatsDb.class);

  @ParcelableMarker
  public double totalDistanceMeters;
  @ParcelableMarker
  public int workoutCount;

  /**
   * Leaves both values at zero.
   */
  public WorkoutsHistoryStatsDb()
  {
  }

  public WorkoutsHistoryStatsDb(double totalDistanceMeters, long durationMillis, int workoutCount)
  {
    this.totalDistanceMeters = totalDistanceMeters;
    this.workoutCount = workoutCount;
  }

  public int getWorkoutCount()
  {
    return workoutCount;
  }

  public double getTotalDistanceMeters()
  {
    return totalDistanceMeters;
  }

  @Override
  public boolean isAutoParcelable()
  {
    return true;
  }
}
