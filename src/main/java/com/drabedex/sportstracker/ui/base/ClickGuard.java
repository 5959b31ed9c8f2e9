package com.drabedex.sportstracker.ui.base;

import android.os.SystemClock;

/**
 * Lets one click through and drops the clicks that follow it within a short interval, so a
 * double tap does not run an action twice.
 */
public class ClickGuard {
    public static final long INTERVAL = 500;

    public long lastClickTime;

    public boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < INTERVAL)
            return false;
        lastClickTime = now;
        return true;
    }
}
