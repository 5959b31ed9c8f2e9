/*
 * Carries a fragment's params, read from its ARG_FRAGMENT_PARAMS argument. Delivers the fragment's
 * result to the hosting activity as a ResultListener, keyed through the FragmentKey derived from
 * the fragment.
 */
package app.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.common.dialog.FragmentKey;

public class FragmentHolder<Param, Result> implements PresenterOwner<Param, Result> {

    public Param params;
    public Fragment fragment;

    /**
     * Requires a non-null fragment; params stay null when the arguments lack the key.
     */
    public FragmentHolder(Fragment fragment) {
        this.fragment = fragment;
        Bundle args = this.fragment.getArguments();

        if (args != null && args.containsKey("ARG_FRAGMENT_PARAMS")) {
            this.params = (Param)args.get("ARG_FRAGMENT_PARAMS");
        }
    }

    @Override
    public void sendResult(Result result) {
        // Drops the result silently when detached or without an activity; an activity that is not
        // a ResultListener causes a throw.
        if(fragment == null)
            return;
        FragmentActivity activity = fragment.getActivity();

        if(activity == null)
            return;

        if(! (activity instanceof ResultListener)) {
            throw new RuntimeException("Activity must implement FragmentListener");
        }

        FragmentKey key = FragmentKey.fromFragment(fragment);
        ((ResultListener) activity).onResult(key != null ? key.param : null, result);
    }

    @Override
    public Param getParams() {
        return this.params;
    }
}
