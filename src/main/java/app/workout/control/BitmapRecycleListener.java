/*
 * Recycles the bitmap it was given when its dialog button is clicked, freeing the pixel memory, so
 * that bitmap can no longer be drawn afterwards.
 */
package app.workout.control;

import android.content.DialogInterface;
import android.graphics.Bitmap;

public class BitmapRecycleListener implements DialogInterface.OnClickListener {
    public final Bitmap bitmap;

    public BitmapRecycleListener(MapAreaDownloadPrompt mapAreaDownloadPrompt, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        bitmap.recycle();
    }
}
