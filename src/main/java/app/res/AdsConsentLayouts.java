package app.res;

import app.R;

/** The layout of the ads consent screen, in res/layout. */
public final class AdsConsentLayouts {
    public static final int cx_ads_consent_activity = R.layout.cx_ads_consent_activity;
}
