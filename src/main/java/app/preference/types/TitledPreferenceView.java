/*
 * Preference row view that opens a dialog when tapped, titled with the row's own title. The
 * constructor builds a DialogBuilder and registers this view as both its callback and its bind
 * listener; setTitle keeps the dialog title in step with the row.
 */
package app.preference.types;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;

import app.dialogs.DialogBuilder;
import app.dialogs.DialogCallback;
import app.dialogs.DialogHost;

import com.drabedex.preference.v2.PreferenceView;

public abstract class TitledPreferenceView<V> extends PreferenceView<V> implements DialogCallback, DialogHost {
    public DialogBuilder settings;

    public TitledPreferenceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        DialogBuilder cc = new DialogBuilder(getContext());
        this.settings = cc;
        // Reads titleView, so it relies on the superclass constructor having set up the title
        // view.
        cc.setTitle(getTitle());
        DialogBuilder cc2 = this.settings;
        cc2.dialogCallback = this;
        cc2.onBindDialogViewListener = this;
    }

    public void setStateFlag(boolean z) {
        this.settings.adjustSoftInput = z;
    }

    public String getSummary() {
        if (this.summaryView.getText() instanceof SpannableString) {
            return ((SpannableString) this.summaryView.getText()).toString();
        }
        return (String) this.summaryView.getText();
    }

    public String getTitle() {
        if (this.titleView.getText() instanceof SpannableString) {
            return ((SpannableString) this.titleView.getText()).toString();
        }
        return (String) this.titleView.getText();
    }

    @Override
    public void onClick(View view) {
        View.OnClickListener onClickListener = this.clickListener;
        if (onClickListener != null) {
            // The external listener is told first and receives this view, not the clicked child.
            onClickListener.onClick(this);
        }
        // Skipping when already showing prevents stacking a second dialog on repeated taps.
        if (!this.container.isClickable() || this.settings.isShowing()) {
            return;
        }
        this.settings.show((Bundle) null);
    }

    public void setDialogLayoutResource(int i) {
        this.settings.customLayoutRes = i;
    }

    @Override
    public void setTitle(String str) {
        super.setTitle(str);
        DialogBuilder cc = this.settings;
        // settings is still null if this runs from the superclass constructor, before the field is
        // assigned; an existing dialog title view is updated in place.
        if (cc != null) {
            cc.title = str;
            if (cc.titleView != null) {
                cc.titleView.setText(cc.title);
            }
        }
    }
}
