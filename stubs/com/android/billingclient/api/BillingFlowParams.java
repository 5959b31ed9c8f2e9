// Stand-in for the Google Play Billing Library (com.android.billingclient:billing 4.0.0, same names
// and signatures for the members the app calls). Google Play can't be reached here.
package com.android.billingclient.api;

/** What a purchase flow buys, and the purchase it replaces for a subscription update. */
public class BillingFlowParams {
    private SkuDetails skuDetails;
    private String oldSkuPurchaseToken;

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public String getOldSkuPurchaseToken() {
        return oldSkuPurchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams updateParams) {
            params.oldSkuPurchaseToken = updateParams.oldSkuPurchaseToken;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }

    public static class SubscriptionUpdateParams {
        private String oldSkuPurchaseToken;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private final SubscriptionUpdateParams params = new SubscriptionUpdateParams();

            public Builder setOldSkuPurchaseToken(String purchaseToken) {
                params.oldSkuPurchaseToken = purchaseToken;
                return this;
            }

            public SubscriptionUpdateParams build() {
                return params;
            }
        }
    }
}
