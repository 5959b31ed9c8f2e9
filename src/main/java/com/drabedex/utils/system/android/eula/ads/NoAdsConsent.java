/*
 * AdsConsent that never shows a consent screen: requestConsent answers false synchronously, and
 * every text getter returns null. As a result, checkConsent reports false whatever the stored flag
 * holds.
 */
package com.drabedex.utils.system.android.eula.ads;

import android.content.Context;

import app.common.ValueCallback;

public class NoAdsConsent extends AdsConsent
{
    @Override
    public void requestConsent(Context context, final ValueCallback<Boolean> consentCallback)
    {
        // Runs on the caller's thread before requestConsent returns.
        consentCallback.accept(false);
    }

    @Override
    public String getTitle(Context context)
    {
        return null;
    }

    @Override
    public String getBuyProButtonText(Context context)
    {
        return null;
    }

    @Override
    public String getContinueButtonText(Context context)
    {
        return null;
    }

    @Override
    public String getConsentText(Context context)
    {
        return null;
    }

    @Override
    public String getPrivacyPolicyHtml(Context context)
    {
        return null;
    }
}
