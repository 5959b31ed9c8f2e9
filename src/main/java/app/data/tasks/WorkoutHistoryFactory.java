/*
 * Answers workout history requests from the workout tables. It provides a newest-first list
 * grouped by calendar day with distance and duration totals, totals for a period, the activity
 * types present, and deletion of one workout with its dependent rows. Each action is a SyncTask
 * whose service field is cast to SyncService, and the stats action also casts it to an Android
 * Context. Only the history query syncs the workout class before reading. Deletion queues the
 * removed workout with the SyncService so that the delete is also synced.
 */
package app.data.tasks;

import android.content.Context;
import android.preference.PreferenceManager;

import com.drabedex.sportstracker.core.synchronize.SyncService;
import com.drabedex.sportstracker.data.StLog;
import com.drabedex.sportstracker.data.history.HistoryParams;
import com.drabedex.sportstracker.data.history.WorkoutsHistoryDay;
import com.drabedex.sportstracker.data.history.WorkoutsHistoryDb;
import com.drabedex.sportstracker.data.history.WorkoutsHistoryStatsDb;
import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.data.workout.WorkoutGoalResultDb;
import com.drabedex.sportstracker.data.workout.WorkoutLocationDb;
import com.drabedex.sportstracker.data.workout.WorkoutPhotoDb;
import com.drabedex.sportstracker.data.workout.WorkoutStageDb;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import app.common.task.EmptyTask;
import app.sync.SyncTask;
import app.sync.task.Cancellable;
import app.sync.task.TaskContext;
import app.sync.task.TaskProvider;
import app.workout.data.ActivityType;
import app.workout.export.WorkoutHistory;
import app.workout.period.Period;

/**
 * Tasks for retrieving workouts history.
 */
public class WorkoutHistoryFactory extends TaskProvider implements WorkoutHistory {
  public WorkoutHistoryFactory(TaskContext taskContext) {
    super(taskContext);
  }

  /**
   * Retrieves query for all activity types, that appear in database.
   */
  public Cancellable<EmptyTask, List<ActivityType>> activityTypesQuery() {
    return getOrCreateTask(ActivityTypesQueryAction.class);
  }

  //Workouts history query
  public static class WorkoutHistoryQueryAction extends SyncTask<HistoryParams, WorkoutsHistoryDb> {


    /**
     * Null or empty params return every workout. Otherwise the time and activity filters narrow
     * the query, and the result is grouped into calendar days with running totals.
     */
    @Override
    public WorkoutsHistoryDb execute(HistoryParams historyParams) throws SQLException {
      {
        ((SyncService) service).syncClasses(WorkoutDb.class);
        QueryBuilder<WorkoutDb, Integer> builder = getSyncManager().getWorkoutsDao().queryBuilder();
        // Newest first, so the workouts of one calendar day sit next to each other and each day
        // group is opened only once.
        builder.orderBy("time", false);

        if (historyParams != null && !historyParams.isEmpty()) {
          Where<WorkoutDb, Integer> where = null;
          Period dateRange = historyParams.getDateRange();
          Date startDate = Period.getStartDate(dateRange);

          if (startDate != null) {
            Date now = new Date();
            where = builder.where();
            where.between("time", startDate.getTime(), now.getTime());
          }

          // The activity clause is added only when types are restricted and the list is non-empty;
          // an empty list means no activity filter.
          if (!historyParams.isAllActivityTypes()) {
            List<ActivityType> activityTypes = historyParams.getActivityTypes();
            if (!activityTypes.isEmpty()) {
              // The and() joins the time clause when one was added.
              if (where != null) {
                where = where.and();
              } else {
                where = builder.where();
              }
              where.in("activityType", activityTypes);
            }
          }
        }

        List<WorkoutDb> query = builder.query();
        // The totals sum every returned workout, across all day groups.
        float totalDistance = 0;
        long totalDuration = 0;
        List<WorkoutsHistoryDay> workouts = new ArrayList<>();

        WorkoutsHistoryDay last = null;
        for (WorkoutDb workout : query) {
          totalDistance += workout.getDistanceMeters();
          totalDuration += workout.getDurationMillis();

          // a new day group starts unless the workout falls on the same calendar day as the last group
          boolean sameDay = false;
          if (last != null) {
            Calendar workoutDay = Calendar.getInstance();
            workoutDay.setTimeInMillis(workout.getDate());
            Calendar lastDay = Calendar.getInstance();
            lastDay.setTimeInMillis(last.getDate());
            int difference;
            // Uses the same year, then month, then day comparison as
            // StatisticsActionFactory.daysBetween; only a zero result matters here.
            if (workoutDay.get(Calendar.YEAR) != lastDay.get(Calendar.YEAR)) {
              difference = workoutDay.get(Calendar.YEAR) - lastDay.get(Calendar.YEAR);
            } else if (workoutDay.get(Calendar.MONTH) != lastDay.get(Calendar.MONTH)) {
              difference = workoutDay.get(Calendar.MONTH) - lastDay.get(Calendar.MONTH);
            } else {
              difference = workoutDay.get(Calendar.DAY_OF_MONTH) - lastDay.get(Calendar.DAY_OF_MONTH);
            }
            sameDay = difference == 0;
          }

          if (!sameDay) {
            // The group takes this workout's time, which is the newest of that day given the
            // descending order.
            last = new WorkoutsHistoryDay(workout.getDate());
            workouts.add(last);
          }

          last.addWorkout(workout);
        }

        // historyParams is passed through unchanged, so it may be null here.
        return new WorkoutsHistoryDb(workouts, totalDistance, totalDuration, historyParams);
      }
    }
  }


  // Delete workout query
  public static class WorkoutDeleteAction extends SyncTask<Integer, Boolean> {

    /**
     * Returns true whether or not the id matched a workout. Dependents are deleted in order: each
     * stage's locations in a batch and then the stage, then photos, then goal results, and finally
     * the workout row and its queued remote delete. Null or empty collections are skipped.
     */
    @Override
    public Boolean execute(Integer workoutId) {
      RuntimeExceptionDao<WorkoutDb, Integer> workoutsDao = getSyncManager().getWorkoutsDao();
      final WorkoutDb workout = workoutsDao.queryForId(workoutId);
      if (workout != null) {
        Collection<WorkoutStageDb> stages = workout.getStages();
        if (stages != null && !stages.isEmpty()) {
          RuntimeExceptionDao<WorkoutStageDb, Integer> stagesDao = getSyncManager().getStagesDao();
          for (WorkoutStageDb stage : stages) {
            // Each stage's locations are deleted in their own batch before the stage row itself.
            final RuntimeExceptionDao<WorkoutLocationDb, Integer> o = getSyncManager().getWorkoutLocationDao();
            o.callBatchTasks(new WorkoutLocationDeleteTask(this,stage.getLocationsList(),o));
            stagesDao.delete(stage);
          }
        }

        Collection<WorkoutPhotoDb> photos = workout.getPhotos();
        if (photos != null && !photos.isEmpty()) {
          RuntimeExceptionDao<WorkoutPhotoDb, Integer> photosDao = getSyncManager().getWorkoutPhotoDao();
          for (WorkoutPhotoDb photo : photos) {
            photosDao.delete(photo);
          }
        }

        Collection<WorkoutGoalResultDb> goalResults = workout.getGoalResults();
        if (goalResults != null && !goalResults.isEmpty()) {
          RuntimeExceptionDao<WorkoutGoalResultDb, Integer> depositDao = getSyncManager().getWorkoutGoalResultDao();
          for (WorkoutGoalResultDb goalResult : goalResults) {
            depositDao.delete(goalResult);
          }
        }

        // The workout row is deleted only after its stages, photos and goal results are gone.
        workoutsDao.delete(workout);
        ((SyncService) service).queueDelete(workout);
      }
      return true;
    }
  }

  //Get workouts stats
  public static class WorkoutStatsQueryAction extends SyncTask<Period, WorkoutsHistoryStatsDb> {
    /**
     * Totals cover workouts from the range start up to now, or all workouts when the range has no
     * start date; the count is the number of matched workouts.
     */
    @Override
    public WorkoutsHistoryStatsDb execute(Period dateRange) throws SQLException {
      WorkoutsHistoryStatsDb statsDb;

      RuntimeExceptionDao<WorkoutDb, Integer> workoutsDao = getSyncManager().getWorkoutsDao();
      QueryBuilder<WorkoutDb, Integer> builder = workoutsDao.queryBuilder();
      builder.orderBy("time", false);

      Date startDate = Period.getStartDate(dateRange);
      if (startDate != null) {
        Where<WorkoutDb, Integer> where = builder.where();
        Date now = new Date();
        where.between("time", startDate.getTime(), now.getTime());
      }
      List<WorkoutDb> query = builder.query();

      long totalDuration = 0;
      // Each float distance is summed into a double.
      double totalDistance = 0;

      for (WorkoutDb workout : query) {
        float distance = workout.getDistanceMeters();

        totalDistance += distance;
        totalDuration += workout.getDurationMillis();
      }
      statsDb = new WorkoutsHistoryStatsDb(totalDistance, totalDuration, query.size());

      // The service must be an Android Context. Preference write failures are printed and do not
      // change the returned stats.
      Context context = (Context) service;
      try {
        // TOTAL_ACTIVITIES stores the count of all workout rows regardless of range, while
        // LAST_MONTH_ACTIVITIES below stores the size of this range query.
        long countOf = workoutsDao.countOf();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("TOTAL_ACTIVITIES", countOf).apply();
      } catch (Exception e) {
        e.printStackTrace();
      }

      Context context2 = (Context) service;
      try {
        long countOf = query.size();
        PreferenceManager.getDefaultSharedPreferences(context2).edit().putLong("LAST_MONTH_ACTIVITIES", countOf).apply();
      } catch (Exception e) {
        e.printStackTrace();
      }

      return statsDb;
    }
  }

  public static class ActivityTypesQueryAction extends SyncTask<EmptyTask, List<ActivityType>> {
    @Override
    public List<ActivityType> execute(EmptyTask emptyTask) {
      // Reads the distinct type names with raw SQL and maps each through valueOf. A name that is
      // not an enum constant throws; the error is logged and the loop stops, keeping the types
      // read before it.
      List<ActivityType> activityTypes = new ArrayList<>();
      try {
        RuntimeExceptionDao<WorkoutDb, Integer> workoutsDao = getSyncManager().getWorkoutsDao();
        GenericRawResults<String[]> results = workoutsDao.queryRaw("SELECT DISTINCT activityType FROM workouts");

        for (String[] row : results.getResults()) {
          activityTypes.add(ActivityType.valueOf(row[0]));
        }
      } catch (Exception e) {
        StLog.error(e);
      }

      // When no type was found, every enum value is returned as a fixed-size list from
      // Arrays.asList, so callers cannot add to it or remove from it.
      if (activityTypes.isEmpty()) {
        activityTypes = Arrays.asList(ActivityType.values());
      }

      return activityTypes;
    }
  }
}
