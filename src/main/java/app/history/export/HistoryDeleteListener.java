package app.history.export;

import android.widget.Toast;

import app.export.ExportDialogFragment;
import app.permissions.PermissionGroup;
import app.permissions.PermissionListener;
import app.strings.StringIds;

import com.drabedex.sportstracker.data.history.WorkoutInfoDb;
import com.drabedex.sportstracker.fragments.history.list.WorkoutHistoryListFragment;
import com.drabedex.utils.system.android.fragment.dialog.DialogManagerImpl;

/**
 * Permission callback that, once granted, opens the filter dialog with every workout currently in
 * the history list preselected.
 */
public class HistoryDeleteListener implements PermissionListener.PermissionResultCallback {
  public final WorkoutHistoryListFragment fragment;

  public HistoryDeleteListener(WorkoutHistoryListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onPermissionResult(PermissionGroup permissionGroup, boolean isSuccess) {
    if (isSuccess) {
      // The selection starts empty. Workouts are added by id, so the dialog opens with all of them
      // selected.
      ExportDialogFragment.ExportSelectionState initialState = new ExportDialogFragment.ExportSelectionState();

      for (WorkoutInfoDb workoutInfoDb : fragment.workoutsHistory.getWorkouts()) {
        initialState.selectedIds.add(workoutInfoDb.getId());
      }

      fragment.filterDialog.show(initialState);
    } else {
      // Denied permission shows a short message and opens no dialog.
      fragment.showMessage(fragment.getContextHelper().getString(StringIds.bt_ycpalc_wkrri), Toast.LENGTH_SHORT);
    }
  }
}
