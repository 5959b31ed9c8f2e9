/*
 * Task result handler that shows a short message when the task reports success and an indefinite
 * one otherwise. It then dismisses the progress dialog it was given.
 */
package app.settings2;

import android.app.ProgressDialog;

import app.common.task.TaskListener;
import app.strings.StringIds;

public class BackupTaskListener implements TaskListener.ResultListener {
    public final SettingsBackupFragment fragment;
    public final ProgressDialog progressDialog;

    public BackupTaskListener(SettingsBackupFragment f, ProgressDialog d) {
        fragment = f;
        progressDialog = d;
    }

    @Override
    public void onResult(Object result, Object success) {
        // success must be a Boolean; result is not read.
        if((Boolean) success) {
            // -1: short display duration
            fragment.showMessage(fragment.getContextHelper().getString(StringIds.bt_mjtfcwkkBafbuy_zitgxy_hjbvh_fxrvy_skhl_kncfvs), -1);
        } else {
            // -2: indefinite display duration
            fragment.showMessage(fragment.getContextHelper().getString(StringIds.bt_mjtfcwkkBafbuy_zitgxy_hjbvh_fxrvy_skhl_xtio), -2);
        }

        // Dismissed after the message in both branches.
        progressDialog.dismiss();
    }
}
