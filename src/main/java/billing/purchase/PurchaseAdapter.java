/*
 * Feeds SkuItem rows to a RecyclerView. The items field holds the rows, and skuItems, an
 * ItemBinder, both creates the holders and fills them, so both fields must be set before the list
 * is shown. A null items list reads as an empty list.
 */
package billing.purchase;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import billing.sku.ItemBinder;
import billing.sku.ItemViewHolder;
import billing.sku.PurchaseListener;
import billing.sku.SkuItem;

import java.util.List;

public class PurchaseAdapter extends RecyclerView.Adapter implements PurchaseListener {

    public List<SkuItem> items;
    public ItemBinder skuItems;

    public PurchaseAdapter() {
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder vh = (ItemViewHolder) holder;
        skuItems.bindItem(getItem(position), vh);
    }

    public SkuItem getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return skuItems.createViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is read from the row itself (0 header, 1 single item, 2 item with
        // options), and ItemBinder.createViewHolder picks the layout from it.
        return items == null ? 0 : items.get(position).viewType;
    }

}
