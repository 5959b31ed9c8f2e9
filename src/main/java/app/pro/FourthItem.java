/*
 * Donation tier whose ownership is one cached preference flag; its title string serves as its SKU
 * key.
 */
package app.pro;

import app.strings.StringIds;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.billing.client.BillingClient;
import app.navigation.fragment.FragmentContext;
import app.settings.CacheSettings;

public class FourthItem extends UnlockAllItem {
    public FourthItem(BillingClient billing, FragmentContext context) {
        super(billing, context);
        allowRepurchase = true;
    }

    /**
     * The result must equal the sku the billing side reports, or filterItems and buildSkuMap lose
     * this tier.
     */
    public static String formatTitle(FragmentContext context) {
        return context.getString(StringIds.bkn_iozuci4);
    }

    @Override
    public boolean isOwned() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(billing.context);
        return prefs.getBoolean(CacheSettings.CacheKeys.fourthDonationKey, false);
    }
}
