/*
 * Works out whether ad consent is needed and reports that answer once through the given callback.
 * The answer comes from a stored preference flag, from consent data already saved on the device,
 * from a fresh consent info update, or from a fallback value when anything fails.
 */
package com.drabedex.sportstracker.free.ads;

import android.content.Context;
import android.preference.PreferenceManager;

import app.common.ValueCallback;
import app.core.common.resources.text.holder.AppSettings;
import app.ads.ConsentRequestCallback;
import app.strings.StringIds;

import com.drabedex.sportstracker.fragments.StAdsConsent;
import com.google.ads.consent.ConsentInformation;

public class StAdsConsentFree extends StAdsConsent {

    @Override
    public void requestConsent(Context context, final ValueCallback<Boolean> callback) {
        // When this boolean preference is true, the answer is false and the consent library is
        // never called.
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("wlwdata_di", false)) {
            callback.accept(false);
            return;
        }

        // The publisher id comes from the app's string resources and is used only by the update
        // request.
        String consentpref = AppSettings.getInstance().getStringResolver().getString(StringIds.publisherId, context);

        // Raw-typed wrapper that casts each value to Boolean before forwarding it; any other value
        // type would throw ClassCastException.
        ValueCallback valueCallback = new ValueCallback() {
            @Override public void accept(Object o){
                Boolean consent = (Boolean)o;
                callback.accept(consent);
            }
        };

        try {
            final ConsentInformation mConsentInformation = ConsentInformation.getInstance(context);
            if (context.getSharedPreferences("mobileads_consent", 0).contains("consent_string")) {
                // Consent already stored, no update request needed
                valueCallback.accept(mConsentInformation.isRequestLocationInEeaOrUnknown());
            } else {
                // The update goes over the network, so the answer reaches valueCallback later
                // through ConsentRequestCallback.
                mConsentInformation.requestConsentInfoUpdate(new String[]{consentpref},
                        new ConsentRequestCallback(mConsentInformation, valueCallback));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, including one from getInstance, answers true so the caller is never
            // left waiting.
            valueCallback.accept(true);
        }
    }
}
