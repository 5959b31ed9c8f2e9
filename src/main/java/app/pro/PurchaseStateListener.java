package app.pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.navigation.fragment.BaseMainActivity;
import app.navigation.fragment.FragmentContext;
import app.settings.CacheSettings.CacheDataKeys;

import b.a.a.a.h_2;
import billing.client.BillingClient;

import java.util.List;

/**
 * Mirrors billing state into the default SharedPreferences, one boolean per item. The legacy item
 * uses the key "wlwdata_di".
 */
public class PurchaseStateListener implements BillingClient.Listener
{
    public BaseMainActivity activity;
    public FragmentContext host;

    public PurchaseStateListener(BaseMainActivity activity)
    {
        this.activity = activity;
        host = activity.getFragmentContext();
    }

    @Override
    public void onItemError(String sku, int code)
    {
        // Only code 0 clears a flag; any other code leaves the stored state unchanged.
        if(code == 0)
        {
            // The visible ProFragment's controller maps the sku to its group. Otherwise a
            // component from the activity does the mapping.
            Fragment fragment = ((FragmentContext)activity.getFragmentContext()).changer2.getCurrentFragment();
            String group = (fragment instanceof ProFragment
                    ? ((ProFragment) fragment).controller
                    : activity.createComponent()).containsSku(sku);

            // A null or empty group means the sku is unknown, and nothing is written.
            if (!TextUtils.isEmpty(group))
            {
                if (LegacyPurchaseItem.getSku(host).equals(group))
                    setPurchased(false, "wlwdata_di");
                else if (FourthItem.getSku(host).equals(group))
                    setPurchased(false, CacheDataKeys.ITEM_4);
                else if (UnlockAllItem.getSku(host).equals(group))
                    setPurchased(false, CacheDataKeys.ITEM_ALL);
                else if (SecondItem.getSku(host).equals(group))
                    setPurchased(false, CacheDataKeys.ITEM_2);
                else if (ThirdItem.getSku(host).equals(group))
                    setPurchased(false, CacheDataKeys.ITEM_3);
                else if (FifthItem.getSku(host).equals(group))
                    setPurchased(false, CacheDataKeys.ITEM_5);
                else if (SixthItem.getSku(host).equals(group))
                    setPurchased(false, CacheDataKeys.ITEM_6);
            }
        }
    }

    @Override
    public void onPurchasesUpdated(List<h_2> purchasesList)
    {
        // Every flag is cleared first, which makes the list authoritative. Any item absent from it
        // ends up false, and an empty list revokes all of them.
        setPurchased(false, "wlwdata_di");
        setPurchased(false, CacheDataKeys.ITEM_4);
        setPurchased(false, CacheDataKeys.ITEM_ALL);
        setPurchased(false, CacheDataKeys.ITEM_2);
        setPurchased(false, CacheDataKeys.ITEM_3);
        setPurchased(false, CacheDataKeys.ITEM_5);
        setPurchased(false, CacheDataKeys.ITEM_6);

        // Entries matching no known item sku are ignored.
        for (h_2 p : purchasesList)
        {
            if (LegacyPurchaseItem.getSku(host).equals(p.d()))
                setPurchased(true, "wlwdata_di");
            else if (FourthItem.getSku(host).equals(p.d()))
                setPurchased(true, CacheDataKeys.ITEM_4);
            else if (UnlockAllItem.getSku(host).equals(p.d()))
                setPurchased(true, CacheDataKeys.ITEM_ALL);
            else if (SecondItem.getSku(host).equals(p.d()))
                setPurchased(true, CacheDataKeys.ITEM_2);
            else if (ThirdItem.getSku(host).equals(p.d()))
                setPurchased(true, CacheDataKeys.ITEM_3);
            else if (FifthItem.getSku(host).equals(p.d()))
                setPurchased(true, CacheDataKeys.ITEM_5);
            else if (SixthItem.getSku(host).equals(p.d()))
                setPurchased(true, CacheDataKeys.ITEM_6);
        }

        // apply() updates the in-memory preferences at once, so the refresh already reads the new
        // flags.
        activity.getBillingUi().refresh();
    }

    @Override
    public void onStart()
    {
        
    }

    /**
     * Reads the same store that setPurchased() writes. "wlwdata_di" is not consulted, so only the
     * six item keys count.
     */
    public static boolean hasAnyPurchase(Context context)
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(CacheDataKeys.ITEM_4,false)
                || sp.getBoolean(CacheDataKeys.ITEM_ALL,false)
                || sp.getBoolean(CacheDataKeys.ITEM_2,false)
                || sp.getBoolean(CacheDataKeys.ITEM_3,false)
                || sp.getBoolean(CacheDataKeys.ITEM_5,false)
                || sp.getBoolean(CacheDataKeys.ITEM_6,false);
    }

    /**
     * A failure leaves the stored flags as they are.
     */
    @Override
    public void onFailure(int code)
    {
        activity.getBillingUi().refresh();
    }

    public final void setPurchased(boolean bPurchased, String key)
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        sp.edit().putBoolean(key, bPurchased).apply();
    }
}
