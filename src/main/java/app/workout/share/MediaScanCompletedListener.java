/*
 * Receives the media scanner's completion callback for a saved image and ignores it; the exporter
 * passed in is not kept.
 */
package app.workout.share;

import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener
{
    public MediaScanCompletedListener(WorkoutImageExporter exporter)
    {
    }

    @Override
    public void onScanCompleted(String path, Uri uri)
    {
        // no-op
    }
}
