/*
 * Loads and shows MoPub interstitials for one InterstitialBase slot, acting as its own listener. A
 * failed load calls failed() so the base tries the next adapter, while loaded and dismissed events
 * do nothing.
 */
package app.core.ads.interstitial;

import androidx.fragment.app.FragmentActivity;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

/** Interstitials of the MoPub network. */
public class SecondaryInterstitialAdapter extends InterstitialAdapter implements MoPubInterstitial.InterstitialAdListener {
    public MoPubInterstitial interstitial;

    public SecondaryInterstitialAdapter(FragmentActivity activity, InterstitialBase base, String unitId) {
        super(activity, base, unitId);
    }

    @Override
    public void load() {
        // Destroys any earlier interstitial before replacing it, so each load leaves just one live
        // object.
        destroy();
        interstitial = new MoPubInterstitial(activity, unitId);
        interstitial.setInterstitialAdListener(this);
        interstitial.load();
    }

    @Override
    public boolean show() {
        // Stops early when there is no interstitial or it is not ready, and otherwise returns
        // MoPub's own show result.
        return interstitial != null && interstitial.isReady() && interstitial.show();
    }

    @Override
    public void destroy() {
        if (interstitial != null)
            interstitial.destroy();
        interstitial = null;
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        failed();
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
    }
}
