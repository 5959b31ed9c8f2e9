/*
 * Shows AdMob banners for a fixed unit id within the BannerAdapter flow. attachTo builds the
 * AdView once and places it in a container, loadAd requests an ad, and the listener turns the
 * outcome into onLoadSucceeded or onLoadFailed.
 */
package app.core.ads.banner;

import android.content.Context;
import android.view.ViewGroup;

import app.ads.banner.BannerAdapter;
import app.ads.banner.BannerManager;
import app.util.AppUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/** Banners of the AdMob network under the unit id it is given. */
public class ExtraBannerAdapter extends BannerAdapter {
    public String unitId;
    public AdView adView;

    public ExtraBannerAdapter(Context context, BannerManager manager, String unitId) {
        super(context, manager);
        this.unitId = unitId;
    }

    @Override
    public String getNetworkName() {
        return "Extra";
    }

    @Override
    public boolean canLoad(BannerManager.LoadTimer loadState) {
        // The load timer is not consulted; only connectivity decides.
        if (!AppUtils.getConnectionType(context).connected) {
            logMessage("skip - no internet");
            return false;
        }
        return true;
    }

    @Override
    public void attachTo(ViewGroup container) {
        // The view is reused across attachTo calls until release. addView rejects a view that is
        // still attached to another parent.
        if (adView == null) {
            adView = new AdView(context);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(unitId);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    onLoadSucceeded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    onLoadFailed("error " + errorCode);
                }
            });
        }
        container.addView(adView);
    }

    @Override
    public void loadAd() {
        // attachTo must run first, since adView is null before it and after release.
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void release() {
        if (adView != null)
            adView.destroy();
        // Clearing the field makes the next attachTo build a fresh view.
        adView = null;
    }
}
