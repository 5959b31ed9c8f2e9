/*
 * Parcelable record of one logged session: its start and end timestamps, a mock start, the log
 * file name, device, API and app versions, location source, map type and workout totals. Fields
 * tagged with ParcelableField carry the names they are written under. Identity rests only on the
 * two timestamps: equals and hashCode ignore every other field. getDuration and getDataFormat are
 * the only derived values; the rest are plain accessors.
 */
package com.drabedex.sportstracker.core.log;

import gps.location.LocationProvider;
import app.common.utils.system.android.parcelable.ParcelableClass;
import app.common.utils.system.android.parcelable.ParcelableField;
import app.common.utils.system.android.parcelable.ParcelableMarker;

import com.drabedex.utils.system.android.parcelable.BaseParcelable;

@ParcelableClass(name = "LogInfo")
public class LogInfo extends BaseParcelable {

    /**
     * Two records are equal when start and end match, even if file name, device or totals differ.
     * The exact class check makes a subclass instance never equal a LogInfo.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || LogInfo.class != o.getClass()) return false;

        LogInfo logInfo = (LogInfo) o;

        if (start != logInfo.start) return false;
        if (end != logInfo.end) return false;

        return true;
    }

    /**
     * Gives a duration only when both timestamps are positive, so an unset end of 0 yields 0, not
     * a negative value. Example: start 1000 and end 61000 give 60000.
     */
    public long getDuration() {
        if (start > 0 && end > 0) {
            return end - start;
        }
        return 0;
    }

    public void setEnd(final long end) {
        this.end = end;
    }

    public long getEnd() {
        return end;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDevice() {
        return device;
    }

    public int getApiVersion() {
        return apiVersion;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Folds the high and low 32 bits of each long and combines them with 31. It uses only start
     * and end, to match equals.
     */
    @Override
    public int hashCode() {
        int result = (int) (start ^ (start >>> 32));
        result = 31 * result + (int) (end ^ (end >>> 32));
        return result;
    }

    public void setStart(final long start) {
        this.start = start;
    }

    public void setLocationSource(final LocationProvider.ProviderType locationSource) {
        this.locationSource = locationSource;
    }

    public LocationProvider.ProviderType getLocationSource() {
        return locationSource;
    }

    /**
     * The threshold picks the format from appVersion: 20303 gives 1, 20304 and above give 2, and
     * an unset appVersion of 0 gives 1.
     */
    public int getDataFormat() {
        if (appVersion < 20304)
            return 1;

        return 2;
    }

    public String getMapType() {
        return mapType;
    }

    public long getStart() {
        return start;
    }

    public long getStartMock() {
        return startMock;
    }

    public float getWorkoutDistance() {
        return workoutDistance;
    }

    public long getWorkoutDuration() {
        return workoutDuration;
    }

    public void setStartMock(final long startMock) {
        this.startMock = startMock;
    }

    /**
     * start and end feed equals and hashCode, so changing either while the object sits in a
     * hash-based collection makes it unfindable there.
     */
    @ParcelableMarker
    @ParcelableField(name = "start")
    public long start;
    @ParcelableMarker
    @ParcelableField(name = "end")
    public long end;
    @ParcelableMarker
    @ParcelableField(name = "startMock")
    public long startMock;
    @ParcelableMarker
    @ParcelableField(name = "fileName")
    public String fileName;
    @ParcelableMarker
    @ParcelableField(name = "autoPause")
    public String autoPause;
    @ParcelableMarker
    @ParcelableField(name = "device")
    public String device;
    @ParcelableMarker
    @ParcelableField(name = "apiVersion")
    public int apiVersion;
    /**
     * Its value decides the result of getDataFormat.
     */
    @ParcelableMarker
    @ParcelableField(name = "appVersion")
    public int appVersion;
    @ParcelableMarker
    @ParcelableField(name = "description")
    public String description;
    @ParcelableMarker
    @ParcelableField(name = "locationSource")
    public LocationProvider.ProviderType locationSource;
    @ParcelableMarker
    @ParcelableField(name = "mapType")
    public String mapType;
    @ParcelableMarker
    @ParcelableField(name = "workoutDistance")
    public float workoutDistance;
    @ParcelableMarker
    @ParcelableField(name = "workoutDuration")
    public long workoutDuration;

    public void setWorkoutDistance(final float workoutDistance) {
        this.workoutDistance = workoutDistance;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setDevice(final String device) {
        this.device = device;
    }

    public void setWorkoutDuration(final long workoutDuration) {
        this.workoutDuration = workoutDuration;
    }

    public void setMapType(final String mapType) {
        this.mapType = mapType;
    }

    public void setApiVersion(final int apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setAutoPause(final String autoPause) {
        this.autoPause = autoPause;
    }

    public void setAppVersion(final int appVersion) {
        this.appVersion = appVersion;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }
}
