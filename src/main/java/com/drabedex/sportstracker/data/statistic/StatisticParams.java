/*
 * Holds the filters for a statistics query: which activity types, the date range, and whether
 * results are grouped by day, week or month; the annotated fields are parcelled automatically. The
 * defaults select every activity type, a one-month range and daily grouping.
 */
package com.drabedex.sportstracker.data.statistic;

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
public class StatisticParams extends BaseParcelable implements TaskMarker<StatisticParams, StatisticDb>
{
    public static final ParcelableCreator CREATOR = new ParcelableCreator(StatisticParams.class);

    @ParcelableMarker
    @ParcelableField(name = "activityTypes", listClass = ActivityType.class)
    public List<ActivityType> activityTypes = Arrays.asList(ActivityType.values());

    @ParcelableMarker
    @ParcelableField(name = "isAllActivityTypes")
    public boolean isAllActivityTypes = true;

    @ParcelableMarker
    @ParcelableField(name = "dateRange")
    public Period dateRange = Period.MONTH;

    @ParcelableMarker
    @ParcelableField(name = "viewType")
    public ViewType viewType = ViewType.DAILY;

    public enum ViewType
    {
        DAILY, WEEKLY, MONTHLY
    }

    public List<ActivityType> getActivityTypes()
    {
        return activityTypes;
    }

    public Period getDateRange()
    {
        return dateRange;
    }

    public ViewType getViewType()
    {
        return viewType;
    }

    public boolean isAllActivityTypes()
    {
        return isAllActivityTypes;
    }

    public boolean isEmpty()
    {
        // True only when the date range is ALL and either all types are selected or the type list
        // is empty. The defaults give false, because the range is MONTH.
        return (activityTypes.isEmpty() || isAllActivityTypes) && dateRange == Period.ALL;
    }

    public void setActivityTypes(List<ActivityType> activityTypes)
    {
        this.activityTypes = activityTypes;
    }

    public void setAllActivityTypes(boolean allActivityTypes)
    {
        isAllActivityTypes = allActivityTypes;
    }

    public void setDateRange(Period dateRange)
    {
        this.dateRange = dateRange;
    }

    public void setViewType(ViewType viewType)
    {
        this.viewType = viewType;
    }

    @Override
    public boolean isAutoParcelable()
    {
        return true;
    }
}
