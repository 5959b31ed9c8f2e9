/*
 * Filter settings for a workout history query, carried as a parcelable and marked as the task
 * input that yields a WorkoutsHistoryDb. It defaults to every activity type over the MONTH period.
 * isEmpty reports whether the settings apply no filtering at all.
 */
package com.drabedex.sportstracker.data.history;

import app.workout.data.ActivityType;
import app.workout.period.Period;
import app.common.utils.system.android.parcelable.ParcelableClass;
import app.common.utils.system.android.parcelable.ParcelableField;
import app.common.utils.system.android.parcelable.ParcelableCreator;
import app.common.utils.system.android.parcelable.ParcelableMarker;
import app.common.task.TaskMarker;

import com.drabedex.utils.system.android.parcelable.BaseParcelable;

import java.util.Arrays;
import java.util.List;

@ParcelableClass(name = "HistoryParams")
public class HistoryParams extends BaseParcelable implements TaskMarker<HistoryParams, WorkoutsHistoryDb>
{
  public static final ParcelableCreator CREATOR = new ParcelableCreator(HistoryParams.class);

  @ParcelableField(name = "activityTypes", listClass = ActivityType.class)
  @ParcelableMarker
  public List<ActivityType> activityTypes;

  @ParcelableField(name = "isAllActivityTypes")
  @ParcelableMarker
  public boolean isAllActivityTypes;

  @ParcelableField(name = "dateRange")
  @ParcelableMarker
  public Period dateRange;

  public HistoryParams()
  {
    // Arrays.asList gives a fixed-size list, so change the selection through setActivityTypes
    // rather than adding to or removing from this list.
    activityTypes = Arrays.asList(ActivityType.values());
    isAllActivityTypes = true;
    dateRange = Period.MONTH;
  }

  public List<ActivityType> getActivityTypes()
  {
    return activityTypes;
  }

  public Period getDateRange()
  {
    return dateRange;
  }

  public boolean isAllActivityTypes()
  {
    return isAllActivityTypes;
  }

  public boolean isEmpty()
  {
    // True only when the range is ALL and either no types are listed or the all-types flag is set;
    // the defaults give false because the range is MONTH.
    return (activityTypes.isEmpty() || isAllActivityTypes) && dateRange == Period.ALL;
  }

  public void setActivityTypes(List<ActivityType> activityTypes)
  {
    this.activityTypes = activityTypes;
  }

  public void setAllActivityTypes(boolean isAllActivityTypes)
  {
    this.isAllActivityTypes = isAllActivityTypes;
  }

  public void setDateRange(Period dateRange)
  {
    this.dateRange = dateRange;
  }

  @Override
  public boolean isAutoParcelable()
  {
    return true;
  }
}
