package app.common.utils.system.android.fragment.dialog;

import com.drabedex.utils.system.android.fragment.dialog.DialogManagerImpl;

/**
 * Posted to the host handler on resume: hands the manager's queued results to their listeners.
 */
public class DeliverPendingResults implements Runnable {
    public final DialogManagerImpl manager;

    public DeliverPendingResults(DialogManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.deliverPendingResults();
    }
}
