/*
 * Mirrors billing results into boolean flags in the default SharedPreferences, one key per item:
 * "wlwdata_di" for LegacyPurchaseItem and a CacheKeys donation key for each of the other six. An
 * item is matched by comparing a SKU with each item's formatTitle. onPurchasesUpdated rebuilds
 * every flag from the full purchase list, onItemError clears a single flag, and both a purchase
 * update and a failure release the activity's component afterwards. hasAnyPurchase reads the flags
 * back.
 */
package app.pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.navigation.fragment.BaseMainActivity;
import app.navigation.fragment.FragmentContext;
import app.settings.CacheSettings.CacheKeys;

import com.android.billingclient.api.Purchase;
import app.billing.client.BillingClient;

import java.util.List;

public class PurchaseStateListener implements BillingClient.Listener
{
    public BaseMainActivity activity;
    public FragmentContext host;

    public PurchaseStateListener(BaseMainActivity activity)
    {
        this.activity = activity;
        host = activity.getHelper();
    }

    @Override
    public void onItemError(String sku, int code)
    {
        // Only error code 0 clears a flag; any other code leaves the stored state unchanged.
        if(code == 0)
        {
            Fragment fragment = ((FragmentContext)activity.getHelper()).changer2.getCurrentFragment();
            // The SKU's group is resolved by the current ProFragment's controller when one is
            // showing, and otherwise by a new DonateItemProvider. A null or empty group clears
            // nothing.
            String group = (fragment instanceof ProFragment
                    ? ((ProFragment) fragment).controller
                    : new DonateItemProvider(activity, null)).findProductType(sku);

            if (!TextUtils.isEmpty(group))
            {
                if (LegacyPurchaseItem.formatTitle(host).equals(group))
                    setPurchased(false, "wlwdata_di");
                else if (FourthItem.formatTitle(host).equals(group))
                    setPurchased(false, CacheKeys.fourthDonationKey);
                else if (UnlockAllItem.formatTitle(host).equals(group))
                    setPurchased(false, CacheKeys.firstDonationKey);
                else if (SecondItem.formatTitle(host).equals(group))
                    setPurchased(false, CacheKeys.secondDonationKey);
                else if (ThirdItem.formatTitle(host).equals(group))
                    setPurchased(false, CacheKeys.thirdDonationKey);
                else if (FifthItem.formatTitle(host).equals(group))
                    setPurchased(false, CacheKeys.fifthDonationKey);
                else if (SixthItem.formatTitle(host).equals(group))
                    setPurchased(false, CacheKeys.sixthDonationKey);
            }
        }
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchasesList)
    {
        // All seven flags are reset first, so any item missing from the list ends up false. An
        // empty list therefore clears every flag.
        setPurchased(false, "wlwdata_di");
        setPurchased(false, CacheKeys.fourthDonationKey);
        setPurchased(false, CacheKeys.firstDonationKey);
        setPurchased(false, CacheKeys.secondDonationKey);
        setPurchased(false, CacheKeys.thirdDonationKey);
        setPurchased(false, CacheKeys.fifthDonationKey);
        setPurchased(false, CacheKeys.sixthDonationKey);

        for (Purchase p : purchasesList)
        {
            // Example: a list holding one purchase whose first SKU equals SecondItem's title ends
            // with only secondDonationKey true. Purchases that match no title are ignored, and
            // only the first SKU of each purchase is checked.
            if (LegacyPurchaseItem.formatTitle(host).equals(p.getSkus().get(0)))
                setPurchased(true, "wlwdata_di");
            else if (FourthItem.formatTitle(host).equals(p.getSkus().get(0)))
                setPurchased(true, CacheKeys.fourthDonationKey);
            else if (UnlockAllItem.formatTitle(host).equals(p.getSkus().get(0)))
                setPurchased(true, CacheKeys.firstDonationKey);
            else if (SecondItem.formatTitle(host).equals(p.getSkus().get(0)))
                setPurchased(true, CacheKeys.secondDonationKey);
            else if (ThirdItem.formatTitle(host).equals(p.getSkus().get(0)))
                setPurchased(true, CacheKeys.thirdDonationKey);
            else if (FifthItem.formatTitle(host).equals(p.getSkus().get(0)))
                setPurchased(true, CacheKeys.fifthDonationKey);
            else if (SixthItem.formatTitle(host).equals(p.getSkus().get(0)))
                setPurchased(true, CacheKeys.sixthDonationKey);
        }

        activity.createComponent().onRelease();
    }

    @Override
    public void onStart()
    {
        
    }

    public static boolean hasAnyPurchase(Context context)
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Checks the six CacheKeys donation flags; the "wlwdata_di" flag is not counted here.
        return sp.getBoolean(CacheKeys.fourthDonationKey,false)
                || sp.getBoolean(CacheKeys.firstDonationKey,false)
                || sp.getBoolean(CacheKeys.secondDonationKey,false)
                || sp.getBoolean(CacheKeys.thirdDonationKey,false)
                || sp.getBoolean(CacheKeys.fifthDonationKey,false)
                || sp.getBoolean(CacheKeys.sixthDonationKey,false);
    }

    @Override
    public void onFailure(int code)
    {
        activity.createComponent().onRelease();
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * read straight afterwards sees the new value.
     */
    public final void setPurchased(boolean bPurchased, String key)
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        sp.edit().putBoolean(key, bPurchased).apply();
    }
}
