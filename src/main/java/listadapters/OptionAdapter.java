package listadapters;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of text options with one selected position. A tap on an option selects it and tells the
 * selection listener.
 */
public abstract class OptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<String> items = new ArrayList<String>();
    public int selectedPosition = -1;
    public SelectionListener selectionListener;

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void select(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onOptionSelected(position);
        }
    }

    public interface SelectionListener {
        void onOptionSelected(int position);
    }
}
