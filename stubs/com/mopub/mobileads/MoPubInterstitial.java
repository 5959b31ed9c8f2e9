// Stand-in for the MoPub ads SDK (com.mopub, not served). Only the members the app calls. No ad
// server can be reached here: like the real SDK offline, it initializes, loads nothing and every
// request reports no fill.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** A full-screen ad: a load without a unit id fails with MISSING_AD_UNIT_ID, any other gets no fill. */
public class MoPubInterstitial {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean destroyed;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final MoPubErrorCode code = adUnitId == null || adUnitId.isEmpty() ? MoPubErrorCode.MISSING_AD_UNIT_ID : MoPubErrorCode.NO_FILL;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null)
                    listener.onInterstitialFailed(MoPubInterstitial.this, code);
            }
        });
    }

    /** Nothing is ever loaded, so nothing is ready to show. */
    public boolean isReady() {
        return false;
    }

    public boolean show() {
        return !destroyed && isReady();
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }
}
