/*
 * Base row view for preferences: inflates a layout with title, summary and a clickable container,
 * and routes container clicks to onClick. By default onClick forwards to the single clickListener,
 * but subclasses that override onClick replace that path. Value changes go to every registered
 * OnValueChangeListener through the ProxyBroadcaster's proxy, which subclasses call via
 * notifyValueChanged.
 */
package com.drabedex.preference.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.ProxyBroadcaster;
import app.core.preference.R;

public class PreferenceView<V> extends LinearLayout implements View.OnClickListener {
    public interface OnValueChangeListener<V> {
        void onValueChanged(PreferenceView<V> preference, V value);
    }

    public TextView                   titleView;
    public TextView                   summaryView;
    public ViewGroup                  container;
    public View.OnClickListener       clickListener;
    /**
     * Calls made on listeners.proxy are broadcast to the listeners passed to register.
     */
    public ProxyBroadcaster<OnValueChangeListener> listeners = new ProxyBroadcaster<OnValueChangeListener>(OnValueChangeListener.class);
    public String                     summary;

    public void notifyValueChanged(V value) {
        listeners.proxy.onValueChanged(this, value);
    }

    public PreferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attach true adds the layout as children of this LinearLayout, so the
        // findViewById calls below resolve inside it.
        LayoutInflater.from(context).inflate(R.layout.preference_v2, this, true);
        titleView = (TextView) findViewById(android.R.id.title);

        summaryView = (TextView) findViewById(android.R.id.summary);

        TextView errorView = (TextView) findViewById(R.id.preference_error);

        TextView tagView = (TextView) findViewById(R.id.preference_txtTag);

        ViewGroup innerLayout = (ViewGroup) findViewById(R.id.preference_layInnerLayout);
        container = (ViewGroup) findViewById(R.id.preference_layOuterContainer);
        // Clicks land on the container, not on this view, so setClickable and setEnabled forward
        // their flag to it.
        container.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Passes this preference view, not the inner container, so handlers can identify the
        // preference.
        if (clickListener != null)
            clickListener.onClick(this);
    }

    @Override
    public void setClickable(boolean flag) {
        super.setClickable(flag);
        container.setClickable(flag);
    }

    @Override
    public void setEnabled(boolean flag) {
        super.setEnabled(flag);
        titleView.setEnabled(flag);
        summaryView.setEnabled(flag);
        container.setEnabled(flag);
    }

    public void setOnPreferenceClickListener(View.OnClickListener onClickListener) {
        clickListener = onClickListener;
    }

    /**
     * Same as setOnPreferenceClickListener: both replace the single clickListener.
     */
    public void setOnPreferenceClickListener2(View.OnClickListener onClickListener2) {
        clickListener = onClickListener2;
    }

    public void setOnValueChangeListener(OnValueChangeListener<V> listener) {
        listeners.register(listener);
    }

    public void setSummary(String s) {
        summary = s;
        summaryView.setText(summary);
        // Makes the summary visible whenever text is set, including an empty string.
        summaryView.setVisibility(View.VISIBLE);
    }

    public void setTitle(String s) {
        titleView.setText(s);
    }
}
