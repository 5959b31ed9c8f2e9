/*
 * Runnable posted by attachListener that hands any stored result and any stored failure for one
 * key to the task, removing each after delivery. Both can be delivered in one run, the result
 * first.
 */
package app.sync.task;

import app.common.task.TaskListener;

public class TaskDelivery implements Runnable {

    public final TaskContext.CancellableTask pendingTask;
    public final TaskKey             key;
    public final TaskContext         manager;

    public TaskDelivery(TaskContext manager,
                        TaskKey key, TaskContext.CancellableTask pendingTask) {
        this.manager = manager;
        this.key = key;
        this.pendingTask = pendingTask;
    }

    @Override
    public void run() {
            // The emptiness check skips the locked lookup when nothing at all is stored.
            if(!manager.results.isEmpty()) {
                //deliver previously returned result
                TaskResponse response = manager.getResult(key);
                if (response != null) {
                    pendingTask.deliver(response.param, response.result);
                    manager.removeResult(key);
                }
            }

        if(!manager.failures.isEmpty()) {
                //deliver previously returned failure
            TaskFailure failure = manager.getFailure(key);
            if (failure != null) {
                // Mirrors deliverError: running is cleared, and only a TaskEventListener receives
                // the exception.
                pendingTask.running = false;
                TaskListener.ResultListener listener = pendingTask.listener;
                if (listener != null && listener instanceof TaskListener.TaskEventListener) {
                    ((TaskListener.TaskEventListener) listener).onError(pendingTask, failure.exception);
                }
                manager.removeFailure(key);
            }
        }
    }
}
