/*
 * Pairs one pending fragment with pending results keyed by FragmentKey, plus a static registry of
 * such requests.
 */
package app.fragments;

import com.drabedex.android.app.BaseFragmentChanger;

import java.util.HashMap;
import java.util.Map;

import app.common.dialog.FragmentKey;

public class PendingRequest {
    public static final Map<FragmentKey, PendingRequest> instances = new HashMap<>();
    public BaseFragmentChanger.PendingFragment pendingFragment;
    public Map<FragmentKey, BaseFragmentChanger.PendingResult> pendingResults = new HashMap<>();
}
