/*
 * Flat snapshot of one workout's summary fields, copied out of a WorkoutDb and carried in
 * WorkoutsHistoryDay lists. The copying constructor reads each value once, so later changes to the
 * source workout's values do not show here. The empty constructor leaves every field at its
 * default, with distanceMeters explicitly 0.
 */
package com.drabedex.sportstracker.data.history;

import app.workout.data.ActivityType;
import app.common.utils.system.android.parcelable.ParcelableCreator;
import app.common.utils.system.android.parcelable.ParcelableMarker;

import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.utils.system.android.parcelable.BaseParcelable;

public class WorkoutInfoDb extends BaseParcelable
{
  public static final ParcelableCreator CREATOR = new ParcelableCreator(WorkoutInfoDb.class);

  @ParcelableMarker
  public int id;
  @ParcelableMarker
  public long date;
  @ParcelableMarker
  public long endTime;
  @ParcelableMarker
  public float distanceMeters = 0;
  @ParcelableMarker
  public long durationMillis;
  @ParcelableMarker
  public ActivityType activityType;
  @ParcelableMarker
  public String note;
  @ParcelableMarker
  public boolean manualEntry;
  /**
   * Copied from the workout like the other fields, but read only through this public field since
   * no getter returns it.
   */
  @ParcelableMarker
  public float calories;

  public WorkoutInfoDb()
  {
  }

  public int getId()
  {
    return id;
  }

  public ActivityType getActivityType()
  {
    return activityType;
  }

  public long getDate()
  {
    return date;
  }

  public String getNote()
  {
    return note;
  }

  public float getDistanceMeters()
  {
    return distanceMeters;
  }

  public long getDurationMillis()
  {
    return durationMillis;
  }

  public long getEndTime()
  {
    return endTime;
  }

  public boolean isManualEntry()
  {
    return manualEntry;
  }

  public WorkoutInfoDb(WorkoutDb workout)
  {
    // A null workout throws a NullPointerException on this first read.
    this.id = workout.getId();
    this.date = workout.getDate();
    this.endTime = workout.getEndTime();
    this.distanceMeters = workout.getDistanceMeters();
    this.durationMillis = workout.getDurationMillis();
    this.activityType = workout.getActivityType();
    this.note = workout.getNote();
    this.manualEntry = workout.isManualEntry();
    this.calories = workout.getCalories();
  }

  @Override
  public boolean isAutoParcelable()
  {
    return true;
  }
}
