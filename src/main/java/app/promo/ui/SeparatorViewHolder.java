/*
 * Holds the text view of a separator row in the promo list; no text is set here.
 */
package app.promo.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.resource.ViewIds;

public class SeparatorViewHolder extends RecyclerView.ViewHolder {

    public TextView separatorText;

    public SeparatorViewHolder(View itemView) {

        super(itemView);

        separatorText = itemView.findViewById(ViewIds.promo_txtSeparator);
        LinearLayout container = itemView.findViewById(ViewIds.apps_container);
    }
}
