/*
 * Renders a grouped row (view type 2) as a radio group of its options and buys whichever option is
 * selected. bindItem first fills the common parts through ItemRenderer. It then rebuilds the
 * container with one radio button per sub-item, disables renewable options, restores or picks a
 * checked option, adds an optional note for one-time groups and sets the button text. selectedItem
 * and items persist across binds, so the choice survives rebinding, and onItemClick reads
 * selectedItem rather than the row it is given.
 */
package billing.sku;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import app.strings.StringIds;

import app.billing.client.BillingClient;

import java.util.List;

public abstract class SubscriptionRenderer extends ItemRenderer {
    public AppCompatRadioButton[] radioButtons;
    /**
     * The option a click will buy; the first bind sets it to the row itself, and the radio
     * listener changes it later.
     */
    public SkuItem selectedItem;
    /**
     * Chooses between the product-type-dependent button texts and one fixed text; false unless a
     * subclass changes it.
     */
    public boolean showContinue = false;
    /**
     * Options of the row from the first bind; the radio listener searches them by sku.
     */
    public List<SkuItem> items;

    public SubscriptionRenderer(BillingClient billingClient) {
        super(billingClient);
    }

    @Override
    public void bindItem(SkuItem item, final ItemViewHolder holder) {

        super.bindItem(item, holder);

        // Holders are recycled and each bind adds fresh views, so the container is cleared first.
        holder.container.removeAllViews();

        // Only the first bind seeds the selection, using the group row itself. The grouping built
        // by PurchaseController lists a group's own product among its options, so that sku matches
        // a radio button.
        if (selectedItem == null) {
            items = item.subItems;
            selectedItem = item;
        }

        RadioGroup radioGroup = new RadioGroup(billing.context);
        radioButtons = new AppCompatRadioButton[item.subItems.size()];

        for (int i = 0; i < item.subItems.size(); i++) {

            final SkuItem skuItem = (SkuItem) item.subItems.get(i);

            radioButtons[i] = new AppCompatRadioButton(billing.context);
            radioButtons[i].setClickable(true);
            radioButtons[i].setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

            // 48dp converted to pixels for the screen density, the usual minimum touch height.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    48, billing.context.getResources().getDisplayMetrics());

            radioButtons[i].setMinHeight(px);
            radioButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP,18);

            TypedValue outValue = new TypedValue();
            // Resolves the theme's selectable background so each button shows touch feedback.
            billing.context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            radioButtons[i].setBackgroundResource(outValue.resourceId);

            // Renewable options are still listed, but they are disabled and carry a suffix in
            // parentheses.
            if (isRenewable(skuItem.sku)) {
                if ("subs".equals(item.productType)) {
                    RadioButton button = radioButtons[i];
                    String orig = formatTitle(skuItem);
                    getDialogHelper();
                    String lower = "".toLowerCase();
                    button.setText(orig + " (" + lower + ")");
                } else {
                    radioButtons[i].setText(formatTitle(skuItem) + " (" + getDialogHelper().context.getString(StringIds.lx_cfp_mdthhrwvd).toLowerCase() + ")");
                }
                radioButtons[i].setEnabled(false);
            } else {
                radioButtons[i].setText(formatTitle(skuItem));
            }
            // The sku tag lets the listener map a checked button back to its option.
            radioButtons[i].setTag(skuItem.sku);

            radioButtons[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking an option makes it selectedItem and writes its price to priceView;
                    // unchecking does nothing.
                    if (isChecked) {
                        String tag = (String) buttonView.getTag();
                        for (int j = 0; j < SubscriptionRenderer.this.items.size(); j++) {
                            if (SubscriptionRenderer.this.items.get(j).sku.equals(tag)) {
                                SubscriptionRenderer.this.selectedItem = SubscriptionRenderer.this.items.get(j);

                                holder.priceView.setText(SubscriptionRenderer.this.items.get(j).price);
                                return;
                            }
                        }
                    }
                }
            });
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            radioGroup.addView(radioButtons[i], i, new RadioGroup.LayoutParams(
                    -1, -2));
        }

        boolean wasChanged = false;
        boolean wasRenewable = false;

        // This pass re-checks the remembered selection if it is still selectable. It also notes
        // whether any option is renewable, which decides the subscription button text below.
        for (int i = 0; i < item.subItems.size(); i++) {
            final SkuItem skuItem = (SkuItem) item.subItems.get(i);
            if (isRenewable(skuItem.sku)) {
                wasRenewable = true;
            } else {
                if (selectedItem.sku.equals(skuItem.sku)) {
                    radioButtons[i].setChecked(true);
                    wasChanged = true;
                }
            }
        }

        // Nothing selected yet: check the first option that is not renewable
        if (!wasChanged) {
            // Example: options [A renewable, B, C] with no remembered match check B.
            for (int i = 0; i < item.subItems.size(); i++) {
                final SkuItem skuItem = (SkuItem) item.subItems.get(i);
                if (!isRenewable(skuItem.sku)) {
                    radioButtons[i].setChecked(true);
                    break;
                }
            }
        }

        // The note is added only for one-time groups, and only when its string is non-empty.
        if (!TextUtils.isEmpty(getDialogHelper().context.getString(StringIds.lx_cfp_jjcAlMxthAsYizWmhc)) &&
                "inapp".equals(item.productType)) {

            TextView description = new TextView(billing.context);
            description.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            description.setText(getDialogHelper().context.getString(StringIds.lx_cfp_jjcAlMxthAsYizWmhc));
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    16, billing.context.getResources().getDisplayMetrics());
            description.setPadding(0, px, 0, 0);
            holder.container.addView(description);
        }

        if (showContinue) {
            // With showContinue, subscription groups get an empty button text and one-time groups
            // the purchase string; otherwise the button shows one fixed string.
            if ("subs".equals(item.productType)) {
                if (wasRenewable) {
                    getDialogHelper();
                    holder.stateButton.setText(null);
                } else {
                    getDialogHelper();
                    holder.stateButton.setText("");
                }
            } else {
                holder.stateButton.setText(getDialogHelper().context.getString(StringIds.lx_cfp_vdc));
            }
        } else {
            holder.stateButton.setText(getDialogHelper().context.getString(StringIds.lx_cfp_mdthhrw));
        }

        holder.container.addView(radioGroup);

        // Each option shows its own price in its radio label, so the row's price view is hidden.
        holder.priceView.setVisibility(View.GONE);

    }

    @Override
    public void onItemClick(SkuItem item) {
        if (allowRepurchase && isOwned()) {
            billing.launchSubscriptionUpdate(
                    billing.getPurchaseToken(selectedItem.sku));
        } else {
            billing.launchPurchase(
                    selectedItem.sku,
                    selectedItem.productType);
        }
    }

}
