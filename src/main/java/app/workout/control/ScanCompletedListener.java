/*
 * Serves as the completion callback that PhotoCapture gives to MediaScannerConnection.scanFile;
 * neither method does any work.
 */
package app.workout.control;

import android.media.MediaScannerConnection;
import android.net.Uri;

public class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    public ScanCompletedListener(PhotoCapture photoCapture) {

    }

    @Override
    public void onScanCompleted(String path, Uri uri) {

    }
}
