/*
 * What start sends toward the service: the task key, the worker class to run, and the single
 * parameter, which may be null.
 */
package app.sync.task;

import app.task.service.Task2;

public class TaskRequest<Param, Result> {
    public TaskKey key;
    public Param                                    param;
    public Class<? extends Task2<Param, Result, ?>> workerClass;

    public TaskRequest(TaskKey key, Class<? extends Task2<Param, Result, ?>> workerClass, Param param) {
        this.key = key;
        this.workerClass = workerClass;
        this.param = param;
    }
}
