// Stand-in for the MoPub ads SDK (com.mopub, not served). Only the members the app calls. No ad
// server can be reached here: like the real SDK offline, it initializes, loads nothing and every
// request reports no fill.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** A banner slot: a load without a unit id fails with MISSING_AD_UNIT_ID, any other gets no fill. */
public class MoPubView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private BannerAdListener listener;
    private boolean destroyed;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final MoPubErrorCode code = adUnitId == null || adUnitId.isEmpty() ? MoPubErrorCode.MISSING_AD_UNIT_ID : MoPubErrorCode.NO_FILL;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null)
                    listener.onBannerFailed(MoPubView.this, code);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);
    }
}
