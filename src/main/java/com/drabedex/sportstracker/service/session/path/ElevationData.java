/*
 * Tracks elevation figures for a path: altitude extremes, first and last altitude, ascent and
 * descent, and reference-counted first and last points. A nested Buffer holds the newest few
 * points and the straight-line distance from its first point. An instance may have a parent, and
 * reset either clears everything to start values or copies the parent's figures and points, so a
 * child begins where the parent stands. Point references are balanced by hand: each setter
 * releases the point it replaces and takes a reference on the new one.
 */
package com.drabedex.sportstracker.service.session.path;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import app.core.tracker.control.location.path.PointQueue;

@SuppressLint("ParcelCreator")
public class ElevationData implements Parcelable {
    public ElevationData parent;
    /**
     * NaN marks an altitude figure that has no sample yet. Any ordered comparison with NaN is
     * false.
     */
    public  double  minAltitude     = Double.NaN;
    public  double  maxAltitude     = Double.NaN;
    public  double  firstAltitude   = Double.NaN;
    public double          lastAltitude = Double.NaN;
    public LocationPoint   firstPoint;
    public double          ascent         = 0.0D;
    public double          descent        = 0.0D;
    public double          gradient       = Double.NaN;
    public double          ascentSum      = 0.0D;
    public double          descentSum     = 0.0D;
    public double          maxAltitudeSpan  = 0.0D;
    public double          maxAltitudeTotal = 0.0D;
    public double          altitudeMin      = 0.0D;
    public double          altitudeMax      = 0.0D;

    public Buffer buffer = new Buffer();
    public LocationPoint   lastPoint;

    public ElevationData() {
    }

    // Clamps altitudeMin to the range [ascent, ascent + maxAltitudeSpan]
    public double getClampedAltitudeMin() {
        // Example: ascent 100, maxAltitudeSpan 50 gives the range [100, 150], so altitudeMin 170
        // returns 150 and altitudeMin 80 returns 100.
        double minAlt = altitudeMin < ascent ? ascent : altitudeMin;
        double maxAlt = ascent + maxAltitudeSpan;
        return minAlt > maxAlt ? maxAlt : minAlt;
    }

    // Clamps altitudeMax to the range [descent, descent + maxAltitudeTotal]
    public double getClampedAltitudeMax() {
        // Example: descent 20 and maxAltitudeTotal 0 collapse the range to [20, 20], so any
        // altitudeMax returns 20.
        double minAlt = altitudeMax < descent ? descent : altitudeMax;
        double maxAlt = descent + maxAltitudeTotal;
        return minAlt > maxAlt ? maxAlt : minAlt;
    }

    public void setParent(ElevationData elevationData)
    {
        this.parent = elevationData;
    }

    public LocationPoint getFirstPoint()
    {
        return firstPoint;
    }

    public LocationPoint getLastPoint()
    {
        return lastPoint;
    }

    public void setFirstPoint(LocationPoint point)
    {
        // A null argument is ignored rather than clearing the field, so this setter and
        // setLastPoint can only replace a point. Only reset drops one.
        if (point != null) {
            if (firstPoint != null) {
                firstPoint.releaseReference();
            }
            firstPoint = point;
            // The replaced point is released before the new one is held, so the field owns exactly
            // one reference at a time.
            firstPoint.addReference();
        }
    }

    public void setLastPoint(LocationPoint lastPoint)
    {
        if (lastPoint != null) {
            if (this.lastPoint != null) {
                this.lastPoint.releaseReference();
            }
            this.lastPoint = lastPoint;
            this.lastPoint.addReference();
        }
    }

    public ElevationData(ElevationData parent) {
        this.parent = parent;
        // With a parent, the parent's state is copied now. Later changes to the parent show up
        // only after another reset.
        reset();
    }

    /**
     * Reads the thirteen doubles in writeToParcel's order, then a 1/0 flag before each optional
     * point, then the buffer. Points are rebuilt against the given path.
     */
    public ElevationData(LocationPath path, ElevationData parent, Parcel dest) {
        this.parent = parent;
        minAltitude = dest.readDouble();
        maxAltitude = dest.readDouble();
        firstAltitude = dest.readDouble();
        lastAltitude = dest.readDouble();
        ascent = dest.readDouble();
        descent = dest.readDouble();
        gradient = dest.readDouble();
        ascentSum = dest.readDouble();
        descentSum = dest.readDouble();
        maxAltitudeSpan = dest.readDouble();
        maxAltitudeTotal = dest.readDouble();
        altitudeMin = dest.readDouble();
        altitudeMax = dest.readDouble();
        if (dest.readInt() == 1) {
            firstPoint = new LocationPoint(path, dest);
        }
        if (dest.readInt() == 1) {
            lastPoint = new LocationPoint(path, dest);
        }
        buffer = new Buffer(dest, path);
    }

    // Resets to initial values, or copies the state of the parent if there is one
    public void reset()
    {
        if (parent == null) {
            minAltitude     = Double.NaN;
            maxAltitude     = Double.NaN;
            firstAltitude   = Double.NaN;
            lastAltitude    = Double.NaN;
            ascent          = 0.0D;
            descent         = 0.0D;
            gradient        = Double.NaN;
            ascentSum       = 0.0D;
            descentSum      = 0.0D;
            maxAltitudeSpan  = 0.0D;
            maxAltitudeTotal = 0.0D;
            altitudeMin      = 0.0D;
            altitudeMax      = 0.0D;
            // The point is released before the field is nulled, so its reference count drops by
            // the one this field held.
            if (firstPoint != null) {
                firstPoint.releaseReference();
            }
            firstPoint       = null;
            if (lastPoint != null) {
                lastPoint.releaseReference();
            }
            lastPoint        = null;
            buffer.reset();
        } else {
            minAltitude     = parent.minAltitude;
            maxAltitude     = parent.maxAltitude;
            firstAltitude   = parent.firstAltitude;
            lastAltitude    = parent.lastAltitude;
            ascent          = parent.ascent;
            descent         = parent.descent;
            gradient        = parent.gradient;
            ascentSum       = parent.ascentSum;
            descentSum      = parent.descentSum;
            maxAltitudeSpan  = parent.maxAltitudeSpan;
            maxAltitudeTotal = parent.maxAltitudeTotal;
            altitudeMin      = parent.altitudeMin;
            altitudeMax      = parent.altitudeMax;
            // The setters take this object's own reference on the parent's points instead of
            // sharing the parent's. A null parent point leaves the current point in place, because
            // the setters ignore null.
            setFirstPoint(parent.firstPoint);
            setLastPoint(parent.lastPoint);

            // Buffer points are copied with fresh references, so each buffer releases its own
            // references independently.
            buffer.copyFrom(parent.buffer);
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeDouble(minAltitude);
        dest.writeDouble(maxAltitude);
        dest.writeDouble(firstAltitude);
        dest.writeDouble(lastAltitude);
        dest.writeDouble(ascent);
        dest.writeDouble(descent);
        dest.writeDouble(gradient);
        dest.writeDouble(ascentSum);
        dest.writeDouble(descentSum);
        dest.writeDouble(maxAltitudeSpan);
        dest.writeDouble(maxAltitudeTotal);
        dest.writeDouble(altitudeMin);
        dest.writeDouble(altitudeMax);
        // A 1 comes before each present point and a lone 0 stands for null. The Parcel constructor
        // reads these flags the same way.
        if (firstPoint != null) {
            dest.writeInt(1);
            firstPoint.writeToParcel(dest, flags);
        } else dest.writeInt(0);

        if (lastPoint != null)
        {
            dest.writeInt(1);
            lastPoint.writeToParcel(dest, flags);
        } else dest.writeInt(0);
        buffer.writeToParcel(dest, flags);
    }

    /**
     * A short moving window. first anchors the distance measure, last is the newest point, and
     * points is a PointQueue built with 3 whose push may return an evicted point. Each of the
     * three holds its own reference, so a point held by all three is referenced three times by the
     * buffer.
     */
    public static class Buffer implements Parcelable {
        public float          distance;
        public LocationPoint  first;
        public LocationPoint  last;
        public PointQueue<LocationPoint> points = new PointQueue<>(3);

        @Override
        public int describeContents()
        {
            return 0;
        }

        public Buffer() {
        }

        public void copyFrom(Buffer buffer)
        {
            // The setters and the loop below take new references on every copied point.
            // clearPoints first releases the points this buffer held before.
            distance = buffer.distance;
            setFirst(buffer.first);
            setLast(buffer.last);
            clearPoints();
            for (LocationPoint point : buffer.points) {
                point.addReference();
                points.add(point);
            }
        }

        public double getAverage()
        {
            // Mean of the queued points' getAltitude values. With no points the division is 0/0,
            // which yields NaN for doubles.
            double total =0.0D;
            int count = 0;
            for (LocationPoint point : points) {
                total += point.getAltitude();
                ++count;
            }
            return total / (double) count;
        }

        public float getDistance()
        {
            return distance;
        }

        /**
         * Starts a new window at the newest point. The queue empties, distance restarts at 0 and
         * last becomes first, while last itself stays set.
         */
        public void resetToLast()
        {
            clearPoints();
            distance = 0;
            setFirst(last);
        }

        public void reset()
        {
            // Clears every field and releases every reference the buffer held, including first and
            // last.
            this.distance = 0;
            clearPoints();
            setFirst(null);
            setLast(null);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes first, last, distance, count, then the points. Buffer(Parcel, LocationPath)
            // reads them in that order, and queued points carry no flag because each is written in
            // full.
            if (first != null) {
                dest.writeInt(1);
                first.writeToParcel(dest, flags);
            } else dest.writeInt(0);
            if (last != null) {
                dest.writeInt(1);
                last.writeToParcel(dest, flags);
            } else dest.writeInt(0);
            dest.writeFloat(distance);
            dest.writeInt(points.size());
            for (LocationPoint point : points) {
                point.writeToParcel(dest, flags);
            }
        }

        public final void setFirst(LocationPoint first)
        {
            // Unlike the ElevationData setters, this setter accepts null, which just clears the
            // field after releasing the old point.
            if(this.first != null)
            {
                this.first.releaseReference();
            }

            this.first = first;

            if(this.first != null)
            {
                this.first.addReference();
            }
        }

        public final void setLast(LocationPoint last)
        {
            if(this.last != null)
            {
                this.last.releaseReference();
            }

            this.last = last;

            if(this.last != null)
            {
                this.last.addReference();
            }
        }

        /**
         * Reads presence flags, then distance, then the point count and that many points, matching
         * writeToParcel.
         */
        public Buffer(Parcel dest, LocationPath path) {
            if (dest.readInt() == 1) {
                first = new LocationPoint(path, dest);
            }
            if (dest.readInt() == 1) {
                last = new LocationPoint(path, dest);
            }

            distance = dest.readFloat();
            final int count = dest.readInt();
            for (int i = 0; i < count; i++) {
                LocationPoint point = new LocationPoint(path, dest);
                points.add(point);
            }
        }

        public void addPoint(LocationPoint point)
        {
            // distance is overwritten, not summed: it is the distanceTo from first to the newest
            // point. Example: points 10 m and then 15 m from first give distance 10 and then 15,
            // however long the way between them. The very first point only becomes first, and
            // distance stays as it was (0 after reset).
            if (first != null)
            {
                float d = first.distanceTo(point);

                distance = d;
            }
            else setFirst(point);

            // The queue's own reference on the new point is taken before push.
            point.addReference();
            // The queue holds a fixed number of points; the evicted one is released
            LocationPoint removed = this.points.push(point);
            if (removed!=null)
                removed.releaseReference();

            // last is always the most recently added point.
            setLast(point);
        }

        public final void clearPoints() {
            // copyFrom, resetToLast and reset all empty the queue through this method.
            for (LocationPoint point : points) {
                point.releaseReference();
            }
            points.clear();
        }
    }
}
