/*
 * Represents a run of consecutive point indices, firstPoint to lastPoint, in a LocationPath,
 * tagged as an arc or a line by bit 0x2 of flags. Stretches form a doubly linked chain through
 * previous and next, which the constructor extends by appending itself after the given
 * predecessor. Distance, speed and bearing queries use only points whose location passes a_2.a,
 * found by scanning in from either end. jumpSpeed and toString measure against the nearest earlier
 * non-arc stretch. Parceling writes only the scalar fields, not the path or the links.
 */
package com.drabedex.sportstracker.service.session.path;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.a_2;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;

@SuppressLint("ParcelCreator")
public class Stretch implements Parcelable {
    public static final NumberFormat numberFormat;
    public static final DateFormat timeFormat = DateFormat.getTimeInstance();
    public int firstPoint;
    public int lastPoint;
    public LocationPath path;
    public float endBearing;
    public float startBearing;
    public long startTime;
    public long endTime;
    public Stretch previous;
    public Stretch next;
    /**
     * Only written to the parcel in the code here; nothing in this class reads it.
     */
    public int pathIndex;
    public int flags;

    public Stretch() {}

    public Stretch(boolean isArc, LocationPath path, Stretch previous, LocationPoint point, float bearing) {
        firstPoint = lastPoint = -1;
        // Bit 0x2 is the arc marker that hasFlag(2), previousArc and toString test.
        if (isArc)
            flags |= 0x2;
        else
            flags &= ~0x2;
        this.path = path;
        this.previous = previous;
        firstPoint = lastPoint = point.index;
        // Back-reference so the point knows which stretch it belongs to.
        point.stretch = this;
        endBearing = startBearing = bearing;
        endTime = startTime = point.getTime();
        // Overwrites any earlier successor of previous, so the newest stretch built on it becomes
        // its next.
        if (previous != null)
            previous.next = this;
    }

    /**
     * Returns 0 when either side has no usable point, so 0 can mean missing data as well as
     * touching stretches.
     */
    public final float distanceTo(Stretch other) {
        LocationPoint point = lastValidPoint();
        if (point == null)
            return 0f;
        LocationPoint otherPoint = other.firstValidPoint();
        if (otherPoint == null)
            return 0f;
        return point.distanceTo(otherPoint);
    }

    public final LocationPoint firstValidPoint() {
        // Inclusive scan; if firstPoint exceeds lastPoint the loop never runs and null is
        // returned.
        for (int index = firstPoint; index <= lastPoint; index++) {
            LocationPoint point = path.getPoint(index);
            if (a_2.a(point.location))
                return point;
        }
        return null;
    }

    /**
     * Speed across the gap from the last usable point of the nearest earlier line to this
     * stretch's first usable point; 0 when no earlier line exists.
     */
    public final float jumpSpeed() {
        Stretch stretch = previousArc();
        if (stretch != null) {
            LocationPoint p1 = stretch.lastValidPoint();
            LocationPoint p2 = firstValidPoint();
            return Segment.speedBetween(p1, p2);
        }
        return 0f;
    }

    public final LocationPoint lastValidPoint() {
        for (int index = lastPoint; index >= firstPoint; index--) {
            LocationPoint point = path.getPoint(index);
            if (a_2.a(point.location))
                return point;
        }
        return null;
    }

    // Nearest preceding stretch that is not an arc.
    public final Stretch previousArc() {
        // The do-while steps back before testing, so this stretch itself is never returned. For
        // the chain L1, A (arc), this: step to A, which has bit 2, so step again to L1, which
        // returns.
        Stretch stretch = this;
        do {
            if (stretch.previous == null)
                return null;
            stretch = stretch.previous;
        }
        while (stretch.hasFlag(2));
        return stretch;
    }

    /**
     * True only if every bit of flag is set, so hasFlag(0) is always true.
     */
    public final boolean hasFlag(int flag) {
        return (this.flags & flag) == flag;
    }

    @Override
    public final String toString() {
        LocationPoint first = firstValidPoint();
        LocationPoint last = lastValidPoint();
        // Straight-line distance between the end points, not the length along the path.
        double length = first != null && last != null ? first.distanceTo(last) : 0.0;
        Stretch previousLine = previousArc();
        // Nearest following stretch that is not an arc.
        Stretch nextLine = next;
        while (nextLine != null && nextLine.hasFlag(2))
            nextLine = nextLine.next;
        // prev_dist uses the immediate predecessor even if it is an arc, while prev_speed and
        // prev_bearing use the nearest earlier line; next_speed runs from this stretch's first
        // usable point.
        return "{type=" + (hasFlag(2) ? "ARC" : "LINE") + ", first=" + firstPoint + ", last=" + lastPoint + ", start=" + timeFormat.format(new Date(startTime)) + ", end=" + timeFormat.format(new Date(endTime)) + ", i_bearing=" + numberFormat.format(startBearing) + ", f_Bearing=" + numberFormat.format(endBearing) + ", length=" + numberFormat.format(length) + ", jump_speed=" + numberFormat.format(jumpSpeed()) + ", prev_speed=" + numberFormat.format(previousLine != null ? Segment.speedBetween(previousLine.lastValidPoint(), last) : 0f) + ", prev_dist=" + numberFormat.format(previous != null ? previous.distanceTo(this) : 0f) + ", prev_bearing=" + numberFormat.format(previousLine != null ? Segment.bearingDifference(previousLine.endBearing, startBearing) : 0f) + ", next_speed=" + numberFormat.format(nextLine != null ? Segment.speedBetween(first, nextLine.firstValidPoint()) : 0f) + ", next_dist=" + numberFormat.format(nextLine != null ? distanceTo(nextLine) : 0f) + ", next_bearing=" + numberFormat.format(nextLine != null ? Segment.bearingDifference(endBearing, nextLine.startBearing) : 0f) + '}';
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Written order is int, int, int, float, float, long, long, int; any reader must consume
        // the fields in exactly this order.
        dest.writeInt(this.firstPoint);
        dest.writeInt(this.lastPoint);
        dest.writeInt(this.pathIndex);
        dest.writeFloat(this.startBearing);
        dest.writeFloat(this.endBearing);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.flags);
    }

    static {
        numberFormat = NumberFormat.getNumberInstance();
        // At most two decimals in toString, so 3.14159 prints as 3.14.
        numberFormat.setMaximumFractionDigits(2);
    }
}
