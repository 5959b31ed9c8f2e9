/*
 * Holds the views of one product row and wires its button. A click reads the row's position, gets
 * the SkuItem from the adapter reached through the ItemBinder host, and passes it to the renderer
 * mapped to that sku.
 */
package billing.sku;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import billing.R;
import billing.purchase.PurchaseAdapter;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView priceView;
    public TextView descriptionView;
    public Button stateButton;
    public LinearLayout container;

    public ItemViewHolder(View itemView, final ViewHolderHost host) {
        super(itemView);
        this.titleView = itemView.findViewById(R.id.title);
        this.priceView = itemView.findViewById(R.id.price);
        this.descriptionView = itemView.findViewById(R.id.description);
        this.stateButton = itemView.findViewById(R.id.state_button);
        // A field is null when the inflated layout lacks that id; stateButton is checked before
        // the listener is attached.
        this.container = itemView.findViewById(R.id.cagknas);
        TextView moreInfo = itemView.findViewById(R.id.moreInfo);

        if (this.stateButton != null) {
            this.stateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because rows can move after binding. The
                    // host must be an ItemBinder whose listener is a PurchaseAdapter, or the casts
                    // fail.
                    int position = ItemViewHolder.this.getAdapterPosition();

                    ItemBinder itemHost = (ItemBinder) host;

                    SkuItem item = ((PurchaseAdapter)((ItemBinder) host).listener).getItem(position);
                    if (item != null) {
                        itemHost.skuIndex.skuMap.get(item.sku).onItemClick(item);
                    }
                }
            });
        }
    }

    public interface ViewHolderHost {

    }

}
