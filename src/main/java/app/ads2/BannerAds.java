/*
 * Sets up the banner manager with three adapters, added to the inherited adapters list in a fixed
 * order, and supplies its unit ids. Three of the getters resolve string ids through the
 * AppSettings string resolver against the inherited activity. The fallback and banner ids are
 * fixed literals.
 */
package app.ads2;

import androidx.fragment.app.FragmentActivity;

import app.ads.banner.AdmobBannerAdapter;
import app.ads.banner.BannerManager;
import app.core.ads.banner.ExtraBannerAdapter;
import app.core.ads.banner.SecondaryBannerAdapter;
import app.core.common.resources.text.holder.AppSettings;
import app.strings.StringIds;

public class BannerAds extends BannerManager {

    public BannerAds(FragmentActivity context) {
        super(context);

        // The first adapter also receives a resolved string; the other two take only the context
        // and this manager.
        ExtraBannerAdapter extraAdapter = new ExtraBannerAdapter(context, this, AppSettings.getInstance().getStringResolver().resolve(StringIds.CarhfxSgjvlAdvLiwk, activity));
        adapters.add(extraAdapter);

        SecondaryBannerAdapter secondaryAdapter = new SecondaryBannerAdapter(context, this);
        adapters.add(secondaryAdapter);

        AdmobBannerAdapter admobAdapter = new AdmobBannerAdapter(context, this);
        adapters.add(admobAdapter);
    }

    @Override
    public String getAdUnitId() {
        return AppSettings.getInstance().getStringResolver().resolve(StringIds.jdMigIp, activity);
    }

    @Override
    public String getTestUnitId() {
        return AppSettings.getInstance().getStringResolver().resolve(StringIds.MoPogPtiwiIw_FzrbtDud, activity);
    }

    @Override
    public String getSdkUnitId() {
        return AppSettings.getInstance().getStringResolver().resolve(StringIds.MoPogPtiwiIw, activity);
    }

    @Override
    public String getFallbackUnitId() {
        return "phonebanner";
    }

    @Override
    public String getBannerUnitId() {
        return "stinappad";
    }
}
