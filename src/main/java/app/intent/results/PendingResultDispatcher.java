/*
 * Delivers the manager's queued results to its listeners only while its lifecycle is resumed;
 * otherwise run does nothing and the results stay queued.
 */
package app.intent.results;

import com.drabedex.android.app.intent.IntentManager;

import java.util.ArrayList;

public class PendingResultDispatcher implements Runnable
{
    public final IntentManager manager;

    public PendingResultDispatcher(IntentManager manager) {
        this.manager = manager;
    }

    public void run() {
        if(manager.lifecycle.isResumed()){
            synchronized (manager) {
                // Iterating a copy lets each delivered result be removed from requests2 inside the
                // loop.
                ArrayList<IntentManager.PendingResult> copy = new ArrayList<>(manager.requests2);
                for(IntentManager.PendingResult r : copy) {
                    manager. notifyListeners(r.requestCode, r.resultCode, r.data);
                    manager.requests2.remove(r);
                }
            }
        }
    }
}
