/*
 * Database update for version 8 that adds date and file_name columns to photos and fills them from
 * each photo's external file name. fixPhotoMetadata parses a date from the name; if that fails, it
 * derives one from the owning workout's date and the photo's position. migrateData applies it to
 * every stored photo, saves them in one batch and then calls SyncService.queueImageCopy. The
 * registered updater applies it to the photos of one workout object without saving them.
 */
package app.db;

import app.util.AppUtils;

import app.database.DatabaseUpdate;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drabedex.database.DatabaseObject;
import com.drabedex.sportstracker.core.synchronize.SyncService;
import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.data.workout.WorkoutPhotoDb;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class PhotoUpgrade extends DatabaseUpdate<TrackerDatabase> {

    /**
     * Pattern for the date prefix of names containing "_-_"; underscores in that prefix are turned
     * into spaces before parsing.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");

    public PhotoUpgrade(Context context, TrackerDatabase helper) {
        super(context, helper, 8);
        ObjectUpdater workoutUpdater = new ObjectUpdater() {
            @Override
            public DatabaseObject update(DatabaseObject object) {
                WorkoutDb w = (WorkoutDb) object;
                Collection<WorkoutPhotoDb> photos = w.getPhotos();

                if (photos != null && !photos.isEmpty()) {
                    for (WorkoutPhotoDb photoDb : photos) {
                        fixPhotoMetadata(photoDb);
                    }
                }
                return w;
            }
        };
        updaters.put(WorkoutDb.class, workoutUpdater);
    }

    @Override
    public void migrateStructure(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        String addSql = AppUtils.addColumnSql("photos", "date", "BIGINT");
        helper.getWorkoutPhotoDao().executeRaw(addSql);

        addSql = AppUtils.addColumnSql("photos", "file_name", "STRING");
        helper.getWorkoutPhotoDao().executeRaw(addSql);
    }

    @Override
    public void migrateData(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        final RuntimeExceptionDao<WorkoutPhotoDb, Integer> photoDao = helper.getWorkoutPhotoDao();
        final List<WorkoutPhotoDb> photos = photoDao.queryForAll();

        if (photos != null && !photos.isEmpty()) {
            // Metadata is computed for every photo first, so the batch only writes.
            for (WorkoutPhotoDb photo : photos) {
                fixPhotoMetadata(photo);
            }
            photoDao.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() {
                    for (WorkoutPhotoDb photo : photos) {
                        photoDao.update(photo);
                    }
                    return null;
                }
            });
            // Called only when at least one photo existed.
            SyncService.queueImageCopy();
        }
    }

    /**
     * Names containing "_-_" have the part before it parsed with dateFormat. Other names lose
     * ".jpg" and are read as epoch milliseconds, so "1500.jpg" gives 1500 ms. The file name itself
     * is always stored.
     */
    public final void fixPhotoMetadata(WorkoutPhotoDb photo) {
        String path = photo.getPhotoExternalPath();
        String fileName = new File(path).getName();
        Date date = null;
        try {
            int index = fileName.indexOf("_-_");
            // Requiring index > 0 means a name that starts with "_-_" goes down the milliseconds
            // branch.
            if (index > 0) {
                String dateStr = fileName.substring(0, index).replace("_", " ");
                date = dateFormat.parse(dateStr);
            } else {
                String dateStr = fileName.replace(".jpg", "");
                long millis = Long.valueOf(dateStr);
                date = new Date(millis);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The fallback is the workout date plus one minute per earlier photo, with the position
        // found by equals. For example, position 2 gives the workout date plus 120,000 ms. A photo
        // not found in the collection gets a position equal to the collection size.
        if (date == null) {
            WorkoutDb workout = photo.getWorkout();
            long workoutDate = workout.getDate();
            Collection<WorkoutPhotoDb> photos = workout.getPhotos();
            int i = 0;
            for (WorkoutPhotoDb p : photos) {
                if (photo.equals(p)) break;
                i++;
            }
            date = new Date(workoutDate + i * (60 * 1000L));
        }
        photo.setFileName(fileName);
        photo.setDate(date.getTime());
    }

}
