/*
 * Runnable that delivers the changer's pending results when run, but only while the changer's host
 * is resumed.
 */
package app.fragments;

import com.drabedex.android.app.BaseFragmentChanger;

public class FragmentPopTask implements Runnable {
    public final BaseFragmentChanger changer;

    public FragmentPopTask(BaseFragmentChanger changer) {
        this.changer = changer;
    }

    @Override
    public void run() {
        if (changer.host.isResumed()) {
            changer.deliverPendingResults();
        }
    }
}
