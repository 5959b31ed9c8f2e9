package app.ads.banner;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import app.strings.R;

/**
 * The app's own banner, used when no ad network can load: it needs no connection and always
 * loads, under the manager's fallback unit id.
 */
public class FallbackBannerAdapter extends BannerAdapter {
    public TextView bannerView;

    public FallbackBannerAdapter(Context context, BannerManager manager) {
        super(context, manager);
    }

    @Override
    public String getNetworkName() {
        return "Fallback";
    }

    @Override
    public boolean canLoad(BannerManager.LoadTimer loadState) {
        return true;
    }

    @Override
    public void attachTo(ViewGroup container) {
        if (bannerView == null) {
            bannerView = new TextView(context);
            bannerView.setGravity(Gravity.CENTER);
            bannerView.setTag(manager.getFallbackUnitId());
        }
        container.addView(bannerView);
    }

    @Override
    public void loadAd() {
        bannerView.setText(context.getString(R.string.ads_fallback_banner));
        onLoadSucceeded();
    }

    @Override
    public void release() {
        bannerView = null;
    }
}
