/*
 * Supplies the donate screen's purchase setup on top of PurchaseController: it keeps the
 * activity's FragmentContext and installs a PurchaseStateListener and a DonatePurchase dialog
 * helper. buildSkuMap maps each tier's title string to its renderer, bound to the given
 * BillingClient.
 */
package app.pro;

import java.util.LinkedHashMap;
import java.util.Map;

import app.billing.client.BillingClient;
import billing.purchase.PurchaseController;
import billing.sku.ItemRenderer;
import app.navigation.fragment.BaseMainActivity;
import app.navigation.fragment.FragmentContext;

public class DonateItemProvider extends PurchaseController {
    public final FragmentContext purchaseContext;

    public DonateItemProvider(BaseMainActivity activity, PurchaseHost purchaseHost) {
        super(activity, purchaseHost);
        purchaseContext = activity.getHelper();
        listener = new PurchaseStateListener(activity);
        dialogHelper = new DonatePurchase(activity.getHelper());
    }

    @Override
    public Map<String, ItemRenderer> buildSkuMap(BillingClient billing) {
        // A LinkedHashMap keeps the insertion order, which is the tier order of
        // DonateFragment.filterItems; tiers with the same title would overwrite each other.
        Map<String, ItemRenderer> skuMap = new LinkedHashMap<>();
        skuMap.put(FourthItem.formatTitle(purchaseContext), new FourthItem(billing, purchaseContext));
        skuMap.put(UnlockAllItem.formatTitle(purchaseContext), new UnlockAllItem(billing, purchaseContext));
        skuMap.put(SecondItem.formatTitle(purchaseContext), new SecondItem(billing, purchaseContext));
        skuMap.put(ThirdItem.formatTitle(purchaseContext), new ThirdItem(billing, purchaseContext));
        skuMap.put(FifthItem.formatTitle(purchaseContext), new FifthItem(billing, purchaseContext));
        skuMap.put(SixthItem.formatTitle(purchaseContext), new SixthItem(billing, purchaseContext));
        return skuMap;
    }
}
