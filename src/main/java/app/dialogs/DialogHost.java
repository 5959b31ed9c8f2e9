package app.dialogs;

import android.view.View;

/**
 * Told when a DialogBuilder puts its custom view into the dialog, so it can bind it.
 */
public interface DialogHost {
    void onBindDialogView(View view);
}
