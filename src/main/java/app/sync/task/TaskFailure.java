/*
 * Carries a failed request's key and exception to deliverError, which routes it by the key.
 */
package app.sync.task;

import app.task.service.Task2;

public class TaskFailure<Param, Result> {
    public TaskKey key;
    public Exception exception;

    public TaskFailure(TaskRequest<Param, Result> request, Exception exception) {
        super();
        this.key = request.key;
        Class<? extends Task2<Param, Result, ?>> workerClass = request.workerClass;
        Param param = request.param;
        this.exception = exception;
    }
}
