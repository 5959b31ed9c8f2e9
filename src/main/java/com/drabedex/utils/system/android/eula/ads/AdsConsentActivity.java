/*
 * Consent screen that fills its layout from the AdsConsent returned by ConsentLoader and records
 * the user's choice. Continue stores true under PRIVACY_PROPERTY and finishes with RESULT_OK. The
 * buy button stores false and finishes with result code -2. Leaving with back sets neither the
 * flag nor a result, so the caller sees RESULT_CANCELED.
 */
package com.drabedex.utils.system.android.eula.ads;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.common.provider.ConsentLoader;
import app.res.AdsConsentIds;
import app.res.AdsConsentLayouts;

public class AdsConsentActivity extends AppCompatActivity
{
    /**
     * Looks up the screen's widgets once, and is built only after setContentView so that the ids
     * exist.
     */
    public class ConsentViews
    {
        public TextView titleView;
        public TextView textView;
        public TextView privacyPolicyView;
        public Button   continueButton;
        public Button   buyProButton;

        private ConsentViews(Activity activity)
        {
            titleView           = (TextView) activity.findViewById(AdsConsentIds.cx_ads_consent_activity_title);
            textView            = (TextView) activity.findViewById(AdsConsentIds.cx_ads_consent_activity_text);
            privacyPolicyView   = (TextView) activity.findViewById(AdsConsentIds.cx_ads_consent_activity_private_policy);

            LinearLayout buttons = (LinearLayout) activity.findViewById(AdsConsentIds.cx_ads_consent_activity_buttons);

            continueButton      = (Button) activity.findViewById(AdsConsentIds.cx_ads_consent_activity_button_continue_with_ads);
            buyProButton        = (Button) activity.findViewById(AdsConsentIds.cx_ads_consent_activity_button_buy_pro);
        }
    }

    public ConsentViews views;

    @Override
    public void onCreate(Bundle state)
    {
        super.onCreate(state);

        // Must come before new ConsentViews, otherwise every findViewById there returns null.
        setContentView(AdsConsentLayouts.cx_ads_consent_activity);

        views = new ConsentViews(this);
        AdsConsent consent  = ConsentLoader.load(this, AdsConsent.class);

        views.continueButton.setText(consent.getContinueButtonText(this));
        views.continueButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // commit is synchronous, so the flag is saved before the result reaches the
                // caller.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean(AdsConsent.PRIVACY_PROPERTY, true).commit();

                setResult(RESULT_OK);
                finish();
            }
        });

        views.buyProButton.setText(consent.getBuyProButtonText(this));
        views.buyProButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean(AdsConsent.PRIVACY_PROPERTY, false).commit();

                // -2 differs from both RESULT_OK and RESULT_CANCELED, so the caller can tell this
                // choice apart.
                setResult(-2);
                finish();
            }
        });

        views.titleView.setText(consent.getTitle(this));
        views.textView.setText(consent.getConsentText(this));
        // Html.fromHtml turns the markup into styled text, and LinkMovementMethod below makes its
        // links tappable.
        Spanned spanned = Html.fromHtml(consent.getPrivacyPolicyHtml(this));
        views.privacyPolicyView.setText(spanned);
        views.privacyPolicyView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
