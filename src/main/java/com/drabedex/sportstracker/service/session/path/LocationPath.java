/*
 * Holds a recorded track as the full ordered list of points plus completed segments, with a
 * LocationPointsBuffer collecting the newest points until they show enough movement. addPoint tags
 * each point with this path and its index and feeds the buffer. When the buffer qualifies,
 * addPoint hands it to the last segment, which returns the buffer to keep using. reset flushes
 * whatever the buffer still holds into the last segment. Distance sums the segments, cached until
 * the next flush, plus the live buffer, while altitude and ascent figures come from the buffer
 * alone.
 */
package com.drabedex.sportstracker.service.session.path;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import app.core.tracker.control.location.path.PointRange;

import com.drabedex.sportstracker.data.StLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("ParcelCreator")
public class LocationPath implements Parcelable {
    public final List<LocationPoint> points = Collections.synchronizedList(new ArrayList<>());
    public final List<PathSegment> segments = Collections.synchronizedList(new ArrayList<>());
    public LocationPointsBuffer buffer;
    public boolean valid = true;
    public boolean complete = true;
    public boolean splitSegments = true;
    public float cachedDistance = -1f;

    public LocationPath() {
        buffer = new LocationPointsBuffer(this);
    }

    public void addPoint(LocationPoint locationPoint) {
        try {
            locationPoint.setPath(this);
            // The index is the size before the add, so a point's index matches its position in
            // points.
            locationPoint.setIndex(points.size());
            buffer.addPoint(locationPoint);
            points.add(locationPoint);

            // Move the buffered points into a segment once there has been enough movement
            if (buffer.getPointCount() > 12){
                // Both conditions must hold once the buffer has more than 12 points: more than 24
                // from its first point and a last speed of at least 0.4. Example: 13 points
                // spanning 30 with last speed 0.5 flush, while 13 points spanning 20 keep
                // buffering.
                if (buffer.getDistanceFromFirst() > 24f && buffer.getLastSpeed() >= 0.4f) {
                    // Segment totals change with the flush, so the cached distance sum is
                    // invalidated.
                    cachedDistance = -1f;
                    PathSegment segment;
                    if (segments.isEmpty()) {
                        segment = new PathSegment(this);
                        segments.add(segment);
                    } else {
                        segment = segments.get(segments.size()-1);
                        // A new segment, chained to the previous one, starts once the last segment
                        // passes 1000 in distance or 100 moving points.
                        if (segment.getDistance() > 1000 || segment.getMovingPointCount() > 100) {
                            segment = new PathSegment(this, segment);
                            segments.add(segment);

                            // With splitSegments on, the segment two places before the newly
                            // created one gets applyFlag(false). With three segments, that is the
                            // first one.
                            if (segments.size() >= 3) {
                                PathSegment olderSegment = segments.get(segments.size() - 3);
                                if (splitSegments) {
                                    olderSegment.applyFlag(false);
                                }
                            }
                        }
                    }
                    // appendPoints returns the buffer the path fills next, so the field is
                    // replaced.
                    buffer = segment.appendPoints(buffer);
                }
            }
        } catch (OutOfMemoryError e) {
            // After an OutOfMemoryError, every segment except the last gets applyFlag(true) and a
            // collection is requested. Whether the triggering point is already in points depends
            // on where the error arose.
            StLog.error(e);
            if (segments.size() > 1) {
                for (int i = 0; i < segments.size() - 1; i++) {
                    PathSegment segment = segments.get(i);
                    segment.applyFlag(true);
                }
            }
            Runtime.getRuntime().gc();
        }
    }

    public void reset() {
        cachedDistance = -1f;
        // Only a non-empty buffer is flushed, and the first segment is created if none exists yet.
        if (buffer.getPointCount() > 0) {
            PathSegment lastSegment;
            if (segments.isEmpty()) {
                lastSegment = new PathSegment(this);
                segments.add(lastSegment);
            } else {
                lastSegment = segments.get(segments.size()-1);
            }

            if (buffer.getPointCount() > 0)
                buffer = lastSegment.extendPoints(buffer);
        }
        // The buffer is reset only after its points have been moved into a segment.
        buffer.reset();

        // Here every segment gets applyFlag(true), whereas addPoint sets false on a single older
        // segment.
        if (splitSegments) {
            for (PathSegment segment : segments) {
                segment.applyFlag(true);
            }
        }
    }

    /**
     * Builds a new list on each call, holding only non-null points whose status is visible.
     */
    public List<LocationPoint> getVisiblePoints() {
        List<LocationPoint> points = new ArrayList<>();
        for (int i=0, n=this.points.size(); i<n; i++) {
            LocationPoint point = this.points.get(i);
            if (point != null && point.getStatus().visible) {
                points.add(point);
            }
        }
        return points;
    }

    public LocationPoint getPoint(int index) {
        return points.get(index);
    }

    public PointRange getSpeedInfo() {
        return buffer.getSegmentRange();
    }

    // Distance of all segments is cached; the buffer's distance is added on each call
    public float getDistance() {
        // A negative cachedDistance means stale. Example: segments of 400 and 250 cache 650, and
        // with 12 in the buffer each call returns 662 until a flush or reset sets -1 again.
        if (cachedDistance < 0) {
            float distance = 0f;
            for(int i=0, n=segments.size(); i<n; i++) {
                PathSegment segment = segments.get(i);
                distance += segment.getDistance();
            }
            cachedDistance = distance;
        }
        return cachedDistance + buffer.getDistance();
    }

    public LocationPoint getMaxAltitudePoint() { return this.buffer.getHighestPoint(); }

    public double getAscent() {
        return this.buffer.getMaxAltitude();
    }

    public double getDescent() {
        return this.buffer.getMinAltitude();
    }

    public float getMaxSpeed() {
        float maxSpeed = 0f;
        for(int i=0, n=segments.size(); i<n; i++) {
            PathSegment segment = segments.get(i);
            if (segment.getMaxSpeed() > maxSpeed) {
                maxSpeed = segment.getMaxSpeed();
            }
        }
        // The buffer's maximum is checked too, so speed from points not yet in a segment still
        // counts.
        return Math.max(maxSpeed, this.buffer.getMaxSpeed());
    }

    public LocationPoint getLastPoint() {
        return buffer.getLowestPoint();
    }

    public int getSegmentCount() {
        return segments.size();
    }

    public PathSegment getSegment(int index) {
        return segments.get(index);
    }

    public double getTotalAscent() {
        return buffer.getTotalAscent();
    }

    public double getTotalDescent() {
        return buffer.getTotalDescent();
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isComplete() {
        return complete;
    }

    public int getPointCount() {
        return points.size();
    }

    @Override
    public String toString() {
        return "LocationPointsBuffer{" +
                "distance=" + getDistance() +
                ", maxSpeed=" + getMaxSpeed() +
                ", altitudeMax=" + getMaxAltitudePoint() +
                ", size=" + points.size() +
                ", bufferSize=" + buffer.getPointCount() +
                '}';
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the points, then the segments, then the buffer. LocationPath(Parcel) reads them
        // in the same order and gives each segment the one read before it.
        dest.writeInt(points.size());
        for (LocationPoint point : points)
            point.writeToParcel(dest, flags);
        dest.writeInt(segments.size());
        for (PathSegment segment : segments)
            segment.writeToParcel(dest, flags);
        buffer.writeToParcel(dest, flags);
    }

    public LocationPath(Parcel dest) {
        int count = dest.readInt();
        PathSegment segment = null;
        for (int i=0; i<count; i++) {
            this.points.add(new LocationPoint(this, dest));
        }
        count = dest.readInt();
        for (int i=0; i<count; i++) {
            segment = new PathSegment(this, segment, dest);
            segments.add(segment);
        }
        // The buffer is rebuilt around the last segment read, or null when there were none.
        buffer = new LocationPointsBuffer(this, segment, dest);
    }
}
