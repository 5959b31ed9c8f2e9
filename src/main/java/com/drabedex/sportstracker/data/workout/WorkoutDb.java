/*
 * Persists one recorded or entered workout: start and end time, total and moving duration,
 * distance, speed, altitude, calories, steps, a note and a bit-flag field. Stages, photos and goal
 * results are held in eager child collections. The class also serves as WorkoutData for the shared
 * workout code. Several altitude values use -2.147483648E9 as an unset marker, which the has...
 * methods test. Two transient caches, the stage list and the flattened map points, are built
 * lazily from the stages and are never stored.
 */
package com.drabedex.sportstracker.data.workout;

import app.database.AnnotatedFieldConfig;
import app.database.DatabaseHelper;
import app.workout.data.ActivityType;
import app.workout.data.WorkoutData;
import app.workout.data.WorkoutType;

import com.drabedex.database.DatabaseObject;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

@DatabaseTable(tableName = WorkoutDb.TABLE_NAME)
public class WorkoutDb extends DatabaseObject implements WorkoutData
{
    /**
     * Bit values 2 and 4; both can be set at once in mFlag through setFlag.
     */
    public static final  int FLAG_MANUAL_ENTRY  = 1 << 1;
    public static final  int FLAG_IMPORTED      = 1 << 2;

    public static final  String TABLE_NAME =  "workouts";

    public static final  AnnotatedFieldConfig<WorkoutDb> CREATOR = new AnnotatedFieldConfig<>(WorkoutDb.class);

    @DatabaseField(columnName = "time")
    public long time;
    @DatabaseField(columnName = "duration")
    public long duration;

    @DatabaseField(columnName = "activityType")
    public ActivityType activityType;

    @DatabaseField(columnName = "workout_type")
    public WorkoutType workoutType;

    @DatabaseField(columnName = "distance")
    public float distance = 0;
    @DatabaseField(columnName = "maxSpeed")
    public float maxSpeed = 0;

    // -2.147483648E9 marks a value that has not been set
    @DatabaseField(columnName = "maxAltitude")
    public double maxAltitude = 0;
    @DatabaseField(columnName = "minAltitude")
    public double minAltitude = -2.147483648E9;
    @DatabaseField(columnName = "totalAscent")
    public double totalAscent = -2.147483648E9;
    @DatabaseField(columnName = "totalDescent")
    public double totalDescent = -2.147483648E9;
    @DatabaseField(columnName = "maxAscent")
    public double maxAscent = -2.147483648E9;
    @DatabaseField(columnName = "maxDescent")
    public double maxDescent = -2.147483648E9;

    @DatabaseField(columnName = "calories")
    public float calories = 0;

    @DatabaseField(columnName = "steps")
    public int steps = 0;

    @DatabaseField(columnName = "description")
    public String description;

    @DatabaseField(columnName = "movingTime")
    public long movingTime;

    @DatabaseField(columnName = "flag")
    public int mFlag;

    @DatabaseField(columnName = "endTime")
    public long endTime;

    //region Collections
    @ForeignCollectionField(columnName = "photos", eager = true)
    public ForeignCollection<WorkoutPhotoDb> y_photos;

    @ForeignCollectionField(columnName = "goal_results", eager = true)
    public ForeignCollection<WorkoutGoalResultDb> z_goalResults;

    @ForeignCollectionField(columnName = "stages", eager = true)
    public ForeignCollection<WorkoutStageDb> x_stages;
    //endregion

    //region Temp values
    public transient List<WorkoutStageDb> tempStagesList;
    public transient List<WorkoutLocationDb> allMapPoints;
    //endregion

    public WorkoutDb()
    {
        // The collections come from the WorkoutDb DAO, so even a workout built in memory needs
        // DatabaseHelper to supply that DAO. Each name passed must match the columnName of its
        // ForeignCollectionField.
        RuntimeExceptionDao dao = DatabaseHelper.getClassDao(WorkoutDb.class);
        x_stages = dao.getEmptyForeignCollection("stages");
        y_photos = dao.getEmptyForeignCollection("photos");
        z_goalResults = dao.getEmptyForeignCollection("goal_results");
    }

    /**
     * Copies only the activity and workout type from params; unlike ScheduleDb, it does not attach
     * the goals held in params.
     */
    public WorkoutDb(WorkoutParams params)
    {
        this();

        this.activityType = params.getActivityType();
        this.workoutType  = params.getWorkoutType();
    }

    public void addDistance(float distance)
    {
        this.distance += distance;
    }

    public boolean  addPhoto(WorkoutPhotoDb photo)
    {
        photo.setWorkout(this);
        return y_photos.add(photo);
    }

    public WorkoutStageDb addWorkoutStage(long startTimeMillis, int startIndex)
    {
        // The stage gets this workout through its constructor. Clearing tempStagesList makes the
        // next getStagesList call rebuild the list with the new stage; the map-point cache is not
        // cleared.
        WorkoutStageDb stage = new WorkoutStageDb(this, startTimeMillis, startIndex);
        x_stages.add(stage);
        tempStagesList = null;
        return stage;
    }

    public WorkoutStageDb addWorkoutStage(WorkoutStageDb stage)
    {
        x_stages.add(stage);
        // Here the stage is linked to this workout after it has been added to the collection.
        stage.setWorkout(this);
        tempStagesList = null;
        return stage;
    }

    @Override
    public boolean equalsContent(Object that)
    {
        if (this == that)
            return true;

        // Requires the exact class, so a subclass instance never matches.
        if (that == null || WorkoutDb.class != that.getClass())
            return false;

        WorkoutDb workout = (WorkoutDb) that;

        // Equal content means the same start time, duration and activity type; distance, stages
        // and all other fields are ignored.
        if (time != workout.time)
            return false;

        if (duration != workout.duration)
            return false;

        return activityType == workout.activityType;
    }

    @Override
    public ActivityType getActivityType()
    {
        return activityType;
    }

    public List<WorkoutLocationDb> getAllMapPoints()
    {
        // Rebuilt whenever the cache is null or empty, so a workout with no points scans its
        // stages on every call. Once the list is non-empty it is kept, even if stages are added
        // later. Points follow stage iteration order.
        if (allMapPoints == null || allMapPoints.isEmpty())
        {
            allMapPoints = new ArrayList<>();
            for (WorkoutStageDb stage : x_stages)
                allMapPoints.addAll(stage.getLocationsList());
        }
        return allMapPoints;
    }

    @Override
    public double getAltitudeMax()
    {
        // maxAltitude starts at 0 rather than at the unset marker and has no has-check, so a
        // workout without altitude data returns 0 here.
        return maxAltitude;
    }

    @Override
    public double getAltitudeMin()
    {
        return minAltitude;
    }

    @Override
    public float getCalories()
    {
        return calories;
    }

    @Override
    public long getDate()
    {
        return time;
    }

    @Override
    public float getDistanceMeters()
    {
        return distance;
    }

    @Override
    public long getDurationMillis()
    {
        return duration;
    }

    public long getEndTime()
    {
        return endTime;
    }

    public WorkoutGoalResultDb getGoalResult()
    {
        // The foreign collection is copied into a list to take its first element, so the result is
        // the first in iteration order; null when there are none.
        if (!z_goalResults.isEmpty())
        {
            List<WorkoutGoalResultDb> list = new ArrayList<>(z_goalResults);
            return list.get(0);
        }
        return null;
    }

    public Collection<WorkoutGoalResultDb> getGoalResults()
    {
        return z_goalResults;
    }

    @Override
    public double getMaxAscent()
    {
        return maxAscent;
    }

    @Override
    public double getMaxDescent()
    {
        return maxDescent;
    }

    @Override
    public float getMaxSpeed()
    {
        return maxSpeed;
    }

    @Override
    public long getMovingTimeMillis()
    {
        return movingTime;
    }

    public String getNote()
    {
        return description;
    }

    public Collection<WorkoutPhotoDb> getPhotos()
    {
        return y_photos;
    }

    public Collection<WorkoutStageDb> getStages()
    {
        return x_stages;
    }

    public List<WorkoutStageDb> getStagesList()
    {
        // Built once from x_stages and reused until an addWorkoutStage call clears it.
        if (tempStagesList == null)
            tempStagesList = new ArrayList<>(x_stages);
        return tempStagesList;
    }

    public int getSteps()
    {
        return steps;
    }

    @Override
    public double getTotalAscent()
    {
        return totalAscent;
    }

    @Override
    public double getTotalDescent()
    {
        return totalDescent;
    }

    public WorkoutType getWorkoutType()
    {
        return workoutType;
    }

    public boolean hasAltitudeMin()
    {
        // Each has... check compares exactly against the unset marker, so any value written
        // through a setter, including 0, counts as present.
        return minAltitude != -2.147483648E9;
    }

    public boolean hasGoalResult()
    {
        return z_goalResults != null && !z_goalResults.isEmpty();
    }

    public boolean hasMaxAscent()
    {
        return maxAscent != -2.147483648E9;
    }

    public boolean hasMaxDescent()
    {
        return maxDescent != -2.147483648E9;
    }

    public boolean hasMovingTime()
    {
        // Moving time counts only when it is positive and differs from the total. For example,
        // 1,800,000 ms moving with a 1,800,000 ms duration gives false, while 1,500,000 ms moving
        // gives true.
        return movingTime > 0  && movingTime !=  duration;
    }

    public boolean hasSteps()
    {
        return steps > 0;
    }

    public boolean hasTotalAscent()
    {
        return totalAscent != -2.147483648E9;
    }

    public boolean hasTotalDescent()
    {
        return totalDescent != -2.147483648E9;
    }

    public boolean isEmpty()
    {
        // Fewer than two map points counts as empty. Calling this also fills the map-point cache.
        return getAllMapPoints().size() < 2;
    }

    public boolean isFlagEnabled(int flag)
    {
        // Every bit in flag must be set. With mFlag 6, isFlagEnabled(2) and isFlagEnabled(6) are
        // true; with mFlag 2, isFlagEnabled(6) is false.
        return ((mFlag & flag) == flag);
    }

    public boolean isManualEntry()
    {
        return isFlagEnabled(FLAG_MANUAL_ENTRY);
    }

    public void setActivityType(ActivityType activityType)
    {
        this.activityType = activityType;
    }

    public void setTotalDuration(long durationMillis)
    {
        // Writes the same field as setDuration.
        this.duration = durationMillis;
    }

    public void setCalories(float kcl)
    {
        calories = kcl;
    }

    public void setDistance(float meters)
    {
        distance = meters;
    }

    public void setDuration(long millis)
    {
       duration = millis;
    }

    public void setEndTime(long millis)
    {
        endTime = millis;
    }

    public void setFlag(boolean flag, int value)
    {
        // Sets or clears only the given bits. mFlag 2 with setFlag(true, 4) becomes 6, and a
        // following setFlag(false, 2) leaves 4.
        if (flag)
            mFlag |= value;
        else
            mFlag &= ~value;
    }

    public void setImported(boolean imported)
    {
        setFlag(imported, FLAG_IMPORTED);
    }

    public void setManualEntry(boolean manual)
    {
        setFlag(manual, FLAG_MANUAL_ENTRY);
    }

    public void setMaxAltitude(double max)
    {
        maxAltitude = max;
    }

    public void setMaxAscent(double altitude)
    {
        maxAscent = altitude;
    }

    public void setMaxDescent(double altitude)
    {
        maxDescent = altitude;
    }

    public void setMaxSpeed(float speed)
    {
        maxSpeed = speed;
    }

    public void setMinAltitude(double min)
    {
        minAltitude = min;
    }

    public void setMovingTime(long millis)
    {
        movingTime = millis;
    }

    public void setNote(String note)
    {
        description = note;
    }

    public void setStartTime(long time)
    {
        // This start time is what getDate and toString report. endTime is stored separately and is
        // not derived from the start time plus duration.
        this.time = time;
    }

    public void setSteps(int steps)
    {
        this.steps = steps;
    }

    public void setTotalAscent(double altitude)
    {
        totalAscent = altitude;
    }

    public void setTotalDescent(double altitude)
    {
        totalDescent = altitude;
    }

    public void setWorkoutType(WorkoutType workoutType)
    {
        this.workoutType = workoutType;
    }

    @Override
    public String toString()
    {
        return "WorkoutDb{" +
                "id="+ id +
                ", date="+ new Date(time).toString() +
                ", activityType="+ activityType +
                ", distance="+ distance +
                '}';
    }
}
