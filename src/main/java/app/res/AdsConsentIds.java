/*
 * Mirrors the generated R.id values of the ads consent screen's views as public constants in
 * app.res, one for each of its six views, each equal to the generated id.
 */
package app.res;

import app.R;

/** View ids of the ads consent screen, declared in its layout. */
public final class AdsConsentIds {
    public static final int cx_ads_consent_activity_title = R.id.cx_ads_consent_activity_title;
    public static final int cx_ads_consent_activity_text = R.id.cx_ads_consent_activity_text;
    public static final int cx_ads_consent_activity_private_policy = R.id.cx_ads_consent_activity_private_policy;
    public static final int cx_ads_consent_activity_buttons = R.id.cx_ads_consent_activity_buttons;
    public static final int cx_ads_consent_activity_button_continue_with_ads = R.id.cx_ads_consent_activity_button_continue_with_ads;
    public static final int cx_ads_consent_activity_button_buy_pro = R.id.cx_ads_consent_activity_button_buy_pro;
}
