/*
 * Supplies the wording for the ads-consent screen. Each override looks up a string id through the
 * shared AppSettings string resolver for the given Context. The text therefore follows the app's
 * string resources and is not built here.
 */
package com.drabedex.sportstracker.fragments;

import android.content.Context;

import app.strings.StringIds;
import app.core.common.resources.text.holder.AppSettings;

import com.drabedex.utils.system.android.eula.ads.AdsConsent;

public abstract class StAdsConsent extends AdsConsent {
    @Override
    public String getTitle(Context context) {
        return AppSettings.getInstance().getStringResolver().getString(StringIds.lx_uisCiwwwgt_kiclx, context);
    }

    @Override
    public String getConsentText(Context context) {
        // Joins two resolved strings with a newline, so the consent body always has two paragraphs
        // in this fixed order.
        return AppSettings.getInstance().getStringResolver().getString(StringIds.lx_uisCiwwwgt_towtxhyMmcw, context) + "\n" + AppSettings.getInstance().getStringResolver().getString(StringIds.lx_uisCiwwwgt_towtxhy_sycAvlFuve, context);
    }

    @Override
    public String getPrivacyPolicyHtml(Context context) {
        return AppSettings.getInstance().getStringResolver().getString(StringIds.bt_uis_wxrkxnw_paiouye_jxpavy, context);
    }

    @Override
    public String getBuyProButtonText(Context context) {
        return AppSettings.getInstance().getStringResolver().getString(StringIds.lx_uisCiwwwgt_stwGhTtImjVmwp, context);
    }

    @Override
    public String getContinueButtonText(Context context) {
        return AppSettings.getInstance().getStringResolver().getString(StringIds.lx_uisCiwwwgt_stwChhyizonWamhAus, context);
    }
}
