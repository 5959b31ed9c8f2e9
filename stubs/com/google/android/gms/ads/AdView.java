// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, play-services-ads up to 19.x
// API; not served). Only the members the app calls. No ad server can be reached here: like the
// real SDK offline, nothing is loaded and every request reports no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** A banner slot: a load without a unit id is an invalid request, any other load gets no fill. */
public final class AdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        final int code = adSize == null || adUnitId == null || adUnitId.isEmpty()
                ? AdRequest.ERROR_CODE_INVALID_REQUEST : AdRequest.ERROR_CODE_NO_FILL;
        handler.post(() -> {
            if (!destroyed && adListener != null)
                adListener.onAdFailedToLoad(code);
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
