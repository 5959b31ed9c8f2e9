/*
 * Wraps a Google Mobile Ads banner view as one step in BannerManager's adapter chain. canLoad
 * refuses when the device has no connection, attachTo builds the AdView once and puts it in the
 * manager's container, and loadAd sends a request with no extra options. Outcomes come back
 * through BannerAdListener, which calls the base class's onLoadSucceeded or onLoadFailed; a
 * failure there moves the manager on to its next adapter. attachTo must run before loadAd, because
 * loadAd uses adView without a null check, and BannerManager.loadNextAdapter calls them in that
 * order.
 */
package app.ads.banner;

import app.util.AppUtils;
import app.ads.ViewIds;
import app.ads2.BannerAds;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdmobBannerAdapter extends BannerAdapter {
    /**
     * Created on the first attachTo and set back to null by release, so the next attachTo builds a
     * new one.
     */
    public AdView adView;

    public AdmobBannerAdapter(Context context, BannerManager manager) {
        super(context, manager);
    }

    @Override
    public String getNetworkName() {
        return "Admob";
    }

    /**
     * The loadState argument is not consulted; only the current connection decides.
     */
    @Override
    public boolean canLoad(BannerManager.LoadTimer loadState) {
        // Without a connection this network is skipped, so loadNextAdapter tries the next
        // one instead.
        if (!AppUtils.getConnectionType(context).connected) {
            logMessage("skip - no internet");
            return false;
        }
        return true;
    }

    @Override
    public void attachTo(ViewGroup container) {
        if (this.adView == null) {
            // Masks screenLayout down to its size bits. A large or extra-large screen counts as a
            // tablet and gets the fixed BANNER size, and smaller screens get SMART_BANNER. This
            // cast throws ClassCastException unless the manager is a BannerAds.
            boolean isTabletDevice = (((BannerAds) manager).activity.getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
            this.adView = new AdView(this.context);
            this.adView.setAdSize(isTabletDevice ? AdSize.BANNER : AdSize.SMART_BANNER);
            this.adView.setAdUnitId(this.manager.getAdUnitId());
            // The container check below looks for this ID to see whether the view is already
            // attached.
            this.adView.setId(ViewIds.mopub_id2);
            this.adView.setAdListener(new BannerAdListener());
        }

        // The view is added only when the container does not already hold it. removeAllViews first
        // clears whatever the container holds, including another adapter's view.
        if (container.findViewById(ViewIds.mopub_id2) == null) {
            container.removeAllViews();
            container.addView(this.adView);
        }
    }

    @Override
    public void loadAd() {
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        this.adView.loadAd(adRequest);
    }

    @Override
    public void release() {
        if (this.adView != null) {
            try {
                this.adView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Set to null even when destroy throws; the exception is only printed.
        this.adView = null;
    }

    /**
     * Forwards SDK callbacks to the outer adapter. Only loads and failures affect state; the other
     * three callbacks are empty.
     */
    public class BannerAdListener extends AdListener {
        public BannerAdListener() {
        }

        @Override
        public void onAdLoaded() {
            // Automatic refreshes also arrive here, and each one raises attemptCount, so isRefresh
            // turns true from the second call on.
            onLoadSucceeded();
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // The four known codes are passed as text for the log message, and any other code uses
            // the overload without text. Every case ends in manager.onAdFailed.
            switch (errorCode) {
                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    onLoadFailed("ERROR_CODE_INTERNAL_ERROR");
                    break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    onLoadFailed("ERROR_CODE_INVALID_REQUEST");
                    break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    onLoadFailed("ERROR_CODE_NETWORK_ERROR");
                    break;
                case AdRequest.ERROR_CODE_NO_FILL:
                    onLoadFailed("ERROR_CODE_NO_FILL");
                    break;
                default:
                    onLoadFailed();
            }
        }

        @Override
        public void onAdLeftApplication() {
        }

        @Override
        public void onAdOpened() {
        }
    }
}
