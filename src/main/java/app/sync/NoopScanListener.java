/*
 * Media scanner completion callback that ignores the scanned path and URI and does nothing.
 */
package app.sync;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Noop
 */
public final class NoopScanListener implements MediaScannerConnection.OnScanCompletedListener
{
    @Override
    public void onScanCompleted(String path, Uri uri)
    {
    }
}
