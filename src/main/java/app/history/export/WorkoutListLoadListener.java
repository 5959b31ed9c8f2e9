/*
 * Task callback for the activity-type load. It stores the returned types in the fragment's
 * pendingCategories, then hands the same list to setCategoryItems.
 */
package app.history.export;

import android.content.Context;

import app.common.task.EmptyTask;
import app.lifecycle.TaskTracker;
import app.tracker.util.PurchaseCallback;
import app.workout.data.ActivityType;

import com.drabedex.sportstracker.fragments.history.list.WorkoutHistoryListFragment;

import java.util.List;

public class WorkoutListLoadListener extends PurchaseCallback<EmptyTask, List<ActivityType>> {
  public final WorkoutHistoryListFragment fragment;

  public WorkoutListLoadListener(WorkoutHistoryListFragment owner, Context context, TaskTracker taskTracker) {
    super(context, taskTracker);
    this.fragment = owner;
  }

  @Override
  public void onResult2(EmptyTask request, List<ActivityType> categories) {
    fragment.pendingCategories = categories;
    fragment.setCategoryItems(categories);
  }
}
