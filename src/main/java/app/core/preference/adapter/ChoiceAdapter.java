package app.core.preference.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Checkable;

/**
 * Single-choice rows of the given layout, whose text1 shows each item's toString(). The row, or
 * its android.R.id.checkbox, is checked at selectedPosition.
 */
public class ChoiceAdapter<T> extends ArrayAdapter<T> {
    public int selectedPosition = -1;

    public ChoiceAdapter(Context context, int layoutResId, T[] items) {
        super(context, layoutResId, android.R.id.text1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        View check = view instanceof Checkable ? view : view.findViewById(android.R.id.checkbox);
        if (check instanceof Checkable) {
            ((Checkable) check).setChecked(position == selectedPosition);
        }
        return view;
    }
}
