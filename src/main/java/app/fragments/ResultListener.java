/*
 * Receives a result with its FragmentKey, which FragmentHolder may pass as null.
 */
package app.fragments;

import app.common.dialog.FragmentKey;

public interface ResultListener<T> {
    void onResult(FragmentKey key, T object);
}
