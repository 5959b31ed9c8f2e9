/*
 * Deferred fragment commit: it captures the changer, fragment manager, fragment, bundle and
 * options when created. On run it hands them unchanged to the changer's commitFragment, so the
 * commit can be queued and executed later.
 */
package app.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.drabedex.android.app.BaseFragmentChanger;
import com.drabedex.android.app.FragmentOptions;

public class FragmentAddTask implements Runnable {

    public final BaseFragmentChanger changer;
    public final FragmentManager manager;
    public final Fragment fragment;
    public final Bundle bundle;
    public final FragmentOptions options;

    public FragmentAddTask(BaseFragmentChanger changer, FragmentManager manager, Fragment fragment, Bundle bundle, FragmentOptions options) {
        this.changer = changer;
        this.manager = manager;
        this.fragment = fragment;
        this.bundle = bundle;
        this.options = options;
    }

    @Override
    public void run() {
        changer.commitFragment(manager, fragment, bundle, options);
    }
}
