package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's entry point, which no registry serves: it keeps the application
 * context and connects to nothing.
 */
public final class FacebookSdk {
    private static Context applicationContext;
    /** The first of the 100 request codes the SDK keeps for its own activities. */
    public static volatile int l = 0xface;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
