package app.data.tasks;

import app.common.task.EmptyTask;
import app.sync.SyncTask;
import app.sync.task.TaskContext;
import app.sync.task.TaskProvider;
import app.workout.export.Listener;

import com.drabedex.sportstracker.core.synchronize.SyncService;

public class ScheduleSyncFactory extends TaskProvider implements Listener {
  public ScheduleSyncFactory(TaskContext taskContext) {
    super(taskContext);
  }

  /**
   * Runs a full Drive sync and tells whether it ran. The service must be a SyncService or the
   * cast fails.
   */
  public static class SyncDataQueryAction extends SyncTask<EmptyTask, Boolean> {
    @Override
    public Boolean execute(EmptyTask request) {
      return ((SyncService) service).getSyncManager().runFullSync();
    }
  }
}
