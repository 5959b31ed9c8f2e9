// Stand-in for the MoPub ads SDK (com.mopub, not served). Only the members the app calls. No ad
// server can be reached here: like the real SDK offline, it initializes, loads nothing and every
// request reports no fill.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;

public final class MoPub {
    private static volatile boolean sdkInitialized;
    private static PersonalInfoManager personalInfoManager;

    private MoPub() {
    }

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    /** Initializes once; the listener is called on the main thread when done. */
    public static void initializeSdk(Context context, SdkConfiguration configuration, final SdkInitializationListener listener) {
        synchronized (MoPub.class) {
            if (personalInfoManager == null)
                personalInfoManager = new PersonalInfoManager(context.getApplicationContext(), configuration.getAdUnitId());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sdkInitialized = true;
                if (listener != null)
                    listener.onInitializationFinished();
            }
        });
    }

    /** null until initializeSdk was called, as in the SDK. */
    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }
}
