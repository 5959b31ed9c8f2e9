/*
 * Base task listener that reports start and update events to a TaskTracker and passes update
 * payloads to the subclass's handleResult; onError and onResult do nothing.
 */
package app.common.task.listener;

import app.common.task.TaskListener;
import app.lifecycle.TaskTracker;
import app.sync.task.Cancellable;

public abstract class AbstractTaskListener<P, T> implements TaskListener.TaskEventListener<P, T>
{
	public TaskTracker tracker;

	public AbstractTaskListener(TaskTracker tracker)
	{
		this.tracker = tracker;
	}

	/**
	 * finishTask runs before handleResult, so the tracker is told even when handleResult throws.
	 */
	@Override
	public void onUpdate(Cancellable baseTask, P plat, T prog)
	{
		tracker.finishTask(baseTask);
		handleResult(plat, prog);
	}

	@Override
	public void onStart(Cancellable baseTask)
	{
		tracker.startTask(baseTask);
	}

	@Override
	public void onError(Cancellable baseTask, Exception e)
	{

	}

	@Override
	public void onResult(P params, T result)
	{

	}

	public abstract void handleResult(P params, T result);
}
