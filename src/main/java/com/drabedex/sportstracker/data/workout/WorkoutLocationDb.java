/*
 * Persists one recorded GPS fix of a workout stage (time, position, altitude, speed) and converts
 * it on demand into an Android Location, a Maps LatLng and an osmdroid GeoPoint. Each conversion
 * is built once and cached in a transient field, and the setters that change its inputs call
 * clearCache so the next conversion is rebuilt. A missing speed or altitude is marked with the
 * NO_VALUE sentinel. The duration stamp is marked -1 and derived lazily from the owning stage.
 */
package com.drabedex.sportstracker.data.workout;

import android.location.Location;
import android.location.LocationManager;

import app.database.AnnotatedFieldConfig;

import app.text.TextBuilder;

import com.drabedex.database.DatabaseObject;
import com.google.android.gms.maps.model.LatLng;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import org.osmdroid.util.GeoPoint;

@DatabaseTable(tableName = WorkoutLocationDb.TABLE_NAME)
public class WorkoutLocationDb extends DatabaseObject {
    public static final String TABLE_NAME = "locations";
    public static final AnnotatedFieldConfig<WorkoutLocationDb> CREATOR = new AnnotatedFieldConfig<>(WorkoutLocationDb.class);
    /**
     * NO_VALUE equals Integer.MIN_VALUE. The constructor puts the same value into speed and
     * altitude to mean not recorded, and hasSpeed and hasAltitude test for it.
     */
    public static final int NO_VALUE = -2147483648;
    public static final String NO_VALUE_STRING = "" + NO_VALUE;

    // Widoczne
    @DatabaseField(columnName = "time")
    public long time;
    @DatabaseField(columnName = "altitude")
    public double altitude;
    /**
     * Holds the elapsed workout time of this fix; -1 means not yet known and makes
     * getDurationStamp derive it.
     */
    @DatabaseField(columnName = "duration_stamp")
    public int durationStamp;
    @DatabaseField(columnName = "latitude")
    public double latitude;
    @DatabaseField(columnName = "longitude")
    public double longitude;
    @DatabaseField(columnName = "speed")
    public float speed;

    @DatabaseField(columnName = "stage", foreign = true, foreignAutoRefresh = true)
    public WorkoutStageDb stage;


    // Cache
    public transient Location location;
    public transient LatLng latLng;
    public transient GeoPoint geoPoint;

    public WorkoutLocationDb() {
        super();

        speed = -2147483648; // no value
        altitude = -2147483648;
        // The constructor uses -1 rather than 0 because 0 is a real stamp: a fix at the very start
        // of the first stage gets 0.
        durationStamp = -1;
    }

    /**
     * Setters call this so toLocation rebuilds its Location from the new fields. The LatLng and
     * GeoPoint caches are cleared as well.
     */
    private void clearCache() {
        location = null;
        latLng = null;
        geoPoint = null;
    }

    /**
     * Returns the distance in meters between the two fixes, using both cached Location objects.
     */
    public float distanceTo(WorkoutLocationDb v) {
        return distanceTo(v.toLocation());
    }

    public double getAltitude() {
        return altitude;
    }

    /**
     * Derives the stamp as the stage's start stamp plus the time since the stage began, then
     * caches it. For a stage with start stamp 60000 and time 1000, a fix at time 6000 gets 65000.
     * Without a stage the -1 is returned unchanged.
     */
    public int getDurationStamp() {
        if (durationStamp == -1 && stage != null) {
            durationStamp = (int) (stage.getStartDurationStamp() + (time - stage.getTime()));
        }
        return durationStamp;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getSpeed() {
        return speed;
    }

    public WorkoutStageDb getStage() {
        return stage;
    }

    public long getTime() {
        return time;
    }

    public boolean hasAltitude() {
        return altitude != -2147483648;
    }

    public boolean hasSpeed() {
        return speed != -2147483648;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
        clearCache();
    }

    /**
     * Neither the stamp nor the stage is used by any cached conversion, so their setters do not
     * clear the caches.
     */
    public void setDurationStamp(int durationStamp) {
        this.durationStamp = durationStamp;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
        clearCache();
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
        clearCache();
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        clearCache();
    }

    public void setStage(WorkoutStageDb stage) {
        this.stage = stage;
    }

    public void setTime(long time) {
        this.time = time;
        clearCache();
    }

    public GeoPoint toGeoPoint() {
        if (geoPoint == null) {
            geoPoint = new GeoPoint(getLatitude(), getLongitude());
        }
        return geoPoint;
    }

    public LatLng toLatLng() {
        if (latLng == null) {
            latLng = new LatLng(getLatitude(), getLongitude());
        }

        return latLng;
    }

    /**
     * The Location is always tagged with the GPS provider, and speed and altitude are copied
     * exactly as stored.
     */
    public Location toLocation() {
        if (location == null) {
            location = new Location(LocationManager.GPS_PROVIDER);
            location.setLongitude(getLongitude());
            location.setLatitude(getLatitude());
            location.setSpeed(getSpeed());
            location.setAltitude(getAltitude());
            location.setTime(getTime());
        }
        return location;
    }

    @Override
    public String toString() {
        return TextBuilder.start("WorkoutLocationDb{time=")
                          .append(new Date(time))
                          .append(", altitude=")
                          .append(altitude)
                          .append(", latitude=")
                          .append(latitude)
                          .append(", longitude=")
                          .append(longitude)
                          .append(", speed=")
                          .append(speed)
                          .append('}')
                          .toString();
    }

    public float distanceTo(Location v) {
        return toLocation().distanceTo(v);
    }


    /**
     * Takes every value from the Android fix, including speed and altitude. The stamp stays -1, so
     * it is derived from the stage on the first read.
     */
    public WorkoutLocationDb(WorkoutStageDb stage, Location location) {
        this();

        this.stage = stage;
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        speed = location.getSpeed();
        time = location.getTime();
        altitude = location.getAltitude();
    }

    /**
     * Copies the values and the stage reference but not the duration stamp, which this() resets to
     * -1, so the copy recomputes it.
     */
    public WorkoutLocationDb(WorkoutLocationDb another) {
        this();

        this.stage = another.getStage();
        latitude = another.getLatitude();
        longitude = another.getLongitude();
        speed = another.getSpeed();
        time = another.getTime();
        altitude = another.getAltitude();
    }

    /**
     * Creates a fix with no stage, so getDurationStamp keeps returning -1 until a stage or stamp
     * is set.
     */
    public WorkoutLocationDb(double latitude, double longitude, float speed, long time, double altitude) {
        this();

        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.time = time;
        this.altitude = altitude;
    }
}
