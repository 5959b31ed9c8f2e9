/*
 * Builds workout statistics grouped by day, week or month, with an empty bucket for every period
 * that has no workouts. StatisticsQueryAction syncs workouts and queries them in ascending time
 * order, filtered by the requested range and activity types. It then passes the list to one of
 * three bucketing methods. Each method keeps the latest bucket; when a workout falls in a later
 * period, it uses the between helpers to add the skipped buckets before opening a new one. All the
 * date helpers use the default Calendar, so results follow the device time zone and locale.
 */
package app.data.tasks;

import com.drabedex.sportstracker.core.synchronize.SyncService;
import com.drabedex.sportstracker.data.statistic.StatisticDb;
import com.drabedex.sportstracker.data.statistic.StatisticEntryDb;
import com.drabedex.sportstracker.data.statistic.StatisticParams;
import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.sync.SyncTask;
import app.sync.task.TaskContext;
import app.sync.task.TaskProvider;
import app.workout.data.ActivityType;
import app.workout.export.BackupTask;
import app.workout.period.Period;

public class StatisticsActionFactory extends TaskProvider implements BackupTask {
  public StatisticsActionFactory(TaskContext taskContext) {
    super(taskContext);
  }

  /**
   * Returns zero only for the same calendar day. Otherwise it returns the year difference if the
   * years differ, else the month difference, else the day difference, so callers use it only to
   * tell zero from positive. For example, the 3rd of one month against the 28th of the previous
   * month gives 1.
   */
  public static int daysBetween(Date d1, Date d2) {
    Calendar c1 = Calendar.getInstance();
    c1.setTime(d1);

    Calendar c2 = Calendar.getInstance();
    c2.setTime(d2);

    if (c1.get(Calendar.YEAR) != c2.get(Calendar.YEAR)) {
      return c1.get(Calendar.YEAR) - c2.get(Calendar.YEAR);
    } else if (c1.get(Calendar.MONTH) != c2.get(Calendar.MONTH)) {
      return c1.get(Calendar.MONTH) - c2.get(Calendar.MONTH);
    } else {
      return c1.get(Calendar.DAY_OF_MONTH) - c2.get(Calendar.DAY_OF_MONTH);
    }
  }

  /**
   * Uses the same scheme at month level: the year difference when the years differ, else the month
   * difference. A November against the next year's February returns 1, not 3.
   */
  public static int monthsBetween(Date d1, Date d2) {
    Calendar c1 = Calendar.getInstance();
    c1.setTime(d1);

    Calendar c2 = Calendar.getInstance();
    c2.setTime(d2);

    if (c1.get(Calendar.YEAR) != c2.get(Calendar.YEAR)) {
      return c1.get(Calendar.YEAR) - c2.get(Calendar.YEAR);
    } else {
      return c1.get(Calendar.MONTH) - c2.get(Calendar.MONTH);
    }
  }

  /**
   * Returns zero when both dates fall in the same Monday-started week, else the year difference
   * when the years differ, else the WEEK_OF_YEAR difference, which follows the default locale's
   * week rules.
   */
  public static int weeksBetween(Date d1, Date d2) {
    Calendar c1 = Calendar.getInstance();
    c1.setTime(d1);

    Calendar c2 = Calendar.getInstance();
    c2.setTime(d2);

    if (startOfWeek(d1).equals(startOfWeek(d2))) {
      return 0;
    } else if (c1.get(Calendar.YEAR) != c2.get(Calendar.YEAR)) {
      return c1.get(Calendar.YEAR) - c2.get(Calendar.YEAR);
    } else {
      return c1.get(Calendar.WEEK_OF_YEAR) - c2.get(Calendar.WEEK_OF_YEAR);
    }
  }

  /**
   * Clears the time fields and sets the day to 1, so any instant in a month maps to midnight on
   * that month's first day.
   */
  public static Date startOfMonth(Date date) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    cal.set(Calendar.DAY_OF_MONTH, 1);
    return cal.getTime();
  }

  /**
   * Clears the time fields and sets the day of week to Monday within the calendar's current week,
   * so each instant of that week maps to one shared Date.
   */
  public static Date startOfWeek(Date date) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    cal.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
    return cal.getTime();
  }

  public static Date startOfDay(final Date date) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    return cal.getTime();
  }

  /**
   * Returns null when the params are null, when the view type is none of daily, weekly or monthly,
   * or when the query throws SQLException. An empty result gives a StatisticDb with no entries.
   */
  public static class StatisticsQueryAction extends SyncTask<StatisticParams, StatisticDb> {
    @Override
    public StatisticDb execute(StatisticParams statisticParams) {
      StatisticDb statisticDb = null;
      try {
        ((SyncService) service).syncClasses(WorkoutDb.class);

        QueryBuilder<WorkoutDb, Integer> queryBuilder = getSyncManager().getWorkoutsDao().queryBuilder();
        queryBuilder.orderBy("time", true);

        // Filters apply only for non-empty params. Time must lie between the range start and now
        // when the range has a start, and the activity type is restricted when not all types are
        // wanted.
        if (statisticParams != null && !statisticParams.isEmpty()) {
          Where<WorkoutDb, Integer> where = queryBuilder.where();
          Period dateRange = statisticParams.getDateRange();

          Date startDate = Period.getStartDate(dateRange);
          if (startDate != null) {
            where.between("time", startDate.getTime(), new Date().getTime());
          }

          if (!statisticParams.isAllActivityTypes()) {
            List<ActivityType> activityTypes = statisticParams.getActivityTypes();
            if (!activityTypes.isEmpty()) {
              // For any range other than Period.ALL, and() joins the activity clause to the time
              // clause added above.
              if (dateRange != Period.ALL) {
                where = where.and();
              }
              where.in("activityType", activityTypes);
            }
          }
        }

        List<WorkoutDb> query = queryBuilder.query();

        // The query runs even when the params are null; only at this point is null returned.
        if (statisticParams == null) {
          return statisticDb;
        }

        if (statisticParams.getViewType() == StatisticParams.ViewType.DAILY) {
          statisticDb = dailyStatistics(statisticParams, query);
        } else if (statisticParams.getViewType() == StatisticParams.ViewType.WEEKLY) {
          statisticDb = weeklyStatistics(statisticParams, query);
        } else if (statisticParams.getViewType() == StatisticParams.ViewType.MONTHLY) {
          statisticDb = monthlyStatistics(statisticParams, query);
        }
      } catch (SQLException e) {
        e.printStackTrace();
      }
      return statisticDb;
    }

    /**
     * Depends on the ascending time order, so each workout's month is never before the current
     * bucket's month.
     */
    public final StatisticDb monthlyStatistics(StatisticParams statisticParams, List<WorkoutDb> query) {
      StatisticDb statisticDb = new StatisticDb(statisticParams);
      StatisticEntryDb entry = null;

      for (WorkoutDb workout : query) {
        Date date = new Date(workout.getDate());

        if (entry == null) {
          entry = new StatisticEntryDb(startOfMonth(date));
          statisticDb.add(entry);
        } else {
          int months = monthsBetween(date, entry.getDate());
          if (months != 0) {
            Calendar c = Calendar.getInstance();
            c.setTime(entry.getDate());
            c.add(Calendar.MONTH, 1);
            // Worked trace: with a November bucket and a workout in the next February,
            // monthsBetween gives 1 and c starts at December, so December is added. Then January
            // also gives 1 and is added, and February gives 0, so the loop ends. A new February
            // bucket then takes the workout.
            while (monthsBetween(date, c.getTime()) > 0) {
              statisticDb.add(new StatisticEntryDb(startOfMonth(c.getTime())));
              c.add(Calendar.MONTH, 1);
            }

            entry = new StatisticEntryDb(startOfMonth(new Date(workout.getDate())));
            statisticDb.add(entry);
          }
        }

        // Every workout goes into the current bucket, whether that bucket was reused or just
        // opened.
        entry.addWorkout(workout);
      }
      return statisticDb;
    }

    /**
     * Follows the same steps as the monthly grouping at week level, with buckets keyed by
     * startOfWeek and gaps measured by weeksBetween.
     */
    public final StatisticDb weeklyStatistics(StatisticParams statisticParams, List<WorkoutDb> query) {
      StatisticDb statisticDb = new StatisticDb(statisticParams);
      StatisticEntryDb entry = null;

      for (WorkoutDb workout : query) {
        Date date = new Date(workout.getDate());
        if (entry == null) {
          entry = new StatisticEntryDb(startOfWeek(date));
          statisticDb.add(entry);
        } else {
          if (weeksBetween(date, entry.getDate()) != 0) {
            Calendar c = Calendar.getInstance();
            c.setTime(entry.getDate());
            c.add(Calendar.WEEK_OF_YEAR, 1);
            // Adds one empty bucket per skipped week. For example, a bucket in week 10 and a
            // workout in week 13 of the same year add buckets for weeks 11 and 12.
            while (weeksBetween(date, c.getTime()) > 0) {
              statisticDb.add(new StatisticEntryDb(startOfWeek(c.getTime())));
              c.add(Calendar.WEEK_OF_YEAR, 1);
            }

            entry = new StatisticEntryDb(startOfWeek(new Date(workout.getDate())));
            statisticDb.add(entry);
          }
        }

        entry.addWorkout(workout);
      }
      return statisticDb;
    }

    /**
     * Follows the same steps at day level, with buckets keyed by startOfDay.
     */
    public final StatisticDb dailyStatistics(StatisticParams statisticParams, List<WorkoutDb> query) {
      StatisticDb statisticDb = new StatisticDb(statisticParams);
      StatisticEntryDb entry = null;

      for (WorkoutDb workout : query) {
        Date date = new Date(workout.getDate());

        if (entry == null) {
          entry = new StatisticEntryDb(startOfDay(date));
          statisticDb.add(entry);
        } else {
          if (daysBetween(date, entry.getDate()) != 0) {
            Calendar c = Calendar.getInstance();
            c.setTime(entry.getDate());
            c.add(Calendar.DAY_OF_MONTH, 1);
            // Worked trace: with a bucket on the 30th of a 31-day month and a workout on the 2nd
            // of the next month, c is the 31st (month difference 1, added), then the 1st (day
            // difference 1, added), then the 2nd gives 0. Buckets for the 31st and the 1st stay
            // empty.
            while (daysBetween(date, c.getTime()) > 0) {
              statisticDb.add(new StatisticEntryDb(startOfDay(c.getTime())));
              c.add(Calendar.DAY_OF_MONTH, 1);
            }

            entry = new StatisticEntryDb(startOfDay(new Date(workout.getDate())));
            statisticDb.add(entry);
          }
        }

        entry.addWorkout(workout);
      }
      return statisticDb;
    }
  }
}
