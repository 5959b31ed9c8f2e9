/*
 * Persists one stage of a workout, a stretch between a start and an end time with its ordered GPS
 * fixes, and computes distance, peak speed, peak altitude and duration stamps from them. Duration
 * stamps place the stage on the workout's elapsed timeline: the start stamp comes from the stage's
 * position in the workout's stage list and chains through the previous stage's end stamp. Several
 * values are cached in fields where -1 means not computed, and both addLocation overloads reset
 * the caches derived from the fixes.
 */
package com.drabedex.sportstracker.data.workout;

import android.location.Location;

import app.database.AnnotatedFieldConfig;
import app.database.DatabaseHelper;

import com.drabedex.database.DatabaseObject;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = WorkoutStageDb.TABLE_NAME)
public class WorkoutStageDb extends DatabaseObject {
    public static final String TABLE_NAME = "stages";
    public static final AnnotatedFieldConfig<WorkoutStageDb> CREATOR = new AnnotatedFieldConfig<>(WorkoutStageDb.class);
    @DatabaseField(columnName = "time")
    public long time;
    @DatabaseField(columnName = "endTime")
    public long endTime;
    @DatabaseField(columnName = "start_duration_stamp")
    public int startDurationStamp;

    @DatabaseField(columnName = "end_duration_stamp")
    public int endDurationStamp;
    public transient float maxSpeed;
    public transient double maxAltitude;
    public transient List<WorkoutLocationDb> tempLocationsList;
    @ForeignCollectionField(columnName = WorkoutLocationDb.TABLE_NAME, eager = true, orderColumnName = "time")
    public ForeignCollection<WorkoutLocationDb> locations;

    @DatabaseField(columnName = "workout", foreign = true, foreignAutoRefresh = true)
    public WorkoutDb workout;

    public WorkoutStageDb() {
        super();
        // In these four fields, -1 means the value is computed on the next read.
        startDurationStamp = -1;
        endDurationStamp = -1;
        maxSpeed = -1;
        maxAltitude = -1;
        // The DAO supplies an empty foreign collection, so fixes can be added before the stage is
        // stored.
        locations = DatabaseHelper.getClassDao(WorkoutStageDb.class).getEmptyForeignCollection("locations");
    }

    /**
     * Scans every fix once for both peaks. Because the scan starts from 0, an empty stage, or
     * fixes whose speed or altitude are all negative or NO_VALUE, yields 0, which also stops later
     * recomputation.
     */
    private void computeMaxValues() {
        float speed = 0;
        double altitude = 0;

        for (WorkoutLocationDb loc : locations) {
            if (altitude < loc.getAltitude()) {
                altitude = loc.getAltitude();
            }

            if (speed < loc.getSpeed()) {
                speed = loc.getSpeed();
            }
        }

        maxAltitude = altitude;
        maxSpeed = speed;
    }

    public WorkoutLocationDb addLocation(Location location) {
        WorkoutLocationDb loc = new WorkoutLocationDb(this, location);
        locations.add(loc);
        tempLocationsList = null;
        maxSpeed = -1;
        maxAltitude = -1;
        return loc;
    }

    /**
     * Sums the straight-line meters between consecutive fixes in collection order, so fixes A, B
     * and C give AB + BC. A stage with zero or one fix has distance 0.
     */
    public float getDistance() {
        float distance = 0;
        Location lastLoc = null;
        for (WorkoutLocationDb loc : locations) {
            Location currentLoc = loc.toLocation();
            if (lastLoc != null) {
                distance += lastLoc.distanceTo(currentLoc);
            }
            lastLoc = currentLoc;
        }
        return distance;
    }

    public long getDuration() {
        return endTime - time;
    }

    /**
     * Computes the end stamp as the start stamp plus the stage length in milliseconds. A start
     * stamp of 60000 with time 1000 and endTime 31000 gives 90000. Without a workout the -1 is
     * returned.
     */
    public int getEndDurationStamp() {
        if (endDurationStamp == -1 && workout != null)
            endDurationStamp = getStartDurationStamp() + (int) (endTime - time);

        return endDurationStamp;
    }

    public long getEndTime() {
        return endTime;
    }

    public Collection<WorkoutLocationDb> getLocations() {
        return locations;
    }

    /**
     * Copies the collection into a list once and points each fix back at this stage object, so the
     * fixes' duration stamps use this stage's cached values. addLocation clears the list so it is
     * rebuilt.
     */
    public List<WorkoutLocationDb> getLocationsList() {
        if (tempLocationsList == null) {
            tempLocationsList = new ArrayList<>(locations.size());
            for (WorkoutLocationDb loc : locations) {
                loc.setStage(this);
                tempLocationsList.add(loc);
            }
        }
        return tempLocationsList;
    }

    public double getMaxAltitude() {
        if (maxAltitude == -1) computeMaxValues();
        return maxAltitude;
    }

    public float getMaxSpeed() {
        if (maxSpeed == -1) computeMaxValues();
        return maxSpeed;
    }

    public WorkoutDb getSession() {
        return workout;
    }

    /**
     * Finds this stage in the workout's stage list by matching start time; the first match wins.
     * The first stage starts at 0, and any other stage starts where the previous one ends, which
     * may recurse down the list. If no stage matches, -1 is kept and the search repeats on the
     * next call.
     */
    public int getStartDurationStamp() {
        if (startDurationStamp == -1 && workout != null) {
            int stageIdx = -1;
            List<WorkoutStageDb> stagesList = workout.getStagesList();
            for (int i = 0; i < stagesList.size(); i++) {
                if (time == stagesList.get(i).time) {
                    stageIdx = i;
                    break;
                }
            }

            if (stageIdx >= 0) {
                if (stageIdx == 0) {
                    startDurationStamp = 0;
                } else {
                    startDurationStamp = stagesList.get(stageIdx - 1).getEndDurationStamp();
                }
            } else {
                startDurationStamp = -1;
            }
        }

        return startDurationStamp;
    }

    public long getTime() {
        return time;
    }

    public boolean isEmpty() {
        return locations.isEmpty();
    }

    public void setEndDurationStamp(int endDurationStamp) {
        this.endDurationStamp = endDurationStamp;
    }

    public void setEndTime(long time) {
        endTime = time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setWorkout(WorkoutDb workout) {
        // When either stamp is still unknown, both are reset so they are derived against the new
        // workout; stamps that are both already set are kept.
        boolean stampsNeedRefresh = startDurationStamp == -1 || endDurationStamp == -1;
        this.workout = workout;
        if (stampsNeedRefresh) {
            startDurationStamp = -1;
            endDurationStamp = -1;
        }
    }

    public void addLocation(WorkoutLocationDb location) {
        location.setStage(this);
        locations.add(location);
        tempLocationsList = null;
        maxSpeed = -1;
        maxAltitude = -1;
    }

    /**
     * Uses the given stamp directly as the start stamp, so getStartDurationStamp skips the
     * stage-list search.
     */
    public WorkoutStageDb(WorkoutDb workout, long startTime, int durationStamp) {
        this();
        this.workout = workout;
        time = startTime;
        startDurationStamp = durationStamp;
    }
}
