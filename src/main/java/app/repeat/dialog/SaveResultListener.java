/*
 * Finishes a schedule save once the background create action reports back. It schedules the next
 * reminder, logs an analytics event and passes the stored schedule back through the fragment's
 * sendResult.
 */
package app.repeat.dialog;

import app.util.AppUtils;

import app.lifecycle.TaskTracker;
import app.common.task.listener.AbstractTaskListener;

import com.drabedex.sportstracker.data.schedule.ScheduleDb;

public class SaveResultListener extends AbstractTaskListener<ScheduleDb, Boolean>
{
  public final ScheduleAddFragment.SaveScheduleTask task;

  public SaveResultListener(ScheduleAddFragment.SaveScheduleTask task, TaskTracker tracker)
  {
    // The tracker passed in is the fragment's progress layout.
    super(tracker);
    this.task = task;
  }

  @Override
  public void handleResult(ScheduleDb result, Boolean success)
  {
    AppUtils.scheduleNextReminder(task.getFragment().getContext());
    task.getFragment().getContextHelper().getAdsHelper().logEvent("schedule", "Add");
    task.getFragment().sendResult(result);
  }
}
