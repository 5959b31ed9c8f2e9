/*
 * Result listener for the history list: the result is read as a Boolean, and only true triggers
 * loadHistory with the fragment's current historyParams; false changes nothing.
 */
package app.history.export;

import com.drabedex.sportstracker.fragments.history.list.WorkoutHistoryListFragment;

import app.common.dialog.FragmentKey;
import app.fragments.ResultListener;

public class ReloadAfterSaveListener implements ResultListener {
  public final WorkoutHistoryListFragment fragment;

  public ReloadAfterSaveListener(WorkoutHistoryListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onResult(FragmentKey fragmentKey, Object result) {
    Boolean backupData = (Boolean) result;
    if(backupData) {
      fragment.loadHistory(fragment.historyParams);
    }
  }
}
