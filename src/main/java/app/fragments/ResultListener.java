package app.fragments;

import app.common.utils.android.dialog.host.FragmentKey;

/**
 * The host activity must implement this. FragmentHolder.sendResult throws RuntimeException
 * otherwise.
 */
public interface ResultListener<T> {
    void onResult(FragmentKey key, T object);
}
