package app.common.utils.system.android.fragment.dialog;

import com.drabedex.utils.system.android.fragment.dialog.DialogManagerImpl;

/**
 * Posted to the host handler on resume: shows the dialog the manager held while paused.
 */
public class ShowPendingDialog implements Runnable {
    public final DialogManagerImpl manager;

    public ShowPendingDialog(DialogManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.showPendingDialog();
    }
}
