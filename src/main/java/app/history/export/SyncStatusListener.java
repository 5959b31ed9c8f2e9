/*
 * Task callback for an Integer request with a Boolean result. It sets the history fragment's title
 * to one of two strings, chosen by that Boolean, and then reloads the history list.
 */
package app.history.export;

import android.content.Context;

import app.lifecycle.TaskTracker;
import app.strings.StringIds;
import app.tracker.util.PurchaseCallback;

import com.drabedex.sportstracker.fragments.history.list.WorkoutHistoryListFragment;

public class SyncStatusListener extends PurchaseCallback<Integer, Boolean> {
  public final WorkoutHistoryListFragment fragment;

  public SyncStatusListener(WorkoutHistoryListFragment fragment, Context context, TaskTracker taskTracker) {
    super(context, taskTracker);
    this.fragment = fragment;
  }

  @Override
  public void onResult2(Integer request, Boolean received) {
    // Results that arrive after the fragment is no longer active are dropped, so neither the title
    // nor the list is touched.
    if(!fragment.isActive()) {
      return;
    }

    String title = received
            ? fragment.getContextHelper().getString(StringIds.bt_qtrwidxHbswfrh_wyqefymWgkkrltMelmfgq)
            : fragment.getContextHelper().getString(StringIds.bt_qtrwidxHbswfrh_giDexycivWoubodtMyxsman);

    fragment.setTitle2(title);
    fragment.loadHistory(fragment.historyParams);
  }
}
