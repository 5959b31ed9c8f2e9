/*
 * Older one-time purchase item built on ProPageBase, with ownership kept in a preference flag. The
 * same flag stops DonateFragment.shouldShowDonate from offering the donate screen.
 */
package app.pro;

import app.strings.StringIds;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.billing.client.BillingClient;
import billing.sku.SkuItem;
import app.navigation.fragment.FragmentContext;

public class LegacyPurchaseItem extends ProPageBase {
    public LegacyPurchaseItem(BillingClient billing, FragmentContext context) {
        super(billing, context);
    }

    /**
     * Its title string serves as this item's SKU id.
     */
    public static String formatTitle(FragmentContext context) {
        return context.getString(StringIds.bkn_iieukpwAdv_v2);
    }

    @Override
    public void onItemClick(SkuItem skuItem) {
        super.onItemClick(skuItem);
    }

    @Override
    public boolean isOwned() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(billing.context);
        return prefs.getBoolean("wlwdata_di", false);
    }

    @Override
    public String getSubscriptionType() {
        return "inapp";
    }
}
