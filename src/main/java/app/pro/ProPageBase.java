/*
 * Common base for purchase items. It keeps the FragmentContext so that getDialogHelper can build a
 * new DonatePurchase from it on every call.
 */
package app.pro;

import app.navigation.fragment.FragmentContext;
import app.billing.client.BillingClient;
import billing.sku.ItemRenderer;

public abstract class ProPageBase extends ItemRenderer {
    public FragmentContext host;

    public ProPageBase(BillingClient billingClient, FragmentContext host) {
        super(billingClient);
        this.host = host;
    }

    @Override
    public DonatePurchase getDialogHelper() {
        return new DonatePurchase(host);
    }
}
