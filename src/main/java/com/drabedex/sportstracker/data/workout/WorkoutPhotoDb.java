/*
 * Records a photo taken during a workout: where and when it was taken, the file's name and
 * absolute path, and the owning workout. getFile resolves the image on disk, trying the stored
 * path first and the app's photos directory second, and caches the result.
 */
package com.drabedex.sportstracker.data.workout;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import app.database.AnnotatedFieldConfig;
import app.util.AppUtils;

import com.drabedex.database.DatabaseObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;

@DatabaseTable(tableName = WorkoutPhotoDb.TABLE_NAME)
public class WorkoutPhotoDb extends DatabaseObject {
    public static final String TABLE_NAME = "photos";
    public static final AnnotatedFieldConfig<WorkoutPhotoDb> CREATOR = new AnnotatedFieldConfig<>(WorkoutPhotoDb.class);

    @DatabaseField(columnName = "workout", foreign = true, foreignAutoRefresh = true)
    public WorkoutDb workout;

    @DatabaseField(columnName = "latitude")
    public double latitude;

    @DatabaseField(columnName = "longitude")
    public double longitude;

    @DatabaseField(columnName = "date")
    public long date;

    @DatabaseField(columnName = "file_name")
    public String fileName;

    @DatabaseField(columnName = "photo_path")
    public String photoExternalPath;

    public transient File photoFile;

    public WorkoutPhotoDb() {
    }

    public long getDate() {
        return date;
    }

    /**
     * Uses the stored absolute path if that file exists. Otherwise, when a name is stored, it uses
     * the same name inside AppUtils.getPhotosDir. The result is cached in photoFile and never
     * checked again, even if the file later appears or disappears.
     */
    public File getFile(Context context) {
        if (photoFile == null) {
            photoFile = new File(photoExternalPath);
            if (!photoFile.exists() && !TextUtils.isEmpty(fileName)) {
                File photosDir = AppUtils.getPhotosDir(context);
                photoFile = new File(photosDir, fileName);
            }
        }

        return photoFile;
    }

    public String getFileName() {
        return fileName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPhotoExternalPath() {
        return photoExternalPath;
    }

    public WorkoutDb getWorkout() {
        return workout;
    }

    /**
     * Combines the row id with both coordinates by folding each double's 64 bits into 32, so
     * photos with the same id at the same place hash alike; the date and file are ignored.
     */
    @Override
    public int hashCode() {
        int result = id;
        long temp;
        temp = Double.doubleToLongBits(latitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setWorkout(WorkoutDb workout) {
        this.workout = workout;
    }

    /**
     * Leaves the workout unset. Both the path and the name are taken from photoFile, and the
     * stored name is what lets getFile fall back to the photos directory.
     */
    public WorkoutPhotoDb(Location location, long time, File photoFile) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        date = time;
        fileName = photoFile.getName();
        photoExternalPath = photoFile.getAbsolutePath();
    }

}
