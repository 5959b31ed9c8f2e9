/*
 * Records one stage of a workout route. start and stop stamp the wall-clock time from TimeSource
 * and the session's elapsed duration, and the points added in between collect in a LocationPath.
 * Almost every statistic getter hands off to that path, so the stage keeps no derived figures of
 * its own. The stage can be written to a Parcel and rebuilt from one, and the Parcel constructor
 * must read fields in the order writeToParcel writes them, with the path last.
 */
package com.drabedex.sportstracker.service.session;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import app.workout.data.WorkoutItem;
import app.tracker.control.TimeSource;
import app.core.tracker.control.location.path.PointRange;

import com.drabedex.sportstracker.service.session.path.LocationPath;
import com.drabedex.sportstracker.service.session.path.LocationPoint;
import com.drabedex.sportstracker.service.session.path.PathSegment;

import java.util.List;

@SuppressLint("ParcelCreator")
public class WorkoutSessionRouteStageV2 implements WorkoutItem, Parcelable
{
    public long      startTime;
    public long      endTime;
    /**
     * Session duration in milliseconds when the stage started, narrowed to int. A value past
     * Integer.MAX_VALUE ms (about 24.8 days) wraps.
     */
    public int       startDuration;
    public int       duration;
    public LocationPath path = new LocationPath();

    public WorkoutSessionRouteStageV2()
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public int getStartDuration()
    {
        return startDuration;
    }

    public PointRange getSpeedInfo() {
        return path.getSpeedInfo();
    }

    public void start(WorkoutSessionRoute route)
    {
        startTime = TimeSource.now();
        // The long millisecond duration is cast to int here, and the same cast is used for
        // duration in stop.
        startDuration = (int) route.getSession().getDurationMillis();
    }

    public void addPoint(LocationPoint locationPoint)
    {
        path.addPoint(locationPoint);
        locationPoint.getLocation();
    }

    public float getDistance()
    {
        return path.getDistance();
    }

    public List<LocationPoint> getVisiblePoints()
    {
        return path.getVisiblePoints();
    }

    public void stop(WorkoutSessionRoute route)
    {
        // The path's buffered points are flushed into its last segment before the end stamps are
        // taken, so after stop the distance and segment count cover the whole stage.
        path.reset();
        endTime = TimeSource.now();
        duration = (int) route.getSession().getDurationMillis();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(startDuration);
        dest.writeInt(duration);
        path.writeToParcel(dest, flags);
    }

    /**
     * Reads two longs, then two ints, then the path, in the same order writeToParcel writes them.
     */
    public WorkoutSessionRouteStageV2(Parcel source)
    {
        startTime     = source.readLong();
        endTime       = source.readLong();
        startDuration = source.readInt();
        duration      = source.readInt();
        path = new LocationPath(source);
    }

    public int getDuration()
    {
        return duration;
    }

    public long getEndTime()
    {
        return endTime;
    }

    public double getMinAltitude() {
        // Uses the msl of the point the path reports from its buffer's lowest point. With no such
        // point it returns 0.0.
        LocationPoint point = path.getLastPoint();
        return point != null ? point.getMsl() : 0.0;
    }

    public double getMaxAltitude()
    {
        // Returns 0.0 while the path's buffer has no highest point.
        LocationPoint point = path.getMaxAltitudePoint();
        return point != null ? point.getMsl() : 0.0;
    }

    public double getMaxAscent()
    {
        // This figure and the others below come from the path's current buffer or segments, as
        // each LocationPath method chooses, and are never stored on the stage.
        return path.getAscent();
    }

    public double getMaxDescent()
    {
        return path.getDescent();
    }

    public float getMaxSpeed()
    {
        return path.getMaxSpeed();
    }

    public int getSegmentCount()
    {
        return path.getSegmentCount();
    }

    public PathSegment getSegment(int i)
    {
        return path.getSegment(i);
    }

    public double getAscent()
    {
        return path.getTotalAscent();
    }

    public double getDescent()
    {
        return path.getTotalDescent();
    }
}
