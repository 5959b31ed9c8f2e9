/*
 * Runs the manager's Drive sign-in on whatever thread or executor runs it.
 */
package app.sync.drive;

public class SyncRunnable implements Runnable {
    public final SyncManager manager;

    public SyncRunnable(SyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.googleDrive.signIn();
    }
}
