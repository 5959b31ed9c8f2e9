package customdialog;

import android.view.View;

/**
 * Told when a CustomDialog builds its custom view: bindDialogView first, once the view exists,
 * then populateDialog to fill it.
 */
public interface DialogBuildListener {
    void bindDialogView(View view);

    void populateDialog(View view);
}
