/*
 * Outcome of a finished request. It copies the key and parameter so that TaskContext can route the
 * result to the listener under that key and return the parameter with it.
 */
package app.sync.task;

import app.task.service.Task2;

public class TaskResponse<Param, Result> {
    public TaskKey key;
    public Param                                    param;
    public Result result;

    public TaskResponse(TaskRequest<Param, Result> request, Result result) {
        super();
        this.key = request.key;
        Class<? extends Task2<Param, Result, ?>> workerClass = request.workerClass;
        this.param = request.param;
        this.result = result;
    }

}
