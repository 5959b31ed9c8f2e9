// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, play-services-ads up to 19.x
// API; not served). Only the members the app calls. No ad server can be reached here: like the
// real SDK offline, nothing is loaded and every request reports no fill.
package com.google.android.gms.ads;

/** Ad events; each callback does nothing unless overridden. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
