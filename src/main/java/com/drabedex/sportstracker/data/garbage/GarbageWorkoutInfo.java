/*
 * Holds a summary of a workout that was deleted or left unsaved, along with the path of its backup
 * file, for storage in the "WorkoutInfo" table and for passing through parcels. The constructor
 * that takes a WorkoutDb copies the workout's date, distance, duration and activity type, and
 * records why it was kept. The title is a parcel field, but unlike the other fields it has no
 * Column mapping.
 */
package com.drabedex.sportstracker.data.garbage;

import common.base.tracker.data.activity.ActivityType;
import common.base.utils.persistence.Column;
import common.base.utils.persistence.Table;
import common.base.utils.system.android.parcel.BaseCreator;
import com.drabedex.utils.system.android.parcelable.ParcelField;
import common.base.utils.system.android.parcel.ReflectiveCreator;

import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.utils.system.android.parcelable.BaseParcelable;

@Table(name = "WorkoutInfo")
public class GarbageWorkoutInfo extends BaseParcelable
{
    public static final BaseCreator CREATOR = new ReflectiveCreator(GarbageWorkoutInfo.class);
    @ParcelField
    private String      title;
    @Column(name = "distance")
    @ParcelField
    private float       distance = 0f;
    @Column(name = "backupFile")
    @ParcelField
    private String      backupFile;
    @Column(name = "date")
    @ParcelField
    private long        date;
    @Column(name = "duration")
    @ParcelField
    private long        duration;
    @Column(name = "activityType")
    @ParcelField
    private ActivityType activityType;
    @Column(name = "type")
    @ParcelField
    private GarbageState type;

    public GarbageWorkoutInfo()
    {
    }

    public ActivityType getActivityType()
    {
        return activityType;
    }

    public String getBackupFile()
    {
        return backupFile;
    }

    public long getDate()
    {
        return date;
    }

    public float getDistance()
    {
        return distance;
    }

    public long getDuration()
    {
        return duration;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * Stored in the "type" column to say whether the workout was deleted or never saved.
     */
    public enum GarbageState
    {
        DELETED,
        UNSAVED
    }

    /**
     * Distance is copied in meters and duration in milliseconds. The title stays null until
     * setTitle is called, because WorkoutDb supplies no title here.
     */
    public GarbageWorkoutInfo(WorkoutDb db, String backupFile, GarbageState type)
    {
        this.backupFile = backupFile;
        date = db.getDate();
        distance = db.getDistanceMeters();
        duration = db.getDurationMillis();
        activityType = db.getActivityType();
        this.type = type;
    }
}
