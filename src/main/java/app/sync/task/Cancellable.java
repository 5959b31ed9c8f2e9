/*
 * Names the task listeners that TaskContext tracks as cancellable tasks.
 */
package app.sync.task;

import app.common.task.TaskListener;

public interface Cancellable<Param, Result> extends TaskListener<Param, Result> {

}
