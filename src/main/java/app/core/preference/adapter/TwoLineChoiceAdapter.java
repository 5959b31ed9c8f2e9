package app.core.preference.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A ChoiceAdapter whose rows show a name in text1 and, under it in text2, the summary at the same
 * index.
 */
public class TwoLineChoiceAdapter extends ChoiceAdapter<String> {
    public final String[] summaries;

    public TwoLineChoiceAdapter(Context context, int layoutResId, String[] names, String[] summaries) {
        super(context, layoutResId, names);
        this.summaries = summaries;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView summaryView = (TextView) view.findViewById(android.R.id.text2);
        summaryView.setText(summaries[position]);
        summaryView.setVisibility(TextUtils.isEmpty(summaries[position]) ? View.GONE : View.VISIBLE);
        return view;
    }
}
