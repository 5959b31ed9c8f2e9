// Stand-in for the Google Play Billing Library (com.android.billingclient:billing 4.0.0, same names
// and signatures for the members the app calls). Google Play can't be reached here.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
