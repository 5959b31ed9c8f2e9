// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, play-services-ads up to 19.x
// API; not served). Only the members the app calls. No ad server can be reached here: like the
// real SDK offline, nothing is loaded and every request reports no fill.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    /** Logs the app id; there is no ad server to contact. */
    public static void initialize(Context context, String appId) {
        android.util.Log.i("MobileAds", "initialized offline for " + appId);
    }
}
