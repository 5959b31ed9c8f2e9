/*
 * Loads product details from the billing client and turns them into rows for either a list screen
 * or a donate fragment. onStart builds a PurchaseAdapter and ItemBinder over the subclass's
 * buildSkuMap. It queries subscriptions first and then, through InappQueryRunnable, one-time
 * products, with both responses appending to the same row list. queryPurchases filters and groups
 * the returned products using getSkuGroups, emits them in buildSkuMap key order, and hands them to
 * the host, while error codes go to handleError. Each query and billing callback first checks
 * isActive and returns early once the activity is gone, finishing or destroyed.
 */
package billing.purchase;

import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.lifecycle.TaskTracker;
import app.pro.DonateFragment;
import app.pro.DonatePurchase;
import app.strings.StringIds;
import app.util.AppUtils;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import app.billing.client.BillingClient;
import billing.sku.ItemBinder;
import billing.sku.ItemRenderer;
import billing.sku.SkuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class PurchaseController implements BillingClient.Listener {

    /**
     * Gives the context for the one-time header title and is told through onSubsLoaded when
     * subscription details arrive, so it must be set before a successful query returns.
     */
    public DonatePurchase dialogHelper;
    /**
     * Receives the billing callbacks forwarded by this controller; it is called without a null
     * check, so it must be set before those callbacks arrive.
     */
    public BillingClient.Listener listener;

    public BillingClient billing;
    /**
     * Created anew by each onStart and null before the first one, which is why the callbacks check
     * it before refreshing.
     */
    public PurchaseAdapter adapter;
    /**
     * Optional; when set, onStart reports a task start, and the task ends when a donate fragment
     * gets its rows or when no skus exist at all.
     */
    public TaskTracker flowCallback;
    /**
     * Either a plain list host or a DonateFragment.Host; handleError and the fragment path of
     * queryPurchases reach its fragment through a DonateFragment.Host cast.
     */
    public PurchaseHost host;

    public FragmentActivity activity;

    /**
     * Called after a successful query puts rows into the adapter of a list screen, so the host can
     * refresh its view.
     */
    public interface PurchaseHost {
        void onSkuDetailsReloaded();
    }

    /**
     * Runs after the "subs" response: queries the "inapp" skus of the binder into the same rows.
     */
    public static class InappQueryRunnable implements Runnable {
        public final PurchaseController controller;
        public final ItemBinder itemBinder;
        public final List<SkuItem> skuItems;

        public InappQueryRunnable(PurchaseController controller, ItemBinder itemBinder, List<SkuItem> skuItems) {
            this.controller = controller;
            this.itemBinder = itemBinder;
            this.skuItems = skuItems;
        }

        @Override
        public void run() {
            // Nothing is queried when the binder has no one-time skus, and the null onDone ends
            // the chain here.
            List<String> inappSkuIds = itemBinder.skuIndex.getSkuIdsByType("inapp");
            if (inappSkuIds.size() > 0) {
                controller.queryPurchases(skuItems, inappSkuIds, "inapp", null);
            }
        }
    }

    public PurchaseController(FragmentActivity activity, PurchaseHost host) {
        this.activity = activity;
        this.host = host;
    }

    /**
     * Reports this controller to the tracker as a started or finished task; it does nothing when
     * no tracker is set.
     */
    public final void setFlowActive(boolean active) {
        if (flowCallback != null) {
            if (active) {
                flowCallback.startTask(this);
            } else {
                flowCallback.finishTask(this);
            }
        }
    }

    public void handleError(int code) {
        if (!isActive()) {
            return;
        }
        // The message for each code is a hidden string, kept as stored (never decoded here).
        String message;
        // Codes 0, 3 and 6 get their own message, all other codes the generic one; the fragment is closed in every case
        switch (code) {
            case 0:
                message = "q0eA0QkmElSGRiXtAohhVIHELiu3h9uWF32HHdv0VI86KKhbRIFZnoIH5jEGBh6f";
                DonateFragment.closeFragment(((DonateFragment.Host)host).fragment);
                break;
            case 3:
                message = "7hVzCXDIk11EkOiUvGsjrIHtZ/KOlAiUScSv+EDGYZDfLgWIF/hlh/cPesD1LWQ4pczdWdH6QaFCLzhmu8+1dIkjxbb/cWleuWmGU7IqG9M=";
                DonateFragment.closeFragment(((DonateFragment.Host)host).fragment);
                break;
            case 6:
                // Code 6 tells an offline device apart from other failures by checking
                // connectivity; both branches still close the fragment.
                if (!AppUtils.isNetworkConnected(activity)) {
                    message = "PYNF41YP0RyqTQFGYPKU/DIAuMZl2nMxJHuJ2LlJ89l42BtJJSxlUMxtUShH/uve";
                    DonateFragment.closeFragment(((DonateFragment.Host)host).fragment);
                } else {
                    message = "7hVzCXDIk11EkOiUvGsjrIB3r4BE0IvLg+h6qSBttHN4XuVdGBwj+SyccLr760NX";
                    DonateFragment.closeFragment(((DonateFragment.Host)host).fragment);
                }
                break;
            default:
                message = "7hVzCXDIk11EkOiUvGsjrIB3r4BE0IvLg+h6qSBttHN4XuVdGBwj+SyccLr760NX";
                DonateFragment.closeFragment(((DonateFragment.Host)host).fragment);
                break;
        }
    }

    /**
     * True when the sku appears inside any group's option array, found by a linear scan of every
     * array; group keys themselves are not scanned. Example: with groups {"pro": ["pro_m",
     * "pro_y"]}, "pro_y" gives true and "pro" gives false. Empty or null input and an empty group
     * map give false.
     */
    public final boolean hasPurchase(String paramString) {
        if (TextUtils.isEmpty(paramString)) {
            return false;
        } else {
            Map localMap = getSkuGroups();
            if (!localMap.isEmpty()) {
                Iterator localIterator = localMap.values().iterator();

                while (localIterator.hasNext()) {
                    String[] arr = (String[]) localIterator.next();

                    for (int i = 0; i < arr.length; ++i) {
                        String key = arr[i];

                        if (paramString.equals(key)) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }
    }

    /**
     * Fetches the details of the given skus of one type asynchronously and builds the rows into
     * out: a header row, then the filtered and grouped products in buildSkuMap key order, and
     * finally the rows go to the host. onDone runs after every response that passes the isActive
     * check, including error responses, which is how the one-time query follows the subscription
     * query.
     */
    public final void queryPurchases(final List<SkuItem> out, List<String> skus, final String type, final Runnable onDone) {
        if (!isActive()) {
            return;
        }

        this.billing.querySkuDetails(type, skus, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> productDetails) {
                int code = result.getResponseCode();
                // The activity may have finished while the request was pending, so the check is
                // repeated inside the response.
                if (!isActive()) {
                    return;
                }

                // A nonzero code adds no rows. A success with no details adds nothing and reports
                // nothing. In both cases onDone still runs below.
                if (code != 0) {
                    handleError(code);
                } else if (productDetails != null && productDetails.size() > 0) {
                    String headerTitle;

                    if (type == "inapp") {
                        headerTitle = dialogHelper.context.getString(StringIds.lx_cfp_iwiTbmhPahmxhys);
                    } else {
                        dialogHelper.onSubsLoaded();
                        headerTitle = "";
                    }

                    // One header row precedes each response's products; the subscription header
                    // has an empty title.
                    out.add(new SkuItem(headerTitle));

                    // skuItems holds rows ready to show, keyed by sku or group key. skuItems2
                    // holds groups seen so far only through their options, waiting for the group's
                    // own product. Only entries in skuItems reach out.
                    Map<String, SkuItem> skuItems = new LinkedHashMap<>();
                    Map<String, SkuItem> skuItems2 = new LinkedHashMap<>();

                    // Only products whose title and description carry the "cx:" marker are listed;
                    // view type 1 is a single item, view type 2 an item with selectable sub-items
                    for (SkuDetails productDetail : productDetails) {

                        // A getPriceAmountMicros() of 0 means the stored priceAmountMicros would be 0; such products
                        // are skipped.
                        if (productDetail.getPriceAmountMicros() != 0 && productDetail.getTitle().startsWith("cx:") && productDetail.getDescription().startsWith("cx:")) {
                            // Products for which hasPurchase holds are grouped; all others become
                            // single rows keyed by getSku().
                            boolean isInapp = hasPurchase(productDetail.getSku());
                            if (isInapp) {
                                // getSku() is itself a group key here, so the group becomes a view type
                                // 2 row holding this product as one of its options.
                                if (containsSku(productDetail.getSku())) {
                                    // If options arrived first, the waiting group row is refreshed
                                    // with the group product's own details, gains it as an option
                                    // and moves to skuItems. Example: groups {"pro": ["pro",
                                    // "pro_m"]} with details "pro_m" then "pro" give one row "pro"
                                    // holding both as options. For this branch the group key must
                                    // also be listed in its own array, or hasPurchase is false and
                                    // it becomes a single row.
                                    if (skuItems2.containsKey(productDetail.getSku())) {
                                        skuItems2.get(productDetail.getSku()).update(productDetail);
                                        SkuItem skuItem = skuItems2.get(productDetail.getSku());
                                        SkuItem item = new SkuItem(productDetail, 2, type);
                                        skuItem.subItems.add(item);
                                        // After each insertion, subItems stays ordered by
                                        // ascending priceAmountMicros through SkuItem.compareTo.
                                        Collections.sort(skuItem.subItems);
                                        skuItems.put(productDetail.getSku(), skuItems2.get(productDetail.getSku()));
                                        skuItems2.remove(productDetail.getSku());
                                    } else {
                                        // When the group product comes first, it becomes the row
                                        // and also its own first option; later options join it in
                                        // the branch below.
                                        skuItems.put(productDetail.getSku(), new SkuItem(productDetail, 2, type));
                                        SkuItem skuItem = skuItems.get(productDetail.getSku());
                                        SkuItem item = new SkuItem(productDetail, 2, type);
                                        skuItem.subItems.add(item);
                                        Collections.sort(skuItem.subItems);
                                    }
                                } else {
                                    // Otherwise the product is an option of group
                                    // findProductType(getSku()). It joins that group whether the group
                                    // is already listed or still waiting.
                                    String productType = findProductType(productDetail.getSku());
                                    if (skuItems.containsKey(productType)) {
                                        SkuItem skuItem = skuItems.get(productType);
                                        SkuItem item = new SkuItem(productDetail, 1, type);
                                        skuItem.subItems.add(item);
                                        Collections.sort(skuItem.subItems);
                                    } else if (skuItems2.containsKey(productType)) {
                                        SkuItem skuItem = skuItems2.get(productType);
                                        SkuItem item = new SkuItem(productDetail, 1, type);
                                        skuItem.subItems.add(item);
                                        Collections.sort(skuItem.subItems);
                                    } else {
                                        // With no group row yet, this option stands in as a
                                        // provisional group row, and as its own first option,
                                        // under the group key until the group product itself
                                        // arrives and overwrites its details.
                                        SkuItem skuItem = new SkuItem(productDetail, 2, type);
                                        SkuItem item = new SkuItem(skuItem);
                                        skuItem.subItems.add(item);
                                        Collections.sort(skuItem.subItems);
                                        skuItems2.put(productType, skuItem);
                                    }
                                }
                            } else {
                                skuItems.put(productDetail.getSku(), new SkuItem(productDetail, 1, type));
                            }
                        }
                    }

                    // Rows leave in the iteration order of buildSkuMap's keys; a product whose sku
                    // or group key is not a key there is dropped.
                    Map skuMap = buildSkuMap(billing);

                    for (Object sku : skuMap.keySet()) {
                        SkuItem skuItem = skuItems.get(sku);
                        if (skuItem != null) {
                            out.add(skuItem);
                        }
                    }

                    if (out.size() == 0) {
                        if (isActive()) {
                            handleError(billing.errorCode);
                        }
                    } else if (!(host instanceof DonateFragment.Host)) {
                        // A list screen (PurchaseFragment) shows the rows through the adapter.
                        adapter.items = out;
                        host.onSkuDetailsReloaded();
                    } else {
                        // A donate fragment keeps only the rows its filterItems returns and closes
                        // itself if none remain; only this path ends the tracked task after a
                        // response.
                        DonateFragment.Host fragmentHost = (DonateFragment.Host) host;
                        DonateFragment fragment = fragmentHost.fragment;
                        fragment.items = fragment.filterItems(out);
                        if (!fragmentHost.fragment.items.isEmpty()) {
                            fragmentHost.fragment.updateView();
                        } else {
                            DonateFragment.closeFragment(fragmentHost.fragment);
                        }

                        if (flowCallback != null) {
                            flowCallback.finishTask(PurchaseController.this);
                        }
                    }
                }

                if (onDone != null) {
                    onDone.run();
                }
            }
        });
    }

    /**
     * Returns the key of the first group, in getSkuGroups iteration order, whose option array
     * holds the sku. It returns "" when no group does or the sku is empty. Example: {"pro":
     * ["pro", "pro_m"]} maps "pro_m" to "pro".
     */
    public final String findProductType(String paramString) {
        if (TextUtils.isEmpty(paramString)) {
            return "";
        } else {
            Map localMap = getSkuGroups();
            if (!localMap.isEmpty()) {
                Iterator localIterator = localMap.keySet().iterator();

                while (localIterator.hasNext()) {
                    String str = (String) localIterator.next();
                    String[] arr = (String[]) localMap.get(str);

                    for (int i = 0; i < arr.length; ++i) {
                        String localObject = arr[i];
                        if (paramString.equals(localObject)) {
                            return str;
                        }
                    }
                }
            }

            return "";
        }
    }

    /**
     * True only when the sku is itself a group key, whereas hasPurchase checks the option arrays.
     */
    public final boolean containsSku(String paramString) {
        if (TextUtils.isEmpty(paramString)) {
            return false;
        } else {
            Map localMap = getSkuGroups();
            if (localMap.isEmpty()) {
                return false;
            } else {
                return localMap.containsKey(paramString);
            }
        }
    }

    /**
     * Subclasses map each sku to its renderer. The keys decide which skus are queried, through
     * each renderer's getSubscriptionType, and the order in which rows appear. It is called once
     * per onStart and again per query response, and rows are matched against the keys of the later
     * call.
     */
    public abstract Map<String, ItemRenderer> buildSkuMap(BillingClient billingClient);

    /** Group sku to the skus offered as its options; a screen without groups has none. */
    public Map<String, String[]> getSkuGroups() {
        // Each lookup calls this anew; with the default empty map no product is grouped, so every
        // listed product becomes a single row.
        return new LinkedHashMap<>();
    }

    @Override
    public void onStart() {
        if (!isActive()) {
            return;
        }

        // The flow is marked active before any check below, so the early returns leave the tracked
        // task started.
        setFlowActive(true);

        System.currentTimeMillis();

        if (activity == null || activity.isFinishing()) {
            return;
        }

        final List<SkuItem> skuItems = new ArrayList<SkuItem>();

        adapter = new PurchaseAdapter();

        // The adapter is passed as the binder's listener, which lets ItemViewHolder get back to
        // the adapter to look up a clicked row.
        final ItemBinder itemBinder = new ItemBinder(adapter, buildSkuMap(billing), billing);
        adapter.skuItems = itemBinder;

        // Subscriptions are queried first; otherwise the one-time products
        List<String> subscriptionSkuIds = itemBinder.skuIndex.getSkuIdsByType("subs");
        if (subscriptionSkuIds.size() > 0) {
            PurchaseController.this.queryPurchases(
                    skuItems, subscriptionSkuIds, "subs",
                    new InappQueryRunnable(this, itemBinder, skuItems)
            );
        } else {
            List<String> inappSkuIds = itemBinder.skuIndex.getSkuIdsByType("inapp");
            if (inappSkuIds.size() > 0) {
                PurchaseController.this.queryPurchases(skuItems, inappSkuIds, "inapp", null);
            } else {
                // With no skus of either type, code 0 closes the fragment and the tracked task
                // ends at once.
                PurchaseController.this.handleError(0);
                PurchaseController.this.setFlowActive(false);
            }
        }
    }

    public boolean isActive() {
        // Activity.isDestroyed exists only from API 17, so older devices check finishing alone.
        if (Build.VERSION.SDK_INT < 17) {
            if (activity == null || activity.isFinishing()) {
                return false;
            } else {
                return true;
            }
        } else {
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public void onItemError(String itemId, int errorCode) {
        if (!isActive()) {
            return;
        }

        // After forwarding, every row is rebound, since renderers read ownership while binding.
        listener.onItemError(itemId, errorCode);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        if (!isActive()) {
            return;
        }

        listener.onPurchasesUpdated(purchases);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(int errorCode) {
        if (!isActive()) {
            return;
        }

        listener.onFailure(errorCode);
        // Forwards first, then lets handleError close the fragment.
        handleError(errorCode);
    }

}
