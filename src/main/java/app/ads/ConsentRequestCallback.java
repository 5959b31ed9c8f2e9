/*
 * Bridges a consent-information update to a ValueCallback, passing one boolean per outcome: a
 * successful update reports whether the stored ConsentInformation places the request in the EEA or
 * an unknown location, and a failed update always reports true.
 */
package app.ads;

import app.common.ValueCallback;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

public final class ConsentRequestCallback implements ConsentInfoUpdateListener
{
    public final ConsentInformation consentInformation;
    public final ValueCallback callback;

    public ConsentRequestCallback(ConsentInformation consentInformation, ValueCallback callback)
    {
        this.consentInformation = consentInformation;
        this.callback = callback;
    }

    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus)
    {
        // The value handed to the callback comes from isRequestLocationInEeaOrUnknown() on the stored ConsentInformation, not
        // from the consentStatus argument.
        boolean canRequestAds = consentInformation.isRequestLocationInEeaOrUnknown();
        callback.accept(canRequestAds);
    }

    @Override
    public void onFailedToUpdateConsentInfo(String errorDescription)
    {
        // The error description is not used; a failure gives the same true that a success gives
        // for an EEA or unknown location.
        callback.accept(true);
    }
}
