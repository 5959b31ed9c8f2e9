/*
 * Base for the per-sku renderers that fill a product row and handle its button. bindItem sets the
 * description, price and button text by product type and ownership. formatTitle builds the price
 * label for subscription periods. onItemClick starts either a purchase or a subscription update
 * through the billing client. Subclasses supply the product type and the dialog helper, and can
 * override isOwned and isRenewable to report ownership; by default nothing counts as owned.
 */
package billing.sku;

import android.text.TextUtils;
import android.view.View;

import app.pro.DonatePurchase;
import app.strings.StringIds;

import app.billing.client.BillingClient;

public abstract class ItemRenderer {
    /**
     * When true, an owned item keeps its button enabled, and a click starts a subscription update
     * instead of a new purchase.
     */
    public boolean allowRepurchase;
    public final BillingClient billing;

    public ItemRenderer(BillingClient billingClient) {
        this.billing = billingClient;
        getDialogHelper();
    }

    public void bindItem(final SkuItem item, final ItemViewHolder holder) {

        // The "cx:" marker is cut off; a blank description hides the view
        if (item.description.startsWith("cx:")) {
            // Whitespace-only text also counts as blank. An unmarked description keeps whatever
            // visibility the recycled view last had.
            holder.descriptionView.setText(item.description.substring(3));

            if (TextUtils.isEmpty(item.description.substring(3))) {
                holder.descriptionView.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(item.description.substring(3).trim())) {
                    holder.descriptionView.setVisibility(View.GONE);
                } else {
                    holder.descriptionView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.descriptionView.setText(item.description);
        }

        holder.priceView.setText(formatTitle(item));

        if (isOwned()) {
            holder.priceView.setVisibility(View.GONE);
        } else {
            holder.priceView.setVisibility(View.VISIBLE);
        }

        holder.stateButton.setEnabled(true);
        String text = "";
        // Subscriptions leave the button text empty and notify the dialog helper instead; one-time
        // products get one of two strings by ownership.
        if ("subs".equals(item.productType)) {
            if (isOwned()) {
                getDialogHelper().onOwnedClick();
            } else {
                getDialogHelper().onSubscribeClick();
            }

        } else {
            if (isOwned()) {
                text = getDialogHelper().context.getString(StringIds.lx_cfp_ifr);
            } else {
                text = getDialogHelper().context.getString(StringIds.lx_cfp_vdc);
            }

        }

        holder.stateButton.setText(text);

        // Owned items cannot be bought again unless allowRepurchase is set.
        if (isOwned() && !allowRepurchase) {
            holder.stateButton.setEnabled(false);
        }
    }

    public void onItemClick(SkuItem item) {
        if (allowRepurchase && isOwned()) {
            billing.launchSubscriptionUpdate(
                    billing.getPurchaseToken(item.sku));
        } else {
            billing.launchPurchase(item.sku, item.productType);
        }
    }

    /**
     * Subscriptions with a period of P1M, P3M, P6M or P1Y (ISO 8601 durations, compared ignoring
     * case) get "/" appended to the price and notify the dialog helper of the period. Any other
     * period or product type returns the price alone. Example: "2.99" with "P1M" gives "2.99/".
     */
    public String formatTitle(SkuItem item) {
        if ("subs".equals(item.productType)) {
            if ("P1M".equalsIgnoreCase(item.period)) {
                String price = item.price;
                getDialogHelper().onMonthlyClick();
                return price + "/";
            } else if ("P3M".equalsIgnoreCase(item.period)) {
                String price = item.price;
                getDialogHelper().onQuarterlyClick();
                return price + "/";
            } else if ("P6M".equalsIgnoreCase(item.period)) {
                String price = item.price;
                getDialogHelper().onSemiAnnualClick();
                return price + "/";
            } else if ("P1Y".equalsIgnoreCase(item.period)) {
                String price = item.price;
                getDialogHelper().onYearlyClick();
                return price + "/";
            } else {
                return item.price;
            }
        } else {
            return item.price;
        }
    }


    public abstract String getSubscriptionType();
    public abstract DonatePurchase getDialogHelper();

    /**
     * By default nothing is owned or renewable; subclasses override these to reflect purchases.
     */
    public boolean isOwned() {
        return false;
    }

    public boolean isRenewable(String sku) {
        return false;
    }
}
