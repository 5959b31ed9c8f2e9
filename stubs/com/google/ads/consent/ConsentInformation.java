// Stand-in for the Google consent SDK (com.google.ads.consent, consent-library 1.0.x; not served).
// Only the members the app calls. The consent server can't be reached here, so, like the real SDK
// offline, an update request fails and the status stays UNKNOWN with the location unknown.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static ConsentInformation instance;
    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("mobileads_consent", Context.MODE_PRIVATE);
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null)
            instance = new ConsentInformation(context);
        return instance;
    }

    /** Asks the consent server; it can't be reached, so the listener hears of the failure on the main thread. */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onFailedToUpdateConsentInfo("Could not reach the consent server."));
    }

    /** True unless an update has placed the user outside the EEA; no update succeeds here. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return preferences.getBoolean("is_request_in_eea_or_unknown", true);
    }
}
