// Stand-in for the MoPub ads SDK (com.mopub, not served). Only the members the app calls. No ad
// server can be reached here: like the real SDK offline, it initializes, loads nothing and every
// request reports no fill.
package com.mopub.common.privacy;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the user's consent for personalized ads in the app's preferences, as the SDK does. */
public final class PersonalInfoManager {
    private final SharedPreferences preferences;
    private final String key;

    public PersonalInfoManager(Context context, String adUnitId) {
        this.preferences = context.getSharedPreferences("com.mopub.privacy", Context.MODE_PRIVATE);
        this.key = "consent_status_" + adUnitId;
    }

    public void grantConsent() {
        preferences.edit().putBoolean(key, true).apply();
    }

    public boolean canCollectPersonalInformation() {
        return preferences.getBoolean(key, false);
    }
}
