/*
 * Dialog button handler that frees the snapshot bitmap and then resumes the map controller reached
 * through the prompt's host, whichever button was pressed.
 */
package app.workout.control;

import android.content.DialogInterface;
import android.graphics.Bitmap;

public class BitmapRecycleClickListener implements DialogInterface.OnClickListener
{
    private final Bitmap bitmap;
    private final MapAreaDownloadPrompt prompt;

    public BitmapRecycleClickListener(MapAreaDownloadPrompt prompt, Bitmap bitmap)
    {
        this.prompt = prompt;
        this.bitmap = bitmap;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        bitmap.recycle();
        prompt.host.mapController.onResume();
    }
}
