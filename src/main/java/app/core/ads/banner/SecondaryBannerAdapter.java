/*
 * Shows MoPub banners in the same BannerAdapter flow, acting as its own listener. attachTo creates
 * the MoPubView once, loadAd requests an ad, and the banner callbacks report success or the error
 * code's name.
 */
package app.core.ads.banner;

import android.content.Context;
import android.view.ViewGroup;

import app.ads.banner.BannerAdapter;
import app.ads.banner.BannerManager;
import app.util.AppUtils;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

/** Banners of the MoPub network; the manager's test unit id is used in debug. */
public class SecondaryBannerAdapter extends BannerAdapter implements MoPubView.BannerAdListener {
    public MoPubView bannerView;

    public SecondaryBannerAdapter(Context context, BannerManager manager) {
        super(context, manager);
    }

    @Override
    public String getNetworkName() {
        return "MoPub";
    }

    @Override
    public boolean canLoad(BannerManager.LoadTimer loadState) {
        if (!AppUtils.getConnectionType(context).connected) {
            logMessage("skip - no internet");
            return false;
        }
        return true;
    }

    @Override
    public void attachTo(ViewGroup container) {
        if (bannerView == null) {
            bannerView = new MoPubView(context);
            // The unit id is fixed when the view is created. A later change of manager.debug
            // applies only after release and a new attachTo.
            bannerView.setAdUnitId(manager.debug ? manager.getTestUnitId() : manager.getBannerUnitId());
            bannerView.setBannerAdListener(this);
        }
        container.addView(bannerView);
    }

    @Override
    public void loadAd() {
        // Needs a prior attachTo, because bannerView is null before it and after release.
        bannerView.loadAd();
    }

    @Override
    public void release() {
        if (bannerView != null)
            bannerView.destroy();
        bannerView = null;
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        onLoadSucceeded();
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        // onLoadFailed gets the MoPubErrorCode constant name as text, not a number.
        onLoadFailed(errorCode.name());
    }
}
