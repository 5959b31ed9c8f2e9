package com.drabedex.android.lock;

/**
 * An activity told when the workout controls are locked or unlocked.
 */
public interface LockableActivity {
    void onControlsLocked();

    void onControlsUnlocked();
}
