/*
 * Reports the outcome of an export on the history list. A BackupSet that is non-null and
 * isLastSelected yields a message ending with its directory, passed through shortenPath with a
 * limit of 50. Anything else, including a null result, yields the other fixed message.
 */
package app.history.export;

import com.drabedex.sportstracker.fragments.history.list.WorkoutHistoryListFragment;

import app.backup.BackupSet;
import app.common.dialog.DialogCallback;
import app.export.ExportDialogFragment;
import app.strings.StringIds;
import app.util.AppUtils;

public class ExportResultListener implements DialogCallback {
  public final WorkoutHistoryListFragment fragment;

  public ExportResultListener(WorkoutHistoryListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onDialogResult(Object data, Object result) {
    ExportDialogFragment.ExportSelectionState request = (ExportDialogFragment.ExportSelectionState) data;
    BackupSet backup = (BackupSet) result;
    if(backup != null && backup.isLastSelected()) {
      fragment.showMessage(fragment.getContextHelper().getString(StringIds.bt_ycpalc_kncfvsb) + ": " + AppUtils.shortenPath(backup.directory, 50), 0);
    } else {
      fragment.showMessageRes(StringIds.bt_ycpalc_wkrri);
    }
  }
}
