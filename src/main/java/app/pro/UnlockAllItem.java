/*
 * Base donation tier and parent of the other five tiers, rendered as a one-time in-app product
 * through SubscriptionRenderer. Ownership and renewal state come from six cached preference flags,
 * and each tier's title string acts as its SKU id. Subclasses replace isOwned and formatTitle and
 * inherit the renewal lookup, the dialog helper and the product type.
 */
package app.pro;

import app.strings.StringIds;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.billing.client.BillingClient;
import billing.sku.SubscriptionRenderer;
import app.navigation.fragment.FragmentContext;
import app.settings.CacheSettings;

public class UnlockAllItem extends SubscriptionRenderer {
    /**
     * Used to resolve tier titles in isRenewable and to build the dialog helper.
     */
    public FragmentContext context;

    public UnlockAllItem(BillingClient billing, FragmentContext context) {
        super(billing);
        this.context = context;
        // Lets a tier be bought again; each subclass sets it as well.
        allowRepurchase = true;
    }

    public static String formatTitle(FragmentContext context) {
        return context.getString(StringIds.bkn_iozuci1);
    }

    @Override
    public boolean isOwned() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(billing.context);
        return prefs.getBoolean(CacheSettings.CacheKeys.firstDonationKey, false) &&
                prefs.getBoolean(CacheSettings.CacheKeys.secondDonationKey, false) &&
                prefs.getBoolean(CacheSettings.CacheKeys.thirdDonationKey, false) &&
                prefs.getBoolean(CacheSettings.CacheKeys.fourthDonationKey, false) &&
                prefs.getBoolean(CacheSettings.CacheKeys.fifthDonationKey, false) &&
                prefs.getBoolean(CacheSettings.CacheKeys.sixthDonationKey, false);
    }

    @Override
    public boolean isRenewable(String itemSku) {
        if (FourthItem.formatTitle(context).equals(itemSku)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(billing.context);
            return prefs.getBoolean(CacheSettings.CacheKeys.firstDonationKey, false);
        } else if (UnlockAllItem.formatTitle(context).equals(itemSku)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(billing.context);
            return prefs.getBoolean(CacheSettings.CacheKeys.secondDonationKey, false);
        } else if (SecondItem.formatTitle(context).equals(itemSku)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(billing.context);
            return prefs.getBoolean(CacheSettings.CacheKeys.thirdDonationKey, false);
        } else if (ThirdItem.formatTitle(context).equals(itemSku)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(billing.context);
            return prefs.getBoolean(CacheSettings.CacheKeys.fourthDonationKey, false);
        } else if (FifthItem.formatTitle(context).equals(itemSku)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(billing.context);
            return prefs.getBoolean(CacheSettings.CacheKeys.fifthDonationKey, false);
        } else if (SixthItem.formatTitle(context).equals(itemSku)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(billing.context);
            return prefs.getBoolean(CacheSettings.CacheKeys.sixthDonationKey, false);
        }
        return false;
    }

    @Override
    public DonatePurchase getDialogHelper() {
        return new DonatePurchase(context);
    }

    @Override
    public String getSubscriptionType() {
        return "inapp";
    }
}
