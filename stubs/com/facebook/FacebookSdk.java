package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's entry point, which no registry serves: it keeps the application
 * context and connects to nothing.
 */
public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
