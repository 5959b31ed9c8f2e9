/*
 * Narrowed purchase screen that sells only LegacyPurchaseItem and closes itself once that item is
 * owned. The purchased flag starts from the "wlwdata_di" preference that PurchaseStateListener
 * maintains. PurchaseCheckListener sets it when an update contains that item. onBackPressed hands
 * it to the caller as the screen's result.
 */
package app.pro;

import android.os.Bundle;
import android.preference.PreferenceManager;

import app.analytics.ScreenName;
import app.fragments.FragmentHolder;
import app.fragments.BackPressHandler;
import app.navigation.fragment.BaseMainActivity;
import app.navigation.fragment.FragmentContext;

import com.android.billingclient.api.Purchase;
import app.billing.client.BillingClient;
import billing.sku.ItemRenderer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@ScreenName(name = "Get PRO")
public class ProGateFragment extends ProFragment
        implements BackPressHandler
{
    @Override
    public Map<String, ItemRenderer> buildSkuMap(BillingClient billingClient) {
        Map<String, ItemRenderer> skuItems = new LinkedHashMap<>();
        skuItems.put(LegacyPurchaseItem.formatTitle(getHostContext()), new LegacyPurchaseItem(billingClient, getHostContext()));
        return skuItems;
    }

    public boolean purchased = false;

    /**
     * Delivers pending navigation results first, then this screen's own result. Returning true
     * marks the back press as handled.
     */
    @Override
    public boolean onBackPressed()
    {
        ((FragmentContext)getHostActivity().getHelper()).changer2.deliverPendingResults();

        if(purchaseManager == null)
            purchaseManager = new FragmentHolder<>(this);
        purchaseManager.sendResult(purchased);
        return true;
    }

    public ProGateFragment()
    {
        super();
    }

    @Override
    public BillingClient.Listener createListener() {
        // Swaps in a listener that, on top of the base preference updates, watches for the single
        // item this screen sells.
        return new PurchaseCheckListener((BaseMainActivity) getActivity());
    }

    public class PurchaseCheckListener extends PurchaseStateListener {
        public PurchaseCheckListener(BaseMainActivity activity) {
            super(activity);
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchasesList) {
            super.onPurchasesUpdated(purchasesList);
            // Only the first SKU of each purchase is compared. Once purchased is true, later
            // updates skip the scan and don't close the screen again.
            if(!purchased) {
                for (Purchase p : purchasesList)
                    if (LegacyPurchaseItem.formatTitle(getHostContext()).equals(p.getSkus().get(0)))
                        purchased = true;

                if(purchased)
                    onBackPressed();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        getHostActivity().setToolbarVisible(true);
        getHostActivity().setupToolbar();
        // Restores the flag from default preferences, using false when it has never been written.
        purchased = PreferenceManager.getDefaultSharedPreferences(getHostActivity()).getBoolean("wlwdata_di", false);
    }
}
