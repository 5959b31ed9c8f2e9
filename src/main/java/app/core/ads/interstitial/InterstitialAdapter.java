package app.core.ads.interstitial;

import androidx.fragment.app.FragmentActivity;

/** One ad network behind InterstitialBase; it reports a failed load back through failed(). */
public abstract class InterstitialAdapter {
    public FragmentActivity activity;
    public InterstitialBase base;
    public String unitId;

    public InterstitialAdapter(FragmentActivity activity, InterstitialBase base, String unitId) {
        this.activity = activity;
        this.base = base;
        this.unitId = unitId;
    }

    public abstract void load();

    /** Shows the loaded ad; false when none is loaded. */
    public abstract boolean show();

    public void destroy() {
    }

    public void failed() {
        base.onAdapterFailed(this);
    }
}
