package app.dialog.host;

import android.view.View;

/**
 * Told when DialogController puts a custom view into the dialog, before it is shown.
 */
public interface DialogHost {
    void onCustomViewSet(View customView);
}
