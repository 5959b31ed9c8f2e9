/*
 * Keeps running statistics for a stretch of path points added one at a time: summed leg distance,
 * straight-line distance from the first point to the newest, last and top speed, elevation
 * figures, and a lazily built PointRange. addPoint is the only place counts and indices grow;
 * refillFrom rebuilds everything by replaying points through it, and reset empties the counters.
 * firstIndex of -1 marks an empty buffer. The Parcel form carries distances, top speed, indices
 * and elevation, while lastSpeed, lastPoint and cachedRange are left out.
 */
package com.drabedex.sportstracker.service.session.path;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import app.core.tracker.control.location.path.PointRange;

@SuppressLint("ParcelCreator")
public class LocationPointsBuffer implements Parcelable
{
    public final LocationPath   path;
    public volatile int         firstIndex;
    public volatile int 		   lastIndex;
    /**
     * Straight-line distance from the point at firstIndex to the most recently added point,
     * recomputed on each addPoint.
     */
    public volatile float 	   distanceWinToLastIndex;
    public volatile float 	   distance;


    public ElevationData		elevation;
    public volatile float		maxSpeed;
    public float                 lastSpeed;
    public LocationPoint lastPoint;
    public PointRange            cachedRange;

    public LocationPointsBuffer(LocationPath path)
    {
        firstIndex = -1;
        lastIndex = -1;
        distanceWinToLastIndex = 0;
        distance = 0;
        maxSpeed = 0;
        this.path = path;
        elevation = new ElevationData();
    }

    public float getLastSpeed()
    {
        return lastSpeed;
    }

    /**
     * Point count treats added indices as contiguous from firstIndex, so points are expected in
     * increasing index order.
     */
    public synchronized void addPoint(LocationPoint point)
    {
        if(lastPoint != null) {
            // The first point after construction or reset adds no leg, since there is no previous
            // point.
            distance += lastPoint.distanceTo(point);
        }
        if (firstIndex != -1) {
            float lastDis = distanceWinToLastIndex;
            distanceWinToLastIndex = path.getPoint(firstIndex).distanceTo(point);
            // The range cache survives growth of 1 or less: from 10.0 to 10.8 it is kept, from
            // 10.0 to 11.5 it is dropped, and a kept range still carries the older lastIndex.
            if (distanceWinToLastIndex - lastDis > 1) {
                cachedRange = null;
            }
        } else {
            firstIndex = point.getIndex();
            cachedRange = null;
        }
        // Points without speed leave both lastSpeed and maxSpeed unchanged.
        if(point.hasSpeed()) {
            lastSpeed = point.getSpeed();
            if ( maxSpeed < lastSpeed) {
                maxSpeed = point.getSpeed();
            }
        }

        PathSegment.updateElevation(elevation, point);
        lastIndex = point.getIndex();
        lastPoint = point;
	}

	public synchronized float getDistance() {
        return distance;
    }

    public synchronized float getDistanceFromFirst() {
        return distanceWinToLastIndex;
    }

    public LocationPoint getHighestPoint() {
        return elevation.getLastPoint();
    }

    public double getMaxAltitude() {
        return elevation.getClampedAltitudeMin();
    }

    public double getMinAltitude() {
        return elevation.getClampedAltitudeMax();
    }

    public synchronized float getMaxSpeed() {
        return maxSpeed;
    }
    public LocationPoint getLowestPoint() {
        return elevation.getFirstPoint();
    }

    public synchronized PointRange getSegmentRange() {
        if (cachedRange == null) {
            cachedRange = new PointRange(path, firstIndex, lastIndex);
        }
        return cachedRange;
    }

    public double getTotalAscent() {
        return elevation.maxAltitudeSpan + elevation.ascent;
    }

    public double getTotalDescent() {
        return elevation.maxAltitudeTotal + elevation.descent;
    }

    public int getPointCount()
    {
        // Inclusive count: firstIndex 5 and lastIndex 9 give 5; an empty buffer gives 0.
        return firstIndex < 0 || lastIndex < 0 ? 0 : lastIndex - firstIndex + 1;
    }



    @Override public synchronized String toString()
    {
        return "LocationPointsBuffer{" + "distance=" + distance + ", firstIndex=" + firstIndex + ", lastIndex=" + lastIndex + '}';
    }

    @Override public int describeContents()
    {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags)
    {
        // The Parcel constructor reads these in the same order; elevation follows last.
        dest.writeFloat(distance);
        dest.writeFloat(distanceWinToLastIndex);
        dest.writeFloat(maxSpeed);
        dest.writeInt(firstIndex);
        dest.writeInt(lastIndex);
        elevation.writeToParcel(dest, flags);
    }

    /**
     * Since lastPoint is not restored, the first addPoint after unparcelling adds no leg to
     * distance.
     */
    public LocationPointsBuffer(LocationPath path, PathSegment segment, Parcel parcel)
    {
        this.path = path;
        distance = parcel.readFloat();
        distanceWinToLastIndex = parcel.readFloat();
        maxSpeed = parcel.readFloat();
        firstIndex = parcel.readInt();
        lastIndex = parcel.readInt();
        elevation = new ElevationData(path, segment != null ? segment.elevation : null, parcel);
    }

	public synchronized void refillFrom(PathSegment newValue, int startIndex)
	{
	    // The old last index bounds the replay, so the rebuilt window ends where the previous one
	    // did; a previous -1 means nothing is replayed.
	    int tmpLast = lastIndex;

		// flush
		distance = 0;
		maxSpeed = 0;
		firstIndex = -1;
		lastIndex = -1;

		maxSpeed = 0;

		// Set before the replay, so the first replayed point adds a leg measured from the new
		// segment's last point.
		lastPoint = newValue.getLastPoint();

        elevation.setParent(newValue.elevation);
		elevation.reset();

		// Replays points from the new segment's path through addPoint, skipping missing indices,
		// which also restores firstIndex, speeds and elevation.
		for (int i = startIndex; i <= tmpLast; i++) {
            LocationPoint point = newValue.path.getPoint(i);
            if(point != null) {
                addPoint(point);
            }
		}
	}

    /**
     * Leaves elevation, lastSpeed and distanceWinToLastIndex as they were.
     */
    public synchronized void reset()
    {
        distance = 0;
        maxSpeed = 0;
        firstIndex = -1;
        lastIndex = -1;
        lastPoint = null;
        cachedRange = null;
    }

}
