/*
 * Permission callback for the backup fragment. When permission is granted it starts the fragment's
 * backupInfoTask; otherwise it calls SettingsBackupFragment.signInToDrive with a null second
 * argument.
 */
package app.settings2;

import app.common.task.EmptyTask;
import app.permissions.PermissionGroup;
import app.permissions.PermissionListener;
import app.sync.task.TaskContext;

public class ActionResultListener implements PermissionListener.PermissionResultCallback {
    public final SettingsBackupFragment fragment;

    public ActionResultListener(SettingsBackupFragment f) {
        fragment = f;
    }

    @Override
    public void onPermissionResult(PermissionGroup group, boolean granted) {
        if (granted) {
            // backupInfoTask must be a TaskContext.CancellableTask; it is started with no task
            // arguments.
            TaskContext.CancellableTask task = (TaskContext.CancellableTask) fragment.backupInfoTask;
            task.start(new EmptyTask[0]);
        } else {
            SettingsBackupFragment.signInToDrive(fragment, null);
        }
    }
}
