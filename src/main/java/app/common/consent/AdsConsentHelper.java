package app.common.consent;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.common.ValueCallback;

import com.drabedex.utils.system.android.eula.ads.AdsConsent;
import com.drabedex.utils.system.android.eula.ads.NoAdsConsent;

/**
 * Runs the ads-consent check of the build: the AdsConsent implementation is the class that the
 * manifest's application meta-data names under the base class's name; a build that names none
 * shows no ads and asks nothing (NoAdsConsent).
 */
public class AdsConsentHelper {
    public final AdsConsent consent;

    public AdsConsentHelper(AdsConsent consent) {
        this.consent = consent;
    }

    public static AdsConsentHelper create(Activity activity, Class<? extends AdsConsent> type) {
        AdsConsent consent = new NoAdsConsent();
        try {
            ApplicationInfo info = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            String name = info.metaData != null ? info.metaData.getString(type.getName()) : null;
            if (name != null)
                consent = Class.forName(name).asSubclass(AdsConsent.class).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new AdsConsentHelper(consent);
    }

    public void check(Activity activity, ValueCallback<Boolean> callback) {
        consent.checkConsent(activity, callback);
    }
}
