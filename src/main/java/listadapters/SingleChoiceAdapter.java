/*
 * Binds each option string to a CheckedTextView row inflated from a preference single-choice
 * layout. Each row is limited to maxLines lines and checked when its position equals
 * selectedPosition. A click passes the row's current adapter position to select, which redraws
 * every row and tells the selection listener.
 */
package listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabedex.preference.PreferenceLayouts;

/**
 * Options as single-choice rows of at most maxLines lines, the selected one checked.
 */
public class SingleChoiceAdapter extends OptionAdapter {
    public final Context context;
    /**
     * Applied in onBindViewHolder, so a change shows only on rows bound after it.
     */
    public int maxLines = 1;

    public SingleChoiceAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(PreferenceLayouts.preference_simple_list_item_single_choice, parent, false);
        // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        CheckedTextView textView = (CheckedTextView) holder.itemView;
        textView.setText(items.get(position));
        textView.setMaxLines(maxLines);
        textView.setChecked(position == selectedPosition);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so it is still right after items move; while
                // the row is being removed it is RecyclerView.NO_POSITION, which is -1, the same
                // value selectedPosition uses for no selection.
                select(holder.getAdapterPosition());
            }
        });
    }
}
