/*
 * Per-screen helper built either for the activity or for one fragment. Each form gets the
 * activity's fragment manager and intent manager and its own dialog host. The activity form is
 * tagged "root" and gets a fresh DialogManagerImpl. The fragment form uses the fragment's class
 * name as its tag and asks the activity's dialog host for a child. saveState writes the fragment
 * changer's back stack into the bundle, and isResumed reads the shared lifecycle.
 */
package app.fragments;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.drabedex.android.app.BaseFragmentChanger;
import com.drabedex.utils.system.android.fragment.dialog.DialogManagerImpl;

import java.util.ArrayList;

import app.common.utils.android.callbacks.DialogManager;
import app.common.utils.system.android.fragment.dialog.DialogHost;
import app.intent.results.ResultRequests;
import app.navigation.fragment.FragmentContext;

public abstract class BaseHelper implements DialogManager {

    public FragmentManager fragmentManager;
    public ResultRequests changer;
    public DialogHost     dialogManager;
    public HelperActivity host;
    public String tag;
    public LifecycleManager lifecycle;

    public BaseHelper(HelperActivity host, LifecycleManager lifecycle) {
        // the handler is not kept; constructing it requires a Looper on this thread
        new Handler();
        this.lifecycle = lifecycle;
        this.tag = "root";
        this.host = host;
        fragmentManager = host.getSupportFragmentManager();
        dialogManager = new DialogManagerImpl(this, tag);
        changer = host.getIntentManager();
    }

    public BaseHelper(Fragment fragment, LifecycleManager lifecycle, HelperActivity host) {
        new Handler();
        this.tag = fragment.getClass().getName();
        this.lifecycle = lifecycle;
        this.host = host;
        fragmentManager = host.getSupportFragmentManager();
        // Requires the activity's helper to exist already, since getDialogHost reads that helper's
        // dialogManager.
        dialogManager = ((DialogManagerImpl) host.getDialogHost()).createChild(this, tag);
        changer = host.getIntentManager();
    }

    public void saveState(Bundle destination) {
        // Subclasses must implement FragmentContext; the stack is saved only for a changer without
        // a parent whose back stack is not empty.
        BaseFragmentChanger fragmentChanger = ((FragmentContext) this).changer2;
        if (fragmentChanger != null &&
                !fragmentChanger.hasParent() &&
                fragmentChanger.backStack.isEmpty() == false) {

            destination.putParcelableArrayList("ARG_FRAGMENT_STACK", new ArrayList<>(fragmentChanger.backStack));
        }
    }

    public boolean isResumed() {
        return lifecycle.isResumed();
    }
}
