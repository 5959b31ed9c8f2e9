/*
 * Returns the single handle per task class for a TaskContext, creating and registering it on the
 * first request. The key comes from the context's instanceId and the class, so repeated calls
 * share one handle.
 */
package app.sync.task;

import app.task.service.Task2;

public class TaskProvider {
    public TaskContext<?, ?> engine;

    public TaskProvider(TaskContext engine) {
        this.engine = engine;
    }

    public <P, R> Cancellable<P, R> getOrCreateTask(Class<? extends Task2<P, R, ?>> taskClass) {
        TaskKey                    key  = new TaskKey(engine.instanceId, taskClass);
        Cancellable<P, R> task = engine.getTask(key);
        if (task == null) {
            task = engine.new CancellableTask<P, R>(key, taskClass);
            engine.putTask(key, task);
        }
        return task;
    }

}
