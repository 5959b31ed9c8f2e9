/*
 * Permission callback that, once permission is granted, shows a spinner dialog and then starts the
 * fragment's googleDriveExportTask; a denial does nothing.
 */
package app.settings2;

import android.app.ProgressDialog;

import app.common.task.EmptyTask;
import app.permissions.PermissionGroup;
import app.permissions.PermissionListener;
import app.strings.StringIds;
import app.sync.task.TaskContext;

public class BackupStartListener implements PermissionListener.PermissionResultCallback {
    public final SettingsBackupFragment fragment;

    public BackupStartListener(SettingsBackupFragment f) {
        fragment = f;
    }

    @Override
    public void onPermissionResult(PermissionGroup group, boolean granted) {
        if (granted) {
            // The dialog is stored in fragment.progressDialog, replacing any earlier one there.
            // setCancelable(false) keeps back presses and outside taps from closing it, so only
            // code can dismiss it, as BackupTaskListener does with the dialog it is given.
            fragment.progressDialog = new ProgressDialog(fragment.getActivity());
            fragment.progressDialog.setMessage(fragment.getContextHelper().getString(StringIds.lx_mjtfcwkk_bdtkdp_ljsfiamfz_ofcjlSntrman));
            // Indeterminate, because the task reports no progress amount to the dialog.
            fragment.progressDialog.setIndeterminate(true);
            fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            fragment.progressDialog.setCancelable(false);
            fragment.progressDialog.show();

            ((TaskContext.CancellableTask) fragment.googleDriveExportTask).start(new EmptyTask[0]);
        }
    }
}
