/*
 * Wraps the Play billing client for one activity: the constructor starts the connection, and a
 * successful setup queries owned in-app products and then subscriptions. Only purchases whose
 * signature verifies against the app's key are kept, and a copy of that list goes to the listener
 * before onStart. Purchases are started by product id, using cached product details or querying
 * them first, and the results of a flow arrive in onPurchasesUpdated. The owned-purchase list, the
 * details cache, the last error code and the pending product id are state shared across these
 * callbacks.
 */
package app.billing.client;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's connection to Google Play billing. It connects on creation, then reports the owned
 * purchases (each one checked against the app's public key) and onStart; a failed connection
 * reports onFailure. Purchases whose signature does not verify are never reported as owned.
 */
public class BillingClient implements PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Callbacks of this client; onItemError carries the product id, or null when no subscription
     * with the given token was found, together with a billing response code.
     */
    public interface Listener {
        void onItemError(String sku, int code);

        void onPurchasesUpdated(List<Purchase> purchases);

        void onStart();

        void onFailure(int code);
    }

    public final Activity activity;
    public final Context context;
    public final String base64Key;
    public final Listener listener;
    /**
     * Holds the last non-OK response code seen by any call, or the disconnect code; it is not
     * reset when a later call succeeds.
     */
    public int errorCode;
    public final List<Purchase> purchases = new ArrayList<>();
    /**
     * Product details keyed by product id, filled by every details query and read when a flow
     * starts.
     */
    public final Map<String, SkuDetails> skuDetails = new HashMap<>();
    /**
     * Product of the last flow started; a failed purchase update is reported under this id.
     */
    public String pendingSku;
    public com.android.billingclient.api.BillingClient client;

    public BillingClient(Activity activity, String base64Key, Listener listener) {
        this.activity = activity;
        this.context = activity;
        this.base64Key = base64Key;
        this.listener = listener;
        client = com.android.billingclient.api.BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        client.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        if (result.getResponseCode() != com.android.billingclient.api.BillingClient.BillingResponseCode.OK) {
            errorCode = result.getResponseCode();
            listener.onFailure(errorCode);
            return;
        }
        // The subscription query runs only after the in-app answer arrives, and the list is
        // cleared inside the innermost callback, so it is rebuilt from both answers at once;
        // addVerified skips a null list.
        client.queryPurchasesAsync(com.android.billingclient.api.BillingClient.SkuType.INAPP, (inappResult, inapp) ->
                client.queryPurchasesAsync(com.android.billingclient.api.BillingClient.SkuType.SUBS, (subsResult, subs) -> {
                    purchases.clear();
                    addVerified(inapp);
                    addVerified(subs);
                    // The listener gets a copy, so later changes to purchases do not show up in
                    // it.
                    listener.onPurchasesUpdated(new ArrayList<>(purchases));
                    listener.onStart();
                }));
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Only the code is stored; the listener is not told.
        errorCode = com.android.billingclient.api.BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
    }

    private void addVerified(List<Purchase> list) {
        if (list == null)
            return;
        for (Purchase purchase : list) {
            // A purchase is added once: one already in the list, as equals decides, is skipped, as
            // is any purchase whose signature fails.
            if (isSignatureValid(purchase) && !purchases.contains(purchase))
                purchases.add(purchase);
        }
    }

    /** Whether the purchase JSON was signed (SHA1withRSA) by the key the app carries. */
    public boolean isSignatureValid(Purchase purchase) {
        // Without a key or a signature the purchase counts as unverified; any key-parsing or
        // verification failure below also gives false.
        if (TextUtils.isEmpty(base64Key) || TextUtils.isEmpty(purchase.getSignature()))
            return false;
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64Key, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(key);
            signature.update(purchase.getOriginalJson().getBytes("UTF-8"));
            return signature.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    /** Looks up the details of the products of one type; the answer goes to the listener. */
    public void querySkuDetails(String type, List<String> skus, final SkuDetailsResponseListener responseListener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(type).build();
        // The cache is filled before the caller's listener runs, which is what lets launchPurchase
        // find the details right after the query.
        client.querySkuDetailsAsync(params, (result, list) -> {
            if (result.getResponseCode() != com.android.billingclient.api.BillingClient.BillingResponseCode.OK)
                errorCode = result.getResponseCode();
            if (list != null) {
                for (SkuDetails details : list)
                    skuDetails.put(details.getSku(), details);
            }
            responseListener.onSkuDetailsResponse(result, list);
        });
    }

    public void purchase(String sku, String type) {
        launchPurchase(sku, type);
    }

    /** Starts the purchase flow of the product, looking its details up first when needed. */
    public void launchPurchase(final String sku, String type) {
        pendingSku = sku;
        SkuDetails details = skuDetails.get(sku);
        if (details != null) {
            launchFlow(sku, BillingFlowParams.newBuilder().setSkuDetails(details).build());
            return;
        }
        // Example: a query answering OK with an empty list leaves no cache entry for this id, so
        // onItemError gets ITEM_UNAVAILABLE; a failed query passes its own code instead.
        querySkuDetails(type, Collections.singletonList(sku), (result, list) -> {
            if (skuDetails.containsKey(sku))
                launchFlow(sku, BillingFlowParams.newBuilder().setSkuDetails(skuDetails.get(sku)).build());
            else
                listener.onItemError(sku, result.getResponseCode() != com.android.billingclient.api.BillingClient.BillingResponseCode.OK
                        ? result.getResponseCode() : com.android.billingclient.api.BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
        });
    }

    /** Replaces the owned subscription of that token by buying its product again. */
    public void launchSubscriptionUpdate(String purchaseToken) {
        for (Purchase purchase : purchases) {
            // Only the first product id of the purchase is used, and only when its details are
            // already cached; otherwise the loop goes on and ends in ITEM_NOT_OWNED.
            if (purchase.getPurchaseToken().equals(purchaseToken) && skuDetails.containsKey(purchase.getSkus().get(0))) {
                String sku = purchase.getSkus().get(0);
                pendingSku = sku;
                launchFlow(sku, BillingFlowParams.newBuilder().setSkuDetails(skuDetails.get(sku))
                        .setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                .setOldSkuPurchaseToken(purchaseToken).build()).build());
                return;
            }
        }
        listener.onItemError(null, com.android.billingclient.api.BillingClient.BillingResponseCode.ITEM_NOT_OWNED);
    }

    private void launchFlow(String sku, BillingFlowParams params) {
        BillingResult result = client.launchBillingFlow(activity, params);
        // A flow that cannot start is reported at once; the outcome of a flow that did start
        // arrives later in onPurchasesUpdated.
        if (result.getResponseCode() != com.android.billingclient.api.BillingClient.BillingResponseCode.OK) {
            errorCode = result.getResponseCode();
            listener.onItemError(sku, errorCode);
        }
    }

    /** The token of the owned purchase of the product, or null when it is not owned. */
    public String getPurchaseToken(String sku) {
        for (Purchase purchase : purchases) {
            // Returns the token of the first kept purchase whose product list contains the id.
            if (purchase.getSkus().contains(sku))
                return purchase.getPurchaseToken();
        }
        return null;
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
        // Verified new purchases are appended to the kept list without clearing it, and the
        // listener gets a copy of the whole list.
        if (result.getResponseCode() == com.android.billingclient.api.BillingClient.BillingResponseCode.OK) {
            addVerified(list);
            listener.onPurchasesUpdated(new ArrayList<>(purchases));
        } else {
            errorCode = result.getResponseCode();
            // Errors, a user cancelling included, are reported under pendingSku, the product of
            // the last flow started.
            listener.onItemError(pendingSku, errorCode);
        }
    }

    public void disconnect() {
        client.endConnection();
    }

    public void release() {
        disconnect();
    }
}
