/*
 * Saves, lists and creates workout schedules. Each action is a SyncTask that first asks the
 * SyncService to sync the schedule class, then works on the tracker database's schedule, entry and
 * goal DAOs. Writes go through this package's small Callable tasks inside callBatchTasks. Each
 * saved or removed schedule is queued with the SyncService for upload or delete. The service field
 * must be a SyncService for the casts to succeed.
 */
package app.data.tasks;

import com.drabedex.sportstracker.core.synchronize.SyncService;
import com.drabedex.sportstracker.data.schedule.ScheduleDb;
import com.drabedex.sportstracker.data.schedule.ScheduleEntryDb;
import com.drabedex.sportstracker.data.workout.GoalDefinitionDb;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.Collection;
import java.util.List;

import app.common.task.EmptyTask;
import app.db.TrackerDatabase;
import app.sync.SyncTask;
import app.sync.task.TaskContext;
import app.sync.task.TaskProvider;
import app.workout.export.ScheduleBackup;

public class ScheduleActionFactory extends TaskProvider implements ScheduleBackup {
  public ScheduleActionFactory(TaskContext taskContext) {
    super(taskContext);
  }

  /**
   * Returns true after it saves every schedule in the request, deletes the listed entries and any
   * schedule left with no entries, and forces a schedule sync. Any exception is printed and gives
   * false, and writes made before it are not rolled back here.
   */
  public static class ScheduleUpdateAction extends SyncTask<ScheduleData, Boolean> {
    @Override
    public Boolean execute(ScheduleData scheduleData) {
      try {
        ((SyncService) this.service).syncClasses(ScheduleDb.class);

        for (ScheduleDb schedule : scheduleData.schedules) {

          //noinspection ConstantConditions
          final TrackerDatabase sm = getSyncManager();

          Collection<ScheduleEntryDb> entries = schedule.getScheduleEntries();
          {
            RuntimeExceptionDao<ScheduleDb, Integer> dao = sm.getScheduleDao();

            // The modification time is stamped before createOrUpdate so the stored row carries it.
            schedule.setModificationDateOnNow();
            dao.createOrUpdate(schedule);

            RuntimeExceptionDao<ScheduleEntryDb, Integer> d = sm.getScheduleEntryDao();
            d.callBatchTasks(new ScheduleEntryUpsertTask(entries, d));
          }

          ((SyncService) service).queueUpload(schedule);
        }

        // Pruning runs only when entries were removed. After the batch delete, every stored
        // schedule whose entry collection is now empty is deleted and queued for remote delete,
        // including schedules that were not in this request.
        if(!scheduleData.entries.isEmpty()){
          RuntimeExceptionDao<ScheduleEntryDb, Integer> dao = getSyncManager().getScheduleEntryDao();
          dao.callBatchTasks(new ScheduleEntryDeleteTask(this,scheduleData,dao));

          RuntimeExceptionDao<ScheduleDb, Integer> dao2 = getSyncManager().getScheduleDao();
          List<ScheduleDb> l = dao2.queryForAll();
          for(ScheduleDb s:l){
            if(s.getScheduleEntries().isEmpty()){
              dao2.delete(s);
              ((SyncService)service).queueDelete(s);
            }
          }
        }

        ((SyncService) service).forceSyncClasses(ScheduleDb.class);

        return true;
      } catch (Exception e) {
        e.printStackTrace();
        return false;
      }
    }
  }

  public static class ScheduleListQueryAction extends SyncTask<EmptyTask, List<ScheduleDb>> {
    @Override
    public List<ScheduleDb> execute(EmptyTask emptyTask) {
      //noinspection ConstantConditions
      ((SyncService) service).syncClasses(ScheduleDb.class);
      return getSyncManager().getScheduleDao().queryForAll();
    }
  }

  /**
   * Creates the schedule row first, then its goals and its entries in two separate batches, and
   * finally queues the schedule for upload. It returns true; a RuntimeException from a DAO call is
   * not caught here.
   */
  public static class ScheduleCreateAction extends SyncTask<ScheduleDb, Boolean> {
    @Override
    public Boolean execute(ScheduleDb scheduleDb) {
      //noinspection ConstantConditions
      ((SyncService) service).syncClasses(ScheduleDb.class);

      RuntimeExceptionDao<ScheduleDb, Integer> dao = getSyncManager().getScheduleDao();
      scheduleDb.setCreationDateOnNow();
      dao.create(scheduleDb);

      {
        RuntimeExceptionDao<GoalDefinitionDb, Integer> d = getSyncManager().getWorkoutGoalsDao();
        d.callBatchTasks(new GoalInsertTask(this, scheduleDb, d));
      }

      {
        RuntimeExceptionDao<ScheduleEntryDb, Integer> d = getSyncManager().getScheduleEntryDao();
        Collection<ScheduleEntryDb> entries = scheduleDb.getScheduleEntries();
        d.callBatchTasks(new ScheduleEntryInsertTask(this,entries,d));
      }

      ((SyncService) service).queueUpload(scheduleDb);

      return true;
    }
  }
}
