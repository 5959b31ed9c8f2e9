/*
 * Permission callback that, once permission is granted, shows a non-cancelable spinner with its
 * own message and then starts the fragment's localExportTask; a denial does nothing.
 */
package app.settings2;

import android.app.ProgressDialog;

import app.common.task.EmptyTask;
import app.permissions.PermissionGroup;
import app.permissions.PermissionListener;
import app.strings.StringIds;
import app.sync.task.TaskContext;

public class RestoreStartListener implements PermissionListener.PermissionResultCallback {
    public final SettingsBackupFragment fragment;

    public RestoreStartListener(SettingsBackupFragment f) {
        fragment = f;
    }

    @Override
    public void onPermissionResult(PermissionGroup group, boolean granted) {
        if (granted) {
            // Overwrites fragment.progressDialog, the same field BackupStartListener fills, so
            // only the latest dialog stays referenced there.
            fragment.progressDialog = new ProgressDialog(fragment.getActivity());
            fragment.progressDialog.setMessage(fragment.getContextHelper().getString(StringIds.lx_mjtfcwkk_bdtkdp_mfvuhp_dhcdcScokule));
            fragment.progressDialog.setIndeterminate(true);
            fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            fragment.progressDialog.setCancelable(false);
            fragment.progressDialog.show();

            ((TaskContext.CancellableTask) fragment.localExportTask).start(new EmptyTask[0]);
        }
    }
}
