package app.common.task;

import app.sync.task.Cancellable;

public interface TaskListener<Param, Result>
{
	TaskListener<Param, Result> start(Param... parameters);
	TaskListener<Param, Result> attachListener(ResultListener<Param, Result> listener);
	void cancel();

	public static interface ResultListener<P, T>
	{
		public void onResult(P params, T result);
	}

	/**
	 * Adds start, result and error callbacks, each given the task that raised it.
	 */
	public static interface TaskEventListener<P, T> extends ResultListener<P, T>
	{
		void onUpdate(Cancellable task, P params, T result);
		void onStart(Cancellable task);
		void onError(Cancellable task, Exception e);
	}
}
