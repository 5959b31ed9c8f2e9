/*
 * Keeps the day columns in use in dayViews, which iteration walks in list order, plus an LruCache
 * of day views keyed by ScheduleDay. The cache holds up to 32 entries and drops the least recently
 * used one first.
 */
package lib.ui.calendar.week.view;

import android.util.LruCache;

import app.schedule.model.ScheduleDay;

import com.drabedex.android.weekview.WeekView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The scrolling area holding the day columns. Day views are cached per day.
 */
public class DayContainer extends ColumnView implements Iterable<DayView>
{
    public static final int CACHE_SIZE = 32;

    public final LruCache<ScheduleDay, DayView> dayViewCache = new LruCache<>(CACHE_SIZE);
    public ArrayList<DayView>                  dayViews     = new ArrayList<>();

    public DayContainer(WeekView weekView)
    {
        super(weekView);
    }

    @Override
    public Iterator<DayView> iterator()
    {
        return dayViews.iterator();
    }
}
