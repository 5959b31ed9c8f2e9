// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, play-services-ads up to 19.x
// API; not served). Only the members the app calls. No ad server can be reached here: like the
// real SDK offline, nothing is loaded and every request reports no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A full-screen ad: a load without a unit id is an invalid request, any other load gets no fill. */
public final class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        final int code = adUnitId == null || adUnitId.isEmpty()
                ? AdRequest.ERROR_CODE_INVALID_REQUEST : AdRequest.ERROR_CODE_NO_FILL;
        handler.post(() -> {
            if (adListener != null)
                adListener.onAdFailedToLoad(code);
        });
    }

    /** Nothing is ever loaded. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
