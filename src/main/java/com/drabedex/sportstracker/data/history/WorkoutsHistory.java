/*
 * Holds a workout history as a tree of months, each holding days, each holding workout records,
 * and sums distance, duration and calories up that tree. Each level caches its totals in
 * parcelable fields that start at -1. A getter that finds -1 calls updateTotals, which reads the
 * level below through that level's own getters, so one call at the top fills every level on
 * demand. Every class here is marked auto-parcelable, so its annotated fields, including the
 * cached totals and date ranges, travel with it. A filled total is not recomputed when a list
 * changes, so callers must call updateTotals again or reset the field to -1.
 */
package com.drabedex.sportstracker.data.history;

import com.drabedex.utils.system.android.parcelable.BaseParcelable;

import com.drabedex.utils.system.android.parcelable.ParcelField;
import app.common.utils.system.android.parcelable.ParcelableCreator;

import java.util.ArrayList;
import java.util.Date;

public class WorkoutsHistory extends BaseParcelable
{
  public static final ParcelableCreator CREATOR = new ParcelableCreator(WorkoutsHistory.class);

  @ParcelField
  public final ArrayList<Month> months = new ArrayList<>();

  @ParcelField
  public float totalDistance = -1;

  @ParcelField
  public long totalDuration = -1;

  @ParcelField
  public int totalCalories = -1;

  /**
   * Shared base for Month and Day: a date range, an initialized flag and the three cached totals,
   * with each subclass deciding how updateTotals sums its children.
   */
  public abstract static class GroupEntry extends BaseParcelable
  {
    @ParcelField
    public DateRange  dateRange;
    @ParcelField
    public boolean    initialized;
    // Totals are computed lazily; -1 marks a value that is not computed yet.
    @ParcelField
    public float      totalDistance = -1;
    @ParcelField
    public long       totalDuration = -1;
    @ParcelField
    public int        totalCalories = -1;

    public final float getTotalDistance()
    {
      // One updateTotals call fills all three fields, so the other two getters then return without
      // recomputing.
      if (totalDistance == -1)
        updateTotals();

      return totalDistance;
    }

    public final long getTotalDuration()
    {
      if (totalDuration == -1)
        updateTotals();

      return totalDuration;
    }

    public final long getTotalCalories()
    {
      if (totalCalories == -1)
        updateTotals();

      return totalCalories;
    }

    public abstract void updateTotals();

    @Override
    public final boolean isAutoParcelable()
    {
      return true;
    }
  }

  public static class Month extends GroupEntry
  {
    public static final ParcelableCreator CREATOR = new ParcelableCreator(Month.class);

    @ParcelField
    public ArrayList<Day> days;

    public Month()
    {
      days = new ArrayList<>();
    }

    // Leaves the day list unset.
    public Month(int marker)
    {
    }

    @Override
    public final void updateTotals()
    {
      float distance    = 0;
      long duration     = 0;
      int calories      = 0;

      for (Day day : days)
      {
        distance   += day.getTotalDistance();
        duration   += day.getTotalDuration();
        // getTotalCalories returns long, and the compound += narrows it back to int.
        calories   += day.getTotalCalories();
      }

      totalDistance = distance;
      totalDuration = duration;
      totalCalories = calories;
    }

    @Override
    public final String toString()
    {
      return "Month{" +
              "dateRange=" + dateRange +
              ", totalDistance=" + getTotalDistance() +
              ", totalDuration=" + getTotalDuration() +
              ", totalCalories=" + getTotalCalories() +
              '}';
    }
  }

  public static class Day extends GroupEntry
  {
    public static final ParcelableCreator CREATOR = new ParcelableCreator(Day.class);

    @ParcelField
    public ArrayList<WorkoutInfoDb> workouts;

    public Day()
    {
      workouts = new ArrayList<>();
    }

    // Leaves the workout list unset.
    public Day(int marker)
    {
    }

    @Override
    public final void updateTotals()
    {
      float distance    = 0;
      long duration     = 0;
      int calories      = 0;

      // Reads each workout's raw fields directly, so the recursion stops at this level.
      for (WorkoutInfoDb workout : workouts)
      {
        distance   += workout.distanceMeters;
        duration   += workout.durationMillis;
        calories   += workout.calories;
      }

      totalDistance = distance;
      totalDuration = duration;
      totalCalories = calories;
    }

    @Override
    public final String toString()
    {
      return "Day{" +
              "dateRange=" + dateRange +
              ", totalDistance=" + getTotalDistance() +
              ", totalDuration=" + getTotalDuration() +
              ", totalCalories=" + getTotalCalories() +
              '}';
    }
  }

  public static class DateRange extends BaseParcelable
  {
    public static final ParcelableCreator CREATOR = new ParcelableCreator(DateRange.class);

    @ParcelField
    public Date startDate;

    @ParcelField
    public Date endDate;

    public DateRange(){}

    public DateRange(Date startDate, Date endDate)
    {
      this.startDate = startDate;
      this.endDate = endDate;
    }

    /**
     * Both ends are inclusive: for a range of 1000 to 2000 ms, time 2000 returns true and 2001
     * returns false. Both dates must be set before calling.
     */
    public final boolean containsTime(long time)
    {
      return time >= startDate.getTime() && time <= endDate.getTime();
    }

    @Override
    public final String toString()
    {
      return "DateRange{" +
              "startDate=" + startDate +
              ", endDate=" + endDate +
              '}';
    }

    @Override
    public final boolean isAutoParcelable()
    {
      return true;
    }
  }

  /**
   * Same scheme as Month.updateTotals over the months. It does not check for -1 first, so each
   * call recomputes the top totals while reusing any month totals already cached.
   */
  public final void updateTotals()
  {
    float distance    = 0;
    long duration     = 0;
    int calories      = 0;

    for (WorkoutsHistory.Month month : months)
    {
      distance   += month.getTotalDistance();
      duration   += month.getTotalDuration();
      calories   += month.getTotalCalories();
    }

    this.totalDistance = distance;
    this.totalDuration = duration;
    this.totalCalories = calories;
  }

  @Override
  public final String toString()
  {
    // The first updateTotals call sets all three fields, so the two checks after it find no -1 and
    // skip the recompute.
    if (totalDistance == -1)
      updateTotals();
    if (totalDuration == -1)
      updateTotals();
    if (totalCalories == -1)
      updateTotals();

    return "WorkoutsHistory{" +
            "totalDistance=" + totalDistance +
            ", totalDuration=" + totalDuration +
            ", totalCalories=" + totalCalories +
            '}';
  }

  @Override
  public final boolean isAutoParcelable()
  {
    return true;
  }
}
