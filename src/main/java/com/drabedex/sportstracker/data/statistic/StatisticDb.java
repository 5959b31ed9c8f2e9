/*
 * Aggregates StatisticEntryDb buckets into totals for calories, distance and duration, and keeps
 * the StatisticParams that describe them; the marked fields are parcelled automatically. Each
 * total starts at -1 and is summed over the entries on the first getter call, then cached, so
 * entries added afterwards do not change a total already computed.
 */
package com.drabedex.sportstracker.data.statistic;

import app.common.utils.system.android.parcelable.ParcelableCreator;
import app.common.utils.system.android.parcelable.ParcelableMarker;

import com.drabedex.utils.system.android.parcelable.BaseParcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StatisticDb extends BaseParcelable implements Iterable<StatisticEntryDb>
{
    public static final ParcelableCreator CREATOR = new ParcelableCreator(StatisticDb.class);

    @ParcelableMarker
    public List<StatisticEntryDb> entries = new ArrayList<>();
    @ParcelableMarker
    public StatisticParams params;

    @ParcelableMarker
    public long durationMillis = -1;
    @ParcelableMarker
    public float distance = -1;
    @ParcelableMarker
    public float calories = -1;

    public boolean add(StatisticEntryDb entry)
    {
        return entries.add(entry);
    }

    public float getCalories()
    {
        // -1 marks a total not yet summed; after this block the field holds the cached sum.
        if (calories == -1)
        {
            calories = 0;
            for (StatisticEntryDb entry : entries)
                calories += entry.getCalories();
        }

        return calories;
    }

    public float getDistance()
    {
        if (distance == -1)
        {
            distance = 0;
            for (StatisticEntryDb entry : entries)
                distance += entry.getDistance();
        }

        return distance;
    }

    public long getDurationMillis()
    {
        if (durationMillis == -1)
        {
            durationMillis = 0;
            for (StatisticEntryDb entry : entries)
                durationMillis += entry.getDurationMillis();
        }
        return durationMillis;
    }

    public StatisticParams getParams()
    {
        return params;
    }

    public float getAverageSpeed()
    {
        // Reads the fields, not the getters, so it returns 0 until getDistance and
        // getDurationMillis have filled the caches. Example: 5000 m over 1,500,000 ms gives 1500 s
        // and 3.33 m/s, since entries sum distance in meters.
        if (durationMillis > 0 && distance > 0)
        {
            float seconds = durationMillis / 1000f;
            return distance / seconds;
        }
        return 0;
    }

    public boolean isEmpty()
    {
        return entries.isEmpty();
    }

    @Override
    public Iterator<StatisticEntryDb> iterator()
    {
        return entries.iterator();
    }

    public StatisticDb()
    {
    }

    public StatisticDb(StatisticParams params)
    {
        this.params = params;
    }

    @Override
    public boolean isAutoParcelable()
    {
        return true;
    }
}
