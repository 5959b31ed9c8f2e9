/*
 * Receives the storage permission result asked for in SplitTimesHost.requestStorage. When it is
 * granted, the fragment's export dialog opens for the current workout's id; otherwise the same
 * short failure message the export dialog uses is shown.
 */
package app.history.details;

import android.widget.Toast;

import app.export.ExportDialogFragment;
import app.permissions.PermissionGroup;
import app.permissions.PermissionListener;
import app.strings.StringIds;

public class StorageCallback implements PermissionListener.PermissionResultCallback {
    public final SplitTimesHost fragment;

    public StorageCallback(SplitTimesHost fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPermissionResult(PermissionGroup overlay, boolean granted) {
        if (granted) {
            // fragment.workout must be set here; the export item that starts this request is
            // visible only when it is.
            fragment.shareResults.show(new ExportDialogFragment.ExportSelectionState(
                        fragment.workout.getId()));
        } else {
            fragment.showMessage(fragment.getContextHelper()
                                         .getString(StringIds.bt_ycpalc_wkrri),
                                 Toast.LENGTH_SHORT);
        }
    }
}
