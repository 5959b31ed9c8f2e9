/*
 * Creates and fills the row views for PurchaseAdapter. It inflates one of three layouts by view
 * type, sets the cleaned title, and for product rows hands the rest to the ItemRenderer that
 * buildSkuMap registered for the row's sku. It holds the adapter as its listener so click handlers
 * in ItemViewHolder can reach the rows.
 */
package billing.sku;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import billing.R;
import app.billing.client.BillingClient;

import java.util.Map;

public class ItemBinder implements ItemViewHolder.ViewHolderHost {

    public final PurchaseListener listener;

    public final SkuIndex skuIndex;

    public ItemBinder(PurchaseListener host, Map<String, ItemRenderer> skuMap, BillingClient billing) {
        this.listener = host;
        // The billing client is not kept; only the sku map is stored, wrapped in a SkuIndex.
        this.skuIndex = new SkuIndex(skuMap);
    }

    // View type 0 is the header row, 2 an item with options, anything else a single item
    public final ItemViewHolder createViewHolder(final ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.afk_gsa_jfasw_hafva, parent, false);
            final ItemViewHolder holder = new ItemViewHolder(view, this);

            return holder;

        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.afk_gsa_cgsdgsdg, parent, false);
            final ItemViewHolder holder = new ItemViewHolder(view, this);

            return holder;

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.afk_gsa_jfasw, parent, false);
            final ItemViewHolder holder = new ItemViewHolder(view, this);

            return holder;
        }

    }

    public void bindItem(final SkuItem item, ItemViewHolder holder) {
        if (item != null) {
            String title = item.title;

            if (title.startsWith("cx:")) {
                title = title.substring(3);
            }

            // Drop everything from the first "(" on
            if (title.contains("(") && title.contains(")")) {
                // Example: "cx:Pro (App)" loses its marker above and then becomes "Pro "; a title
                // with "(" but no ")" is kept whole.
                int paramStart = title.indexOf("(");
                title = title.substring(0, paramStart);
            }

            holder.titleView.setText(title);

            // Header rows stop after the title. Every other row's sku must be a key of the map,
            // because the looked-up renderer is used directly.
            if (item.viewType != 0) {
                skuIndex.skuMap.get(item.sku).bindItem(item, holder);
            }

        }
    }
}
