/*
 * Reloads the history list with its existing historyParams when a returned result is Boolean true;
 * a false result leaves the list as it is.
 */
package app.history.export;

import com.drabedex.sportstracker.fragments.history.list.WorkoutHistoryListFragment;

import app.common.dialog.FragmentKey;
import app.fragments.ResultListener;

public class ToggleRefreshListener implements ResultListener {
  public final WorkoutHistoryListFragment fragment;

  public ToggleRefreshListener(WorkoutHistoryListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onResult(FragmentKey fragmentKey, Object result) {
    Boolean changed = (Boolean) result;
    if(changed) {
      fragment.loadHistory(fragment.historyParams);
    }
  }
}
