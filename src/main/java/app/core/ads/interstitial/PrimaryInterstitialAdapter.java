/*
 * Loads and shows AdMob interstitials for one InterstitialBase slot. Only a load failure is
 * reported back, through failed(), which lets the base move on to the next adapter.
 */
package app.core.ads.interstitial;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/** Interstitials of the AdMob network. */
public class PrimaryInterstitialAdapter extends InterstitialAdapter {
    public InterstitialAd interstitialAd;

    public PrimaryInterstitialAdapter(FragmentActivity activity, InterstitialBase base, String unitId) {
        super(activity, base, unitId);
    }

    @Override
    public void load() {
        // Each load builds a new ad object and drops the previous one.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(unitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                failed();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean show() {
        // Returns false before any load and until the current ad has finished loading.
        if (interstitialAd == null || !interstitialAd.isLoaded())
            return false;
        interstitialAd.show();
        return true;
    }

    @Override
    public void destroy() {
        interstitialAd = null;
    }
}
