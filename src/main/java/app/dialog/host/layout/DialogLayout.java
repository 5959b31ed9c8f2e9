package app.dialog.host.layout;

import android.app.Dialog;
import android.view.View;

import app.strings.IdRes;
import app.strings.LayoutRes;

/**
 * The view tree of a DialogController dialog: title, message, custom view containers and the
 * button panel, under the drabedexDialog_* ids.
 */
public class DialogLayout {
    public final Dialog dialog;
    public View view;

    public DialogLayout(Dialog dialog) {
        this.dialog = dialog;
    }

    public View createView() {
        view = dialog.getLayoutInflater().inflate(LayoutRes.drabedex_dialog, null);
        return view;
    }

    /**
     * The image neutral button starts hidden; the controller shows it only when given an image.
     */
    public void initViews() {
        view.findViewById(IdRes.drabedexDialog_btnNeutralImage).setVisibility(View.GONE);
    }
}
