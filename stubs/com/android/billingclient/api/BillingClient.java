// Stand-in for the Google Play Billing Library (com.android.billingclient:billing 4.0.0, same names
// and signatures for the members the app calls). Google Play can't be reached here: this store
// lists the app's products from its catalogue and answers every purchase flow unpaid (the user
// leaves the flow without paying). Nothing in the app can make a product owned; OWNED stays empty
// unless a test fills it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** The store's products by id: the app's one-time products (ids as the app's strings hold them). */
    public static final Map<String, SkuDetails> CATALOGUE = new LinkedHashMap<>();
    /** Purchases the store knows as owned. */
    public static final List<Purchase> OWNED = new ArrayList<>();

    static {
        String[][] products = {
                {"bkn_iieukpwAdv_v2", "2990000", "2.99"},
                {"bkn_iozuci1", "4990000", "4.99"},
                {"bkn_iozuci2", "990000", "0.99"},
                {"bkn_iozuci3", "990000", "0.99"},
                {"bkn_iozuci4", "990000", "0.99"},
                {"bkn_iozuci5", "990000", "0.99"},
                {"bkn_iozuci6", "990000", "0.99"},
        };
        for (String[] p : products) {
            try {
                CATALOGUE.put(p[0], new SkuDetails("{\"productId\":\"" + p[0] + "\",\"type\":\"inapp\",\"title\":\"cx:" + p[0]
                        + "\",\"description\":\"cx:\",\"price\":\"" + p[2] + "\",\"price_amount_micros\":" + p[1] + "}"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Only a missing listener is rejected here; Billing Library 4 also throws when
         * enablePendingPurchases() was not called, which this stub ignores.
         */
        public BillingClient build() {
            if (listener == null)
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        // The client is ready at once, before the callback runs, and setup always reports OK; the
        // library becomes ready only once it connects to the Play service, and setup can fail.
        ready = true;
        handler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!ready) {
            handler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), null));
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            SkuDetails details = CATALOGUE.get(sku);
            if (details != null && details.getType().equals(params.getSkuType()))
                found.add(details);
        }
        handler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK), found));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        if (!ready) {
            handler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), new ArrayList<>()));
            return;
        }
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : OWNED) {
            SkuDetails details = purchase.getSkus().isEmpty() ? null : CATALOGUE.get(purchase.getSkus().get(0));
            if (details != null && details.getType().equals(skuType))
                found.add(purchase);
        }
        handler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), found));
    }

    /** Opens the flow; the user leaves it without paying, so the update carries no purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready)
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        if (params.getSkuDetails() == null || !CATALOGUE.containsKey(params.getSkuDetails().getSku()))
            return result(BillingResponseCode.ITEM_UNAVAILABLE);
        handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        return result(BillingResponseCode.OK);
    }
}
