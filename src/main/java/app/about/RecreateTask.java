/*
 * Sets the static recreate flag, then recreates the activity, so resumeIfRecreated can restart the
 * checks.
 */
package app.about;

public class RecreateTask implements Runnable {
    public final StartupFlow host;

    public RecreateTask(StartupFlow startupFlow) {

        this.host = startupFlow;
    }

    public void run() {
        StartupFlow.recreatePending = true;
        host.activity.recreate();
    }
}
