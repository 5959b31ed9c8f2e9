/*
 * Result of a history query: the per-day groups plus distance and duration totals that the caller
 * has already summed. getWorkouts flattens the days into one list in day order, and isEmpty looks
 * only at whether any day exists. The start and end dates are filled only when the constructor
 * gets no HistoryParams.
 */
package com.drabedex.sportstracker.data.history;

import android.os.Parcel;

import app.common.utils.system.android.parcelable.ParcelableCreator;
import app.common.utils.system.android.parcelable.ParcelableMarker;
import app.common.utils.system.android.parcelable.ParcelOptions;

import com.drabedex.utils.system.android.parcelable.BaseParcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WorkoutsHistoryDb extends BaseParcelable
{
  public static final ParcelableCreator CREATOR = new ParcelableCreator(WorkoutsHistoryDb.class);

  @ParcelableMarker
  public List<WorkoutsHistoryDay> days;
  @ParcelableMarker
  public float totalDistanceMeters;
  @ParcelableMarker
  public long durationMillis;
  @ParcelableMarker
  public Date startDate;
  @ParcelableMarker
  public Date endDate;

  public WorkoutsHistoryDb()
  {
  }

  public WorkoutsHistoryDb(List<WorkoutsHistoryDay> days, float totalDistanceMeters, long durationMillis, HistoryParams historyParams)
  {
    this.days = days;
    this.totalDistanceMeters = totalDistanceMeters;
    this.durationMillis = durationMillis;
    // Without params the date range is taken from the earliest and latest day.
    if (historyParams == null)
    {
      // Scans every day once for the smallest and largest date: days dated 300, 100 and 200 give a
      // start of 100 and an end of 300, and an empty list leaves both dates null.
      for (WorkoutsHistoryDay day : days)
      {
        long date = day.getDate();
        if (startDate == null || startDate.getTime() > date)
        {
          startDate = new Date(date);
        }
        if (endDate == null || endDate.getTime() < date)
        {
          endDate = new Date(date);
        }
      }
    }
  }

  public List<WorkoutInfoDb> getWorkouts()
  {
    // Builds a new list on each call, so adding to or removing from it does not change the days.
    List<WorkoutInfoDb> workouts = new ArrayList<>();
    for (WorkoutsHistoryDay day : days)
    {
      workouts.addAll(day.getWorkouts());
    }
    return workouts;
  }

  public List<WorkoutsHistoryDay> getDays()
  {
    return days;
  }

  public float getTotalDistanceMeters()
  {
    return totalDistanceMeters;
  }

  public long getDurationMillis()
  {
    return durationMillis;
  }

  public boolean isEmpty()
  {
    return days.isEmpty();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags, ParcelOptions w)
  {
    super.writeToParcel(dest, flags, w);
  }

  @Override
  public boolean isAutoParcelable()
  {
    return true;
  }
}
