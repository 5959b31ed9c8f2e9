/*
 * Wraps a task's lifecycle events for a TaskTracker. onStart begins tracking, adding a message
 * while SyncManager.isSyncing is true. onUpdate, onResult and onError each finish tracking, and
 * only onUpdate and onResult forward their values to the abstract onResult2.
 */
package app.tracker.util;

import android.content.Context;

import app.core.common.resources.text.holder.AppSettings;
import app.core.common.resources.text.holder.ContextHolder;
import app.common.task.TaskListener;
import app.lifecycle.TaskTracker;
import app.strings.StringIds;
import app.sync.drive.SyncManager;
import app.sync.task.Cancellable;

public abstract class PurchaseCallback<P, T> implements TaskListener.TaskEventListener<P, T> {

  public TaskTracker taskRunner;
  public Context context;

  public PurchaseCallback(Context context, TaskTracker taskRunner) {
    this.context = context;
    this.taskRunner = taskRunner;
  }

  @Override
  public void onUpdate(Cancellable task, P object1, T object2) {
    // The task is finished before the subclass runs, so it is untracked even if onResult2 throws.
    taskRunner.finishTask(task);
    onResult2(object1, object2);
  }

  /**
   * Errors untrack the task; onResult2 is not called.
   */
  @Override
  public void onError(Cancellable task, Exception exception) {
    taskRunner.finishTask(task);
  }

  @Override
  public void onResult(P object, T object2) {
    // onResult receives no task, so this listener itself is passed as the one to finish.
    taskRunner.finishTask(this);
    onResult2(object, object2);
  }

  @Override
  public void onStart(Cancellable task) {
    if (SyncManager.isSyncing) {
      ContextHolder model = AppSettings.getInstance();
      taskRunner.startTask(task, model.getStringResolver().getString(StringIds.bt_mjtfcwkkBafbuy_zitgxy_hjbvh_fxrvy_skhlmfz, context));
    } else {
      taskRunner.startTask(task);
    }
  }

  public abstract void onResult2(P object, T object2);
}
