/*
 * Builds and saves a shareable workout image. exportWorkoutImage packs its arguments into an
 * ExportCapture and asks the map for a snapshot. SnapshotReadyHandler later calls back into
 * combineSideBySide, buildFileName and saveBitmap, then hands the file to the ExportCallback. The
 * constructor sets the views, context and map fields, which that handler reads.
 */
package app.workout.share;

import app.util.AppUtils;
import app.workout.data.ActivityType;
import app.workout.data.WorkoutType;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;

import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.google.android.gms.maps.GoogleMap;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WorkoutImageExporter {
    public ShareViews views;
    public Context context;
    public GoogleMap map;

    public interface ExportCallback {
        void onImageSaved(File f);
    }

    // Arguments of one export, kept until the map snapshot is ready
    static class ExportCapture implements ExportRequest {
        WorkoutDb workout;
        Bitmap.CompressFormat format;
        boolean saveToGallery;
        ExportCallback callback;
        WorkoutImageExporter owner;
    }

    public interface ExportRequest {
    }

    public WorkoutImageExporter(Context context, ShareViews views, GoogleMap map) {
        this.context = context;
        this.views = views;
        this.map = map;
    }

    /**
     * The output width is the sum of both widths and its height is the larger of the two heights.
     * The map is centred vertically and the stats panel is aligned to the top. Example: a 600x400
     * map and 300x500 stats give a 900x500 bitmap with the map drawn at y=50.
     */
    public Bitmap combineSideBySide(Bitmap map, Bitmap stats) {
        int mapH  = map.getHeight(), statsH = stats.getHeight();
        int mapW  = map.getWidth() , statsW = stats.getWidth();
        int width  = mapW + statsW;
        int height = Math.max(mapH, statsH);

        int topMap    = (height > mapH)   ? (height - mapH)   / 2 : 0;

        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(0xFFEAEAEA);
        canvas.drawBitmap(map    , 0, topMap    , null);
        canvas.drawBitmap(stats  , mapW, 0, null);

        return out;
    }

    public void exportWorkoutImage(WorkoutDb workoutDb, Bitmap.CompressFormat format,
                                   boolean showInGallery, ExportCallback callback)
    {
        // Without a callback there is nowhere to deliver the file, so no snapshot is requested.
        if (callback == null) return;

        ExportCapture req = new ExportCapture();
        req.workout = workoutDb;
        req.format = format;
        req.saveToGallery = showInGallery;
        req.callback = callback;
        req.owner = this;

        map.snapshot(new SnapshotReadyHandler(this, req));
    }


    /**
     * Writes into an Image folder under external storage and returns the written file. It returns
     * null if any step throws, and the stream is closed in every case.
     */
    public File saveBitmap(Bitmap bmp, String base, Bitmap.CompressFormat format) {
        FileOutputStream out = null;
        try {
            File baseDir = new File(Environment.getExternalStorageDirectory(), "/ExampleStudio/SportsTracker/Image");
            if (!baseDir.exists()) baseDir.mkdirs();

            String name = base + (format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".png");
            File file = new File(baseDir, name);

            // Check if file exists, add counter if needed
            int attempts = 0;
            // Existing files are never overwritten. If run.png exists, it tries run_1.png, then
            // run_2.png and so on until a free name is found.
            while (file.exists()) {
                attempts++;
                String newName = base + "_" + attempts + (format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".png");
                file = new File(baseDir, newName);
            }

            out = new FileOutputStream(file);

            if (format == Bitmap.CompressFormat.JPEG) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            out.flush();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            AppUtils.closeQuietly(out);
        }
    }

    /**
     * Formats the workout date as yyyy-MM-dd HH-mm-ss and appends the lower-case activity name
     * when a workout type is set. It then turns every space into an underscore, so the " - "
     * separator becomes "_-_".
     */
    public final String buildFileName(WorkoutDb workoutDb) {
        StringBuilder scantitleName = new StringBuilder();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        scantitleName.append(sdf.format(new Date(workoutDb.getDate())));

        WorkoutType workoutType = workoutDb.getWorkoutType();
        if (workoutType != null) {
            scantitleName.append(" - ");

            ActivityType activityType = workoutDb.getActivityType();
            String activityName = activityType.name().toLowerCase();
            scantitleName.append(activityName);
        }
        return scantitleName.toString().replace(" ", "_");
    }
}
