/*
 * Finishes an image export once the map snapshot arrives. It captures the stats panel from its
 * drawing cache and places it beside the map image. It then scales the result to at most 1280 px
 * wide, saves it and reports the file. The file name, format and gallery flag come from the
 * ExportCapture built by WorkoutImageExporter.exportWorkoutImage.
 */
package app.workout.share;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;

import java.io.File;

public class SnapshotReadyHandler implements GoogleMap.SnapshotReadyCallback {
    public final WorkoutImageExporter exporter;
    public final WorkoutImageExporter.ExportRequest request;

    public SnapshotReadyHandler(WorkoutImageExporter exporter, WorkoutImageExporter.ExportRequest request){
        this.exporter = exporter;
        this.request = request;
    }

    @Override
    public void onSnapshotReady(Bitmap mapBitmap) {
        // Stats snapshot
        View stats = exporter.views.statsContainer;
        stats.setDrawingCacheEnabled(true);
        stats.buildDrawingCache(true);
        Bitmap statsBitmap = stats.getDrawingCache();

        // Combine
        Bitmap combined = exporter.combineSideBySide(mapBitmap, statsBitmap);

        // Resize to max 1280px width
        int maxWidth = 1280;
        int width = combined.getWidth();
        // Example: a 2000x900 combined image gives a ratio of 0.64 and is scaled to 1280x576.
        // Images 1280 px wide or narrower are kept as they are.
        if (width > maxWidth) {
            float ratio = (float) maxWidth / (float) width;
            int newHeight = (int) (combined.getHeight() * ratio);
            combined = Bitmap.createScaledBitmap(combined, maxWidth, newHeight, true);
        }


        WorkoutImageExporter.ExportCapture capture = (WorkoutImageExporter.ExportCapture) request;
        String fileName = capture.owner.buildFileName(capture.workout);
        File savedFile = capture.owner.saveBitmap(combined, fileName, capture.format);

        // The gallery scan runs only after a successful save; the callback below still receives
        // null when saving failed.
        if (capture.saveToGallery && capture.owner.context != null && savedFile != null) {
            MediaScannerConnection.scanFile(
                    capture.owner.context,
                    new String[] { savedFile.getPath() },
                    null,
                    new MediaScanCompletedListener(capture.owner)
            );
        }

        capture.callback.onImageSaved(savedFile);

        try {
            if (!combined.isRecycled()) {
                combined.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
