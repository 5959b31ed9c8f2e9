/*
 * Handles the delete confirmation dialog for a history row. When it is confirmed, it takes the
 * WorkoutInfoDb that the row's delete button stored as the dialog's data and passes it to
 * WorkoutHistoryListFragment.deleteWorkout. Any other answer does nothing.
 */
package app.history.export;

import com.drabedex.sportstracker.data.history.WorkoutInfoDb;
import com.drabedex.sportstracker.fragments.history.list.WorkoutHistoryListFragment;
import com.drabedex.utils.system.android.fragment.dialog.MessageDialog;

import app.common.dialog.DialogCallback;
import app.common.dialog.DialogResult;

public class WorkoutDeleteListener implements DialogCallback {
  public final WorkoutHistoryListFragment fragment;

  public WorkoutDeleteListener(WorkoutHistoryListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onDialogResult(Object data, Object result) {
    MessageDialog.Params dialogParams = (MessageDialog.Params) data;
    DialogResult dialogResult = (DialogResult) result;
    if(dialogResult.isConfirmed()) {
      WorkoutInfoDb workout = (WorkoutInfoDb) dialogParams.getData();
      WorkoutHistoryListFragment.deleteWorkout(fragment, workout);
    }
  }
}
