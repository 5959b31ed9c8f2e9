/*
 * Runnable that commits the changer's pending fragment when run, but only while the changer's host
 * is resumed.
 */
package app.fragments;

import com.drabedex.android.app.BaseFragmentChanger;

public class FragmentCommitTask implements Runnable {

    public final BaseFragmentChanger changer;

    public FragmentCommitTask(BaseFragmentChanger changer) {
        this.changer = changer;
    }

    @Override
    public void run() {
        if (changer.host.isResumed()) {
            changer.commitPendingFragment();
        }
    }
}
