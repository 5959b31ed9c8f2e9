/*
 * Base consent provider that keeps a boolean under PRIVACY_PROPERTY in default shared preferences
 * and supplies the texts for the consent screen. checkConsent either answers from that flag or
 * defers to the subclass's requestConsent, whose answer reaches the caller unchanged.
 */
package com.drabedex.utils.system.android.eula.ads;

import android.content.Context;
import android.preference.PreferenceManager;

import app.common.ValueCallback;
import app.common.provider.ConsentProvider;

public abstract class AdsConsent implements ConsentProvider
{
    public static final String PRIVACY_PROPERTY = "ads_personalization";

    // Answers false right away when the stored flag is set, otherwise asks the implementation
    public void checkConsent(Context context, final ValueCallback<Boolean> callback)
    {
        if (isPersonalizedAdsAllowed(context))
        {
            callback.accept(false);
        }
        else
        {
            // The wrapper forwards the subclass's answer as is, so the caller gets exactly what
            // requestConsent reports.
            requestConsent(context, new ValueCallback<Boolean>()
            {
                @Override
                public void accept(Boolean value)
                {
                    callback.accept(value);
                }
            });
        }
    }

    public boolean isPersonalizedAdsAllowed(Context context)
    {
        // Defaults to false when the key has never been written; AdsConsentActivity is what sets
        // it.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PRIVACY_PROPERTY, false);
    }

    public abstract void requestConsent(Context context, ValueCallback<Boolean> consentCallback);

    public abstract String       getTitle                 (Context context);
    public abstract String       getConsentText           (Context context);
    public abstract String       getContinueButtonText    (Context context);
    public abstract String       getBuyProButtonText      (Context context);
    public abstract String       getPrivacyPolicyHtml     (Context context);
}
