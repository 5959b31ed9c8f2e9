/*
 * Result listener that reloads the history list with its current params when the returned result
 * is Boolean true, and leaves the list untouched when it is false.
 */
package app.history.export;

import com.drabedex.sportstracker.fragments.history.list.WorkoutHistoryListFragment;

import app.common.dialog.FragmentKey;
import app.fragments.ResultListener;

public class ReloadAfterChangeListener implements ResultListener {
  public final WorkoutHistoryListFragment fragment;

  public ReloadAfterChangeListener(WorkoutHistoryListFragment fragment) {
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
