/*
 * Classifies the location points of one part of a LocationPath and keeps running totals for that
 * part. New points arrive through updateFromBuffer or appendNewPoints, which run filterPoints to
 * move candidate points (state 1) to state 2 (accepted by ACCEPTED_FILTER), 3 (excluded by
 * NOT_REJECTED_FILTER) or 5, and to group runs of points into linked Stretch objects that
 * cleanupStretch and extendStretch then tidy. markPoint queues earlier segments whose points
 * changed, and these are recalculated before this one. recalculateUpTo rebuilds count, distance,
 * max speed and elevation figures from the kept points. The segment can be written to a Parcel and
 * rebuilt against the same path, its elevation chained to the previous segment's.
 */
package com.drabedex.sportstracker.service.session.path;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.drabedex.sportstracker.data.StLog;

import filter.PointFilter;

import java.text.NumberFormat;
import java.util.Iterator;
import java.util.LinkedHashSet;

import util.PreferenceIds;
import util.RingBuffer;
import util.SystemInfo;

/**
 * There is no CREATOR field; a segment is rebuilt through the constructor that takes the path, the
 * previous segment and the Parcel, because the last point and the elevation chain must be resolved
 * against objects the Parcel does not hold.
 */
@SuppressLint("ParcelCreator")
public class Segment implements Parcelable {

    /**
     * Neighbour filter used by previous()/next() lookups: only the second argument is judged, and
     * it passes whenever its state is anything but 3, so candidates (1), accepted (2) and state 5
     * points all count as neighbours.
     */
    public final static PointFilter NOT_REJECTED_FILTER = new PointFilter() {
        @Override
        public final boolean accept(Object o, Object o2) {
            LocationPoint locationPoint = (LocationPoint) o;
            return ((LocationPoint) o2).getState() != 3;
        }

        @Override
        public final String toString() {
            return "APPLY_NO_REJECTED";
        }

        @Override public final int hashCode() { return 2; }
    };

    /**
     * Passes a second point that is not in state 3 and lies more than 0.8 m from the first, so
     * near-duplicate fixes are skipped when looking for neighbours whose bearings and speeds are
     * compared.
     */
    public final static PointFilter NOT_REJECTED_OR_ASSIGNED_MIN_1_M = new PointFilter() {
        @Override
        public final boolean accept(Object o, Object o2) {
            LocationPoint locationPoint = (LocationPoint) o;
            LocationPoint locationPoint2 = (LocationPoint) o2;
            return locationPoint2.getState() != 3 && locationPoint.distanceTo(locationPoint2) > 0.8;
        }

        @Override
        public final String toString() {
            return "APPLY_NO_REJECTED_MIN_1_M";
        }

        @Override public final int hashCode() { return 2; }
    };

    /**
     * Passes any point already attached to a Stretch; used to find the nearest earlier point that
     * belongs to a stretch when the current point has none.
     */
    public final static PointFilter STRETCH_ASSIGNED_FILTER = new PointFilter() {
        @Override
        public final boolean accept(Object o, Object o2) {
            LocationPoint locationPoint = (LocationPoint) o;
            return ((LocationPoint) o2).stretch != null;
        }

        @Override
        public final String toString() {
            return "APPLY_NO_REJECTED_MIN_1_M";
        }

        @Override public final int hashCode() { return 2; }
    };

    /**
     * Passes only state 2 points, so the smoothing pass and appendNewPoints compare a point with
     * its nearest accepted neighbours.
     */
    public final static PointFilter ACCEPTED_FILTER = new PointFilter() {
        @Override
        public final boolean accept(Object o, Object o2) {
            LocationPoint locationPoint = (LocationPoint) o;
            return ((LocationPoint) o2).getState() == 2;
        }

        @Override
        public final String toString() {
            return "APPLY_ACCEPTED";
        }

        @Override public final int hashCode() { return 1; }
    };

    /**
     * Passes points moving at 0.4 m/s or more that are not in state 3; the detour pass uses it to
     * find the moving points around a slow one.
     */
    public final static PointFilter MOVING_ACCEPTED_FILTER = new PointFilter() {
        @Override
        public final boolean accept(Object o, Object o2) {
            LocationPoint locationPoint = (LocationPoint) o;
            LocationPoint locationPoint2 = (LocationPoint) o2;
            return locationPoint2.getSpeed() >= 0.4f && locationPoint2.getState() != 3;
        }

        @Override
        public final String toString() {
            return "APPLY_ACCEPTED_MOVING";
        }

        @Override public final int hashCode() { return 3; }
    };

    /**
     * Elevation totals for this segment; the copy constructor links it to the previous segment's
     * data through its previous field.
     */
    public final ElevationData elevation;
    public final LocationPath path;

    /**
     * -1 marks an unset bound. firstIndex is taken from the first buffer that yields an accepted
     * point; lastIndex is rewritten by recalculateUpTo and raised by appendNewPoints. The
     * statistics below are volatile so other threads see the latest values without taking the
     * lock.
     */
    public volatile int firstIndex = -1, lastIndex = -1;
    public volatile int pointCount;
    public volatile float distance;
    public volatile float maxSpeed;
    public volatile float avgSpeed;
    /**
     * Set by both update methods and cleared only when updatePointsFlag has walked a valid index
     * range, so a failed or out-of-range walk is retried on the next call.
     */
    public boolean dirty = true;
    /**
     * Set to null by every recalculation so the range is rebuilt from the new statistics.
     */
    public PreferenceIds cachedRange;
    /**
     * Last point counted by recalculateUpTo; its index is what writeToParcel stores and what
     * appendNewPoints falls back to when no point in the new buffer is accepted.
     */
    public LocationPoint lastPoint;
    /**
     * The previous segment's last point, set by the copy constructor, so the leg joining the two
     * segments is added to this segment's distance.
     */
    public LocationPoint tailPoint;
    /**
     * Earlier segments whose points markPoint changed; the set drops duplicates and keeps the
     * order they were found, and updateFromBuffer recalculates and empties it.
     */
    public final LinkedHashSet<Segment> pendingSegments = new LinkedHashSet<>();

    /**
     * Orders two bearings in the -180..180 range across the ±180 seam by lifting the negative one
     * by 360 when one is below -90 and the other above 90. Example: f = -170, f2 = 170 compares
     * 190 with 170 and returns 1, so -170 counts as lying clockwise past 170.
     */
    public static int compareAngles(float f, float f2) {
        if (f < -90.0f && f2 > 90.0f) {
            return Float.compare(f + 360.0f, f2);
        }
        if (f2 < -90.0f && f > 90.0f) {
            return Float.compare(f, f2 + 360.0f);
        }
        return Float.compare(f, f2);
    }

    /**
     * Smallest angle between two bearings, always in 0..180. Example: 170 and -170 give a raw gap
     * of 340, which is above 180, so the result is |340 - 360| = 20.
     */
    public static float angleDifference(float f, float f2) {
        float abs = Math.abs(Math.max(f, f2) - Math.min(f, f2));
        return abs > 180.0f ? Math.abs(abs - 360.0f) : abs;
    }

    /**
     * Metres per second between two fixes, with the time span converted from milliseconds.
     * Example: 10 m over 4000 ms gives 2.5. A zero or negative span returns 0 to avoid dividing by
     * zero or producing a negative speed.
     */
    public static float speedBetween(LocationPoint fromPoint, LocationPoint otherPoint) {
        float distance = fromPoint.distanceTo(otherPoint);
        float f = fromPoint.timeTo(otherPoint) / 1000.0f;
        if (f > 0.0f) {
            return distance / f;
        }
        return 0.0f;
    }

    /**
     * Copies the flag onto every point from firstIndex to lastIndex, but only while the segment is
     * dirty.
     */
    public final synchronized void updatePointsFlag(boolean flag) {
        if (dirty) {
            try {
                // Either bound unset or beyond the point list leaves dirty set, so the walk is
                // retried later instead of failing on an index.
                if (firstIndex < 0 || firstIndex >= path.points.size() || lastIndex < 0 || lastIndex >= path.points.size()) {
                    return;
                }
                for (int idx = firstIndex; idx <= lastIndex; idx++) {
                    path.getPoint(idx).setSegmentFlag(flag);
                }
                dirty = false;
            } catch (Exception e) {
                StLog.error(e);
            }
        }
    }

    /**
     * Runs several passes over points firstIdx..lastIdx; each pass only reclassifies points still
     * in state 1, so a point rejected by an earlier pass is skipped by later ones. Returns the
     * index of the last point kept by the geometry and smoothing passes, or -1 when the geometry
     * pass accepted none.
     */
    public final int filterPoints(int firstIdx, int lastIdx) {
        // Stretch that new points may join; resolved once from the points before the first usable
        // centre and then carried from point to point.
        Stretch pendingStretch = null;

        // Pass 1: drops a candidate lying within 0.5 m of its previous non-rejected neighbour,
        // unless it is a stretch's first or last point or its speed marks a start or stop.
        for (int idx = firstIdx; idx <= lastIdx; idx++) {
            LocationPoint p = path.getPoint(idx);
            if (p != null && p.getState() == 1) {
                LocationPoint prev = p.previous(NOT_REJECTED_FILTER);
                if (prev != null) {
                    LocationPoint next = p.next(NOT_REJECTED_FILTER);
                    if (next != null && prev.distanceTo(p) <= 0.5) {
                        Stretch pStretch = p.stretch;
                        if (pStretch == null || (p.index != pStretch.firstIndex && p.index != pStretch.lastIndex)) {
                            // The point is kept when it stands still next to a moving neighbour
                            // (speed 0, a neighbour at 0.4 m/s or more) or moves next to a
                            // stationary one. Example: prev 0, p 1.2, next 1.5 fails the second
                            // clause, so p stays; prev 1.0, p 1.2, next 1.5 passes both clauses
                            // and p is set to state 3.
                            if ((p.getSpeed() != 0.0f || !(prev.getSpeed() >= 0.4f) && !(next.getSpeed() >= 0.4f))
                                    && (!(p.getSpeed() >= 0.4f) || prev.getSpeed() != 0.0f && next.getSpeed() != 0.0f)) {
                                p.setState(3);
                            }
                        }
                    }
                }
            }
        }

        // Pass 2: a slow point (under 0.4 m/s) is dropped when routing through it makes a clear
        // detour between the moving points around it. The last moving point before the slow run is
        // cached and cleared as soon as a moving candidate is met.
        LocationPoint lastMovingLP = null;
        for (int i = firstIdx; i <= lastIdx; i++) {
            LocationPoint point = path.getPoint(i);
            if (point != null && point.getState() == 1 && point.hasSpeed()) {
                if (point.getSpeed() < 0.4f) {
                    if (lastMovingLP == null)
                        lastMovingLP = point.previous(MOVING_ACCEPTED_FILTER);

                    if (lastMovingLP != null) {
                        LocationPoint closestPointFromRecentAccepted = point.next(MOVING_ACCEPTED_FILTER);
                        if (closestPointFromRecentAccepted != null) {
                            // Example: moving points 10 m apart with the slow point 8 m from each
                            // gives 16 m, which is above 2 m, above 1.3 × 10 = 13 m and 6 m longer
                            // than the direct leg, so the point is set to state 3.
                            float currentDistanceFromRecentAccepted = lastMovingLP.distanceTo(point) + point.distanceTo(closestPointFromRecentAccepted);
                            if (currentDistanceFromRecentAccepted > 2.0f) {
                                float previousDistanceFromRecentAccepted = lastMovingLP.distanceTo(closestPointFromRecentAccepted);
                                if (currentDistanceFromRecentAccepted > 1.3f * previousDistanceFromRecentAccepted) {
                                    if (Math.abs(currentDistanceFromRecentAccepted - previousDistanceFromRecentAccepted) >= 1.0f) {
                                        point.setState(3);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    lastMovingLP = null;
                }
            }
        }

        // Pass 3: needs two earlier neighbours at least 0.8 m apart. Drops a point whose timestamp
        // runs backwards, whose speed changes by 10 m/s² or more in either direction, or whose
        // height changes faster than 20 m/s.
        for (int i = firstIdx; i <= lastIdx; i++) {
            LocationPoint p = path.getPoint(i);
            if(p != null && p.getState() == 1) {
                LocationPoint prev = p.previous(NOT_REJECTED_OR_ASSIGNED_MIN_1_M);
                if (prev != null) {
                    LocationPoint prevPrev = prev.previous(NOT_REJECTED_OR_ASSIGNED_MIN_1_M);
                    if (prevPrev != null) {
                        if (prev.timeTo(p) < 0L) {
                            p.setState(3);
                        } else {
                            // Despite the variable name, the value is in seconds; the comment
                            // beside it states the same.
                            float minutesAgo = prev.timeTo(p) / 1000.0f; // SECONDS AGO
                            if (minutesAgo > 0.0f) {
                                // Example: 2 m/s from prevPrev to prev, then 30 m/s from prev to p
                                // over 2 s gives (30 - 2) / 2 = 14, outside -10..10, so p is set
                                // to state 3.
                                float speedAcceleration = (speedBetween(prev, p) - speedBetween(prevPrev, prev)) / minutesAgo;
                                if (speedAcceleration > -10.0f && speedAcceleration < 10.0f) {
                                    // The height-rate test runs on any SDK below 26, and on newer
                                    // ones only when prev's vertical accuracy figure is not 1 m or
                                    // more above p's, so a jump toward a fix with a notably
                                    // smaller figure is not treated as a spike.
                                    if (prev.hasAltitude() && p.hasAltitude() && (SystemInfo.sdkInt < 26 || prev.getVerticalAccuracy() - p.getVerticalAccuracy() < 1.0f) && Math.abs(p.getAltitude() - prev.getAltitude()) / minutesAgo > 20.0d) {
                                        p.setState(3);
                                    }
                                } else {
                                    p.setState(3);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Pass 4: bearings around each candidate decide whether it is a spike, joins the pending
        // Stretch, starts a new one or stays in state 1. Here prev and prevPrev are taken with
        // next(), so they are the two following points, while prev2 and prevPrev2 are the two
        // preceding ones; a candidate without two following points is left unchanged.
        int lastValidPointsIdx = -1;
        for (int idx = firstIdx; idx <= lastIdx; idx++) {
            LocationPoint center = path.getPoint(idx);
            if (center == null || center.getState() != 1) continue;
            LocationPoint prev = center.next(NOT_REJECTED_OR_ASSIGNED_MIN_1_M);
            if(prev == null) continue;
            LocationPoint prevPrev = prev.next(NOT_REJECTED_OR_ASSIGNED_MIN_1_M);
            if(prevPrev == null) continue;
            float bearingPrev = center.bearingTo(prev);
            float bearingFuture = prev.bearingTo(prevPrev);
            LocationPoint prev2 = center.previous(NOT_REJECTED_OR_ASSIGNED_MIN_1_M);
            // With no earlier neighbour the bearing history is too short, so the point is judged
            // on accuracy alone: 12 m or better, or trusted, is accepted, anything else rejected.
            if (prev2 == null) {
                if(center.hasAccuracy() && center.getAccuracy() <= 12.0f || center.isTrusted()) {
                    center.setState(2);
                } else {
                    center.setState(3);
                    continue;
                }
            } else {
                LocationPoint prevPrev2 = prev2.previous(NOT_REJECTED_OR_ASSIGNED_MIN_1_M);
                if (prevPrev2 == null) {
                    if (center.hasAccuracy() && center.getAccuracy() <= 12.0f || center.isTrusted()) {
                        center.setState(2);
                    } else {
                        center.setState(3);
                        continue;
                    }
                } else {
                    // Falls back from the nearest preceding neighbour to the one before it, then
                    // to the closest earlier point that has any stretch.
                    if (pendingStretch == null) {
                        pendingStretch = prev2.stretch;
                        if(pendingStretch == null)
                            pendingStretch = prevPrev2.stretch;
                        if(pendingStretch == null) {
                            LocationPoint lastPointAssignedToStretch = center.previous(STRETCH_ASSIGNED_FILTER);
                            if(lastPointAssignedToStretch != null)
                                pendingStretch = lastPointAssignedToStretch.stretch;
                        }
                    }
                    float bearingPast = prevPrev2.bearingTo(prev2);
                    float bearingLocal = prev2.bearingTo(center);
                    float angleDifference2 = angleDifference(bearingLocal, bearingPrev);

                    float angleDifference = angleDifference(bearingPrev, bearingFuture);
                    // Spike: the bearings before and after agree within 4° while the leg through
                    // the point turns more than 12°, so the point pulls the track sideways. A turn
                    // of more than 120° through the point is treated the same way.
                    if (angleDifference(bearingPast, bearingFuture) < 4.0f && angleDifference > 12.0f) {
                        center.setState(3);
                        continue;
                    }
                    if (angleDifference(bearingLocal, bearingPrev) > 120.0f) {
                        center.setState(3);
                        continue;
                    }
                    NumberFormat numberFormat = Stretch.numberFormat;
                    // A pending stretch without flag 2 is joined when the bearing from its last
                    // point to the candidate is within 6° of the stretch's end bearing; the
                    // stretch's last index and end bearing move forward only if the candidate lies
                    // beyond it.
                    if (pendingStretch != null && !pendingStretch.hasFlag(2)) {

                        LocationPoint secondLastInStretch = pendingStretch.getLastPoint();
                        if (secondLastInStretch != null) {
                            float stralg = secondLastInStretch.bearingTo(center);
                            if (angleDifference(pendingStretch.endBearing, stralg) < 6.0f) {
                                center.stretch = pendingStretch;
                                if (center.index > pendingStretch.lastIndex) {
                                    pendingStretch.lastIndex = center.index;
                                    pendingStretch.endBearing = secondLastInStretch.bearingTo(center);
                                }
                                lastValidPointsIdx = center.index;
                                center.setState(2);
                                if (!pendingStretch.hasFlag(4)) {
                                    // Once a stretch not yet marked with flag 4 spans more than 10
                                    // point indices and its ends are more than 10 m apart,
                                    // cleanupStretch runs, and the stretch it returns becomes the
                                    // pending one.
                                    int p =
                                            pendingStretch.lastIndex - pendingStretch.firstIndex + 1;
                                    if (p > 10) {
                                        //lets check distance
                                        LocationPoint firstStretchPoint = pendingStretch.getFirstPoint();
                                        LocationPoint lastStretchPoint = pendingStretch.getLastPoint();
                                        double statisticsDistance = 0;
                                        if(firstStretchPoint != null && lastStretchPoint != null)
                                            statisticsDistance = firstStretchPoint.distanceTo(lastStretchPoint);
                                        if(statisticsDistance > 10)
                                            pendingStretch = cleanupStretch(pendingStretch);
                                    }
                                }
                                continue;
                            }
                        }
                    }
                    // Otherwise a new Stretch starts only for a fix with speed, altitude and
                    // bearing where it or one of the two following points moves at 0.4 m/s or
                    // more. Its bearing must be within 8° of the next leg or of the leg into it.
                    // The old pending stretch is cleaned first and passed to the new one as its
                    // predecessor.
                    if (center.hasSpeed() && center.hasAltitude() && center.hasBearing()
                            && (center.getSpeed() >= 0.4f || prev.getSpeed() >= 0.4f || prevPrev.getSpeed() >= 0.4f)) {
                        if (angleDifference <= 8.0f) {
                            lastValidPointsIdx = center.index;
                            Stretch cleanUp = pendingStretch;
                            pendingStretch = new Stretch(false, this.path, cleanupStretch(cleanUp), center, bearingPrev);
                            center.setState(2);
                        } else if (angleDifference2 <= 8.0f) {
                            lastValidPointsIdx = center.index;
                            Stretch cleanUp = pendingStretch;
                            pendingStretch = new Stretch(false, this.path, cleanupStretch(cleanUp), center, bearingPrev);
                            center.setState(2);
                        }
                    }
                    // A candidate that neither joined nor started a stretch keeps state 1 and does
                    // not move lastValidPointsIdx, so a later pass may still classify it.
                    continue;
                }
            }
            // Reached only by a first or second point accepted on accuracy, because every branch
            // with two earlier neighbours ends in continue.
            lastValidPointsIdx = idx;
        }

        // No accepted point means nothing may be committed, so smoothing is skipped and -1 goes
        // back to the caller.
        if (lastValidPointsIdx == -1) {
            return lastValidPointsIdx;
        }
        if (this.path.smoothEnabled) {
            // drop accepted points that deviate from their accepted neighbours
            for (int idx = firstIdx; idx <= lastIdx; idx++) {
                LocationPoint center = this.path.getPoint(idx);
                if(center == null
                    || center.getState() != 2) {
                    continue;
                }
                // Leaving the labelled block keeps the point and moves lastValidPointsIdx to it;
                // continue either sets state 5 or keeps the point without moving the index. The
                // ends of a stretch are always kept, so stretches keep their bounds.
                Stretch centerStretch = center.stretch;
                check:
                {
                    if (centerStretch != null
                            && (centerStretch.firstIndex == center.index || centerStretch.lastIndex == center.index)) {
                        break check;
                    }
                    // As in pass 4, prev is the following accepted point and next the preceding
                    // one.
                    LocationPoint prev = center.next(ACCEPTED_FILTER);
                    if (prev == null) {
                        continue;
                    }
                    LocationPoint next = center.previous(ACCEPTED_FILTER);
                    if (next == null) {
                        continue;
                    }
                    float nextSpeed = next.getSpeed();
                    float currentSpeed = center.getSpeed();
                    float prevSpeed = prev.getSpeed();
                    float diff = Math.abs(nextSpeed - prevSpeed);
                    float currentPointDiff = Math.abs((nextSpeed + prevSpeed) / 2.0f - currentSpeed);
                    boolean speedJump = currentSpeed == 0.0f && (nextSpeed >= 0.4f || prevSpeed >= 0.4f)
                            || currentSpeed >= 0.4f && (nextSpeed == 0.0f || prevSpeed == 0.0f);
                    // A point is kept when its speed differs from its neighbours' mean by at least
                    // 0.4 m/s and by more than the larger of half the neighbours' difference and 1
                    // m/s. It is also kept at a start or stop: speed 0 beside a point at 0.4 m/s
                    // or more, or moving beside one at 0.
                    if (currentPointDiff >= 0.4f && currentPointDiff > Math.max(diff * 0.5, 1.0) || speedJump) {
                        break check;
                    }
                    float nextDistance = next.distanceTo(center);
                    float prevDistance = prev.distanceTo(center);
                    // Neighbours more than 220 m apart in total, or altitude that is missing on
                    // the preceding neighbour or sits more than 1 m off the neighbours' mean, also
                    // keep the point, since dropping it would lose real shape.
                    if (nextDistance + prevDistance > 220.0f) {
                        break check;
                    }
                    if (center.hasAltitude()) {
                        if (!next.hasAltitude()) {
                            break check;
                        }
                        if (next.hasAltitude() && prev.hasAltitude()
                                && Math.abs((prev.getAltitude() + next.getAltitude()) / 2.0 - center.getAltitude())
                                > 1.0) {
                            break check;
                        }
                    }
                    // In a stretch with flag 2 only points whose two neighbours are both under 2 m
                    // away are set to state 5; otherwise the limit is 4 m, followed by a
                    // collinearity test.
                    if (centerStretch != null && centerStretch.hasFlag(2)) {
                        if (nextDistance < 2.0f && prevDistance < 2.0f) {
                            center.setState(5);
                            continue;
                        }
                    } else {
                        if (nextDistance < 4.0f && prevDistance < 4.0f) {
                            center.setState(5);
                            continue;
                        }
                        LocationPoint locationPointExactlyNext = prev.next(ACCEPTED_FILTER);
                        LocationPoint locationPointExactlyPrev = next.previous(ACCEPTED_FILTER);
                        // The test needs one more accepted point on each side; when one is missing
                        // the point is left in state 2 without moving the returned index.
                        if (locationPointExactlyNext == null || locationPointExactlyPrev == null)
                            continue;
                        float angleNexToExactlyNext = center.bearingTo(prev);
                        float angleExactlyPrevToNext = next.bearingTo(center);
                        float angleExactlyPrevToExactlyNext = next.bearingTo(prev);
                        float nextExactDifference = angleDifference(angleExactlyPrevToExactlyNext, angleExactlyPrevToNext);
                        float prevExactDifference = angleDifference(angleExactlyPrevToExactlyNext, angleNexToExactlyNext);

                        // Both legs must lie within 8° of the straight line between the
                        // neighbours. computeSlopeWeight then widens the allowed gap with speed,
                        // so on a straight, fast run points far apart can still be set to state 5.
                        if (nextExactDifference < 8.0f && prevExactDifference < 8.0f) {
                            float nextPointSlopeWeight = computeSlopeWeight(currentSpeed, nextExactDifference);
                            float prevPointSlopeWeight = computeSlopeWeight(currentSpeed, prevExactDifference);
                            if (nextDistance < nextPointSlopeWeight && prevDistance < prevPointSlopeWeight) {
                                center.setState(5);
                                continue;
                            }
                        }
                    }
                }
                lastValidPointsIdx = idx;
            }
        }
        return lastValidPointsIdx;
    }

    /**
     * Changes a point's state and queues the segment owning it when it lies before this segment.
     * While firstIndex is unset, lastIndex is the bound; after the copy constructor that is the
     * previous segment's last index plus one.
     */
    public final synchronized void markPoint(LocationPoint locationPoint, int i) {
        locationPoint.setState(i);
        if (firstIndex == -1) {
            if (locationPoint.index < lastIndex) {
                Segment pathSegment = path.findSegment(locationPoint.index);
                if (pathSegment != null) {
                    pendingSegments.add(pathSegment);
                }
            }
        } else if (locationPoint.index < firstIndex) {
            Segment pathSegment2 = path.findSegment(locationPoint.index);
            if (pathSegment2 != null) {
                pendingSegments.add(pathSegment2);
            }
        }
    }

    /**
     * Filters all but the last two points of the buffer, which lack the two following neighbours
     * pass 4 needs. When the result is 1 or more, queued segments are recalculated before this one
     * and the buffer is committed up to that result. Example: filterPoints returns 7, so
     * statistics run through index 6 and commit receives 7.
     */
    public final synchronized void updateFromBuffer(LocationPointsBuffer locationPointsBuffer) {
        dirty = true;
        int idx = filterPoints(locationPointsBuffer.start, locationPointsBuffer.end - 2);

        if (idx - 1 >= 0) {
            if (firstIndex == -1)
                firstIndex = locationPointsBuffer.start;
            if (!pendingSegments.isEmpty()) {
                Iterator it = pendingSegments.iterator();
                while (it.hasNext())
                    ((Segment) it.next()).recalculate();
                pendingSegments.clear();
            }
            recalculateUpTo(idx - 1);
            locationPointsBuffer.commit(this, idx);
        }
    }

    /**
     * Fills the gap between two stretches by walking backwards from the point before stretchNext
     * down to the point after stretchGot. Candidates curving steadily one way join or start a
     * stretch marked with a direction; other candidates in the gap are set to state 3. Each state
     * change goes through markPoint.
     */
    public final void extendStretch(Stretch stretchGot, Stretch stretchNext) {
        int pendingMarkStart = stretchGot.lastIndex + 1;
        Stretch pendingStretch = stretchGot;
        for (int idx = stretchNext.firstIndex - 1; idx >= pendingMarkStart; idx--) {
            LocationPoint center = path.getPoint(idx);
            if(center == null
            || center.getState() != 1) {
                continue;
            }
            LocationPoint prev = center.next(NOT_REJECTED_OR_ASSIGNED_MIN_1_M);
            if(prev == null) {
                continue;
            }
            LocationPoint prevPrev = prev.next(NOT_REJECTED_OR_ASSIGNED_MIN_1_M);
            if(prevPrev == null) {
                continue;
            }
            // next and nextNext come from previous(), so here they are the two preceding
            // neighbours while prev and prevPrev are the two following ones.
            LocationPoint next = center.previous(NOT_REJECTED_OR_ASSIGNED_MIN_1_M);
            if(next == null) {
                continue;
            }
            LocationPoint nextNext = next.previous(NOT_REJECTED_OR_ASSIGNED_MIN_1_M);
            if(nextNext == null) {
                continue;
            }
            float bearingNext = next.bearingTo(center);
            float bearingPrevX = center.bearingTo(prev);
            boolean turning = pendingStretch.hasFlag(2);
            float bearingPrev;
            // For a stretch with flag 2, its end bearing is used as the incoming direction unless
            // it equals the start bearing; otherwise the bearing of the two preceding points is
            // used.
            if (turning) {
                bearingPrev = pendingStretch.startBearing;
                float cached_bearing = pendingStretch.endBearing;
                if (bearingPrev != cached_bearing) {
                    bearingPrev = cached_bearing;
                }
                else
                    bearingPrev = nextNext.bearingTo(next);
            } else
                bearingPrev = nextNext.bearingTo(next);

            float angleDifference = angleDifference(bearingNext, bearingPrev);
            float angleDifference2 = angleDifference(bearingNext, bearingPrevX);
            float threshold = turning ? 1 : 4;
            int direction;
            // Both turns must be above the threshold (1° for a flag-2 stretch, 4° otherwise) and
            // under 90°. The direction is -1 when compareAngles puts the entry bearing clockwise
            // of the reference and of the exit, and 1 in the mirrored case; mixed signs mean no
            // steady curve. Example: bearings 10° (reference), 20° (entry) and 30° (exit) give
            // compare 1 and -1, so direction is -1.
            if (angleDifference > threshold && angleDifference < 90.0f && angleDifference2 > threshold && angleDifference2 < 90.0f) {
                int compareAngles = compareAngles(bearingNext, bearingPrev);
                int compareAngles2 = compareAngles(bearingNext, bearingPrevX);
                if (compareAngles > 0 && compareAngles2 < 0) {
                    direction = -1;
                } else if (compareAngles2 > 0 && compareAngles < 0) {
                    direction = 1;
                } else {
                    direction = 0;
                }
            } else {
                direction = 0;
            }
            // A point turning the same way as the current flag-2 stretch joins it. Otherwise a
            // moving fix with speed, altitude and bearing starts a new stretch with the true
            // argument and records the direction.
            if (direction != 0) {
                if (pendingStretch.hasFlag(2) && pendingStretch.direction == direction) {
                    center.stretch = pendingStretch;
                    if (center.index > pendingStretch.lastIndex) {
                        LocationPoint lastStretchPoint = pendingStretch.getLastPoint();
                        if (lastStretchPoint != null) {
                            pendingStretch.endBearing = lastStretchPoint.bearingTo(center);
                        }
                        pendingStretch.lastIndex = center.index;
                        pendingStretch.endTime = center.getTime();
                    }
                    markPoint(center, 2);
                    continue;
                }
                if (center.hasSpeed() && center.hasAltitude() && center.hasBearing()
                        && (center.getSpeed() >= 0.4f || prev.getSpeed() >= 0.4f || prevPrev.getSpeed() >= 0.4f)) {
                    pendingStretch = new Stretch(true, path, pendingStretch, center, bearingNext);
                    pendingStretch.direction = direction;
                    markPoint(center, 2);
                    continue;
                }
            }
            markPoint(center, 3);
        }
        // Only when new stretches were created is the last one linked to stretchNext, so the chain
        // runs unbroken from stretchGot to stretchNext.
        if(pendingStretch != stretchGot) {
            pendingStretch.next = stretchNext;
            stretchNext.previous = pendingStretch;
        }
    }

    /**
     * Distance limit for dropping a point on a straight line: the cosine falls from 1 at 0° to
     * about 0 at 8°, and speed is capped at 15 m/s. Example: 15 m/s at 0° gives 1 × 96 + 16 = 112
     * m; 0 m/s at 0° gives 16 m; any speed at 8° falls below 4 and is raised to 4.
     */
    public static float computeSlopeWeight(float speed, float angle) {
        double cos = Math.cos(Math.min(angle, 8.0f) / 8.0d * 1.5707963267948966d);
        double weight = Math.pow(Math.min(speed, 15.0f) / 15.0d, 2.0d) * cos * 96.0d + 16.0d * cos;
        if (weight > 124.0d) {
            weight = 124.0d;
        } else if (weight < 4.0d) {
            weight = 4.0d;
        }
        return (float) weight;
    }

    /**
     * Finalises a stretch and returns the stretch that should stay pending. Flag 4 marks a
     * finished stretch, which is returned unchanged. A one-point stretch without flag 2 is
     * dissolved: its point is set to state 3, the previous stretch is unlinked from it, and that
     * previous stretch is returned.
     */
    public final Stretch cleanupStretch(Stretch pendingStrech) {
        if(pendingStrech == null)
            return null;
        if(pendingStrech.hasFlag(4))
            return pendingStrech;

        int pendingStretchFirst = pendingStrech.firstIndex;
        if((!pendingStrech.hasFlag(2)
                && pendingStrech.lastIndex - pendingStretchFirst + 1 <= 1)) {
            Stretch previousStretch = pendingStrech.previous;
            int pendingStretchIdx = pendingStretchFirst;
            while(pendingStretchIdx <= pendingStrech.lastIndex) {
                LocationPoint center = path.getPoint(pendingStretchIdx);
                center.stretch = null;
                markPoint(center, 3);
                pendingStretchIdx++;
            }
            if(previousStretch != null)
                previousStretch.next = null;
            return previousStretch;
        }
        else {
            Stretch previousStretch = pendingStrech.previous;
            if(previousStretch != null) {
                float stretchAngle = pendingStrech.startBearing;
                if (!previousStretch.hasFlag(2)) {
                    float bearingLength = previousStretch.getLength();
                    float stright_leg_piece_diff = angleDifference(previousStretch.endBearing, stretchAngle);
                    // A long straight previous stretch (over 4 in length and over four times this
                    // one) with a turn of more than 30° into this one suggests a false leg. If the
                    // gap to this stretch exceeds 10 m, up to three earlier stretches are tried as
                    // better predecessors.
                    if (bearingLength > 4.0f
                            && bearingLength > pendingStrech.getLength() * 4.0f
                            && stright_leg_piece_diff > 30f)
                    {
                        float calculatedBackPath = 0.0f;
                        Stretch beforePrevious = previousStretch.previous;
                        if (beforePrevious != null) {
                            LocationPoint backEndPoint = beforePrevious.getLastPoint();
                            if (backEndPoint != null) {
                                LocationPoint stretchStartPoint = pendingStrech.getFirstPoint();
                                if (stretchStartPoint != null) {
                                    calculatedBackPath = backEndPoint.distanceTo(stretchStartPoint);
                                }
                            }
                        }
                        float max = Math.max(previousStretch.distanceTo(pendingStrech), calculatedBackPath);
                        if (max > 10.0f) {
                            Stretch stretchFoundBack = null;
                            Stretch stretchWalk = previousStretch;
                            int walkTries = 0;
                            while ((stretchWalk = stretchWalk.getPrevious()) != null
                                    && walkTries < 3
                                    && pendingStrech.startTime - stretchWalk.endTime < 300000.0f) {
                                float stright_leg_piece_diff2 = angleDifference(stretchWalk.endBearing, stretchAngle);
                                float joinedStrightStretchesAngle = stretchWalk.distanceTo(pendingStrech);
                                // A candidate must bring the gap more than 10 m below the best so
                                // far and either turn less and be nearer, or halve the gap.
                                // Example: best gap 40 m and a candidate 15 m away passes on the
                                // halving rule. Points between the chosen stretch and this one are
                                // then set to state 3, and the two stretches are linked.
                                if (joinedStrightStretchesAngle - max < -10.0f && ((stright_leg_piece_diff2 < stright_leg_piece_diff && joinedStrightStretchesAngle < max) || joinedStrightStretchesAngle < 0.5f * max)) {
                                    stright_leg_piece_diff = stright_leg_piece_diff2;
                                    max = joinedStrightStretchesAngle;
                                    stretchFoundBack = stretchWalk;
                                }
                                ++walkTries;
                            }
                            if (stretchFoundBack != null) {
                                int pendingStretchIdx = stretchFoundBack.lastIndex + 1;
                                int pendingStretchIdxEx = pendingStretchFirst - 1;
                                while (pendingStretchIdx <= pendingStretchIdxEx) {
                                    LocationPoint center2 = path.getPoint(pendingStretchIdx);
                                    center2.stretch = null;
                                    markPoint(center2, 3);
                                    ++pendingStretchIdx;
                                }
                                pendingStrech.previous = stretchFoundBack;
                                stretchFoundBack.next = pendingStrech;
                                previousStretch = stretchFoundBack;
                            }
                        }
                    }
                }
                // Example: the previous stretch ends at 20 and this one starts at 24, so 3 points
                // (21..23) lie between. A turn of more than 20°, or a turn under 10° where the
                // connecting line swings more than 30°, hands that gap to extendStretch.
                if (pendingStretchFirst - previousStretch.lastIndex - 1 > 0) {
                    float newStretchANgle = previousStretch.getLastPoint().bearingTo(pendingStrech.getFirstPoint());
                    float stright_leg_piece_diff = angleDifference(previousStretch.endBearing, stretchAngle);
                    float bearingLength = angleDifference(newStretchANgle, previousStretch.endBearing);
                    if (stright_leg_piece_diff > 20.0f) {
                        extendStretch(previousStretch, pendingStrech);
                    } else {
                        if (stright_leg_piece_diff < 10.0f && bearingLength > 30.0f) {
                            extendStretch(previousStretch, pendingStrech);
                        }
                    }
                }
                int pointIdxEx = pendingStrech.lastIndex;
                // Every point from the previous stretch's start to this stretch's end that is
                // still in state 1 is set to state 3. The stretch then gets flag 4, so later calls
                // return it at once.
                rejectRange(previousStretch.firstIndex, pointIdxEx);
                pendingStrech.flags |= 4;
            }
        }
        return pendingStrech;
    }

    /**
     * Rebuilds statistics through the current lastIndex; used for earlier segments whose points
     * markPoint changed.
     */
    public final synchronized void recalculate() {
        recalculateUpTo(lastIndex);
    }

    /**
     * Walks firstIndex..pointLastPoint, and only points that pass the a_2.a test on their state
     * feed the statistics. Distance starts from tailPoint, so the leg from the previous segment is
     * included. Elevation is reset and rebuilt in point order. If no point passes, lastIndex
     * becomes 0 and lastPoint stays tailPoint.
     */
    public final synchronized void recalculateUpTo(int pointLastPoint) {
        int lastIdx = 0;
        float dist = 0.0f, max = 0.0f;
        int count = 0;
        LocationPoint prev = tailPoint;
        elevation.reset();
        for (int idx = this.firstIndex; idx <= pointLastPoint; idx++) {
            LocationPoint point4 = this.path.getPoint(idx);
            if (point4 != null && android.support.v4.media.a_2.a(point4.getState())) {
                count++;
                if (prev != null) {
                    dist += prev.distanceTo(point4);
                }
                if ((point4.hasSpeed()) && max < point4.getSpeed()) {
                    max = point4.getSpeed();
                }
                updateElevation(this.elevation, point4);
                lastIdx = idx;
                prev = point4;
            }
        }
        lastPoint = prev;
        lastIndex = lastIdx;
        distance = dist;
        maxSpeed = max;
        pointCount = count;
        cachedRange = null;
    }

    /**
     * Updates the highest and lowest points and the smoothed ascent and descent for one point; a
     * point without altitude changes nothing.
     */
    public static void updateElevation(ElevationData elevationData, LocationPoint locationPoint) {
        if (locationPoint.hasAltitude()) {
            LocationPoint maxPoint = elevationData.maxPoint;
            if (maxPoint == null) {
                elevationData.setMaxPoint(locationPoint);
            } else if (maxPoint.getAltitude() < locationPoint.getAltitude()) {
                elevationData.setMaxPoint(locationPoint);
            } else if (locationPoint.index - elevationData.maxPoint.index < 8 && elevationData.maxPoint.distanceTo(locationPoint) < 4.0f) {
                float accuracyGain = elevationData.maxPoint.getAccuracy() - locationPoint.getAccuracy();
                float verticalAccuracyGain = elevationData.maxPoint.getVerticalAccuracy() - locationPoint.getVerticalAccuracy();
                if (accuracyGain > 1.0f || verticalAccuracyGain > 1.0f) {
                    elevationData.setMaxPoint(locationPoint);
                }
            }
            LocationPoint minPoint = elevationData.minPoint;
            if (minPoint == null) {
                elevationData.setMinPoint(locationPoint);
            } else if (minPoint.getAltitude() > locationPoint.getAltitude()) {
                elevationData.setMinPoint(locationPoint);
            } else if (locationPoint.index - elevationData.minPoint.index < 8 && elevationData.minPoint.distanceTo(locationPoint) < 4.0f) {
                float accuracyGain = elevationData.minPoint.getAccuracy() - locationPoint.getAccuracy();
                float verticalAccuracyGain = elevationData.minPoint.getVerticalAccuracy() - locationPoint.getVerticalAccuracy();
                if (accuracyGain > 1.0f || verticalAccuracyGain > 1.0f) {
                    elevationData.setMinPoint(locationPoint);
                }
            }
            ElevationData.Buffer buffer = elevationData.buffer;
            LocationPoint firstPoint = buffer.firstPoint;
            if (firstPoint != null) {
                buffer.distance = firstPoint.distanceTo(locationPoint);
            } else {
                buffer.setFirstPoint(locationPoint);
            }
            // Points held by the buffer are reference-counted: each stored point is retained once
            // for the ring and once as lastPoint, and whatever leaves either place is released.
            locationPoint.retain();
            // append to the ring buffer, releasing the point that falls out when it is full
            RingBuffer<LocationPoint> points = buffer.points;
            int size = points.size();
            int capacity = points.maxElements;
            Object removed = size == capacity ? points.remove() : null;
            int end = points.end;
            int nextEnd = points.end = end + 1;
            points.elements[end] = locationPoint;
            if (nextEnd >= capacity) {
                points.end = 0;
            }
            if (points.end == points.start) {
                points.full = true;
            }
            LocationPoint removedPoint = (LocationPoint) removed;
            if (removedPoint != null) {
                removedPoint.release();
            }
            LocationPoint bufferLastPoint = buffer.lastPoint;
            if (bufferLastPoint != null) {
                bufferLastPoint.release();
            }
            buffer.lastPoint = locationPoint;
            locationPoint.retain();
            // Once the buffer spans 8 m, the altitudes in it are averaged and it restarts from its
            // last point. The first average seeds currentAltitude and baseAltitude while
            // currentAltitude is NaN. Later averages are used only when they move at least 1 m,
            // which shifts current to previous and previous to older.
            if (buffer.distance >= 8.0f) {
                RingBuffer.BufferIterator iterator = new RingBuffer.BufferIterator(buffer.points);
                double avgAltSum = 0.0;
                int avgCount = 0;
                while (iterator.hasNext()) {
                    avgAltSum += ((LocationPoint) iterator.next()).getAltitude();
                    avgCount++;
                }
                double avgAltitude = avgAltSum / avgCount;
                buffer.clear();
                buffer.distance = 0.0f;
                buffer.setFirstPoint(buffer.lastPoint);
                if (Double.isNaN(elevationData.currentAltitude)) {
                    elevationData.currentAltitude = avgAltitude;
                    elevationData.baseAltitude = avgAltitude;
                    return;
                }
                if (Math.abs(avgAltitude - elevationData.currentAltitude) >= 1.0d) {
                    elevationData.olderAltitude = elevationData.previousAltitude;
                    double previousAltitude = elevationData.previousAltitude = elevationData.currentAltitude;
                    elevationData.currentAltitude = avgAltitude;
                    if (!Double.isNaN(previousAltitude)) {
                        // The pending climb or descent is previousAltitude minus the base of the
                        // last committed extreme.
                        double change = elevationData.previousAltitude - elevationData.baseAltitude;
                        if (change > 0.0d) {
                            elevationData.pendingDown = 0.0d;
                            elevationData.pendingUp = change;
                        } else if (change < 0.0d) {
                            elevationData.pendingUp = 0.0d;
                            elevationData.pendingDown = Math.abs(change);
                        }
                    }
                    if (!Double.isNaN(elevationData.olderAltitude)) {
                        double rise = elevationData.previousAltitude - elevationData.olderAltitude;
                        double fall = elevationData.previousAltitude - elevationData.currentAltitude;
                        // Example: with no earlier base saved, base 100 and averages 100, 102,
                        // 104, 103 leave older 102, previous 104, current 103. The rise is 2 and
                        // the fall 1, so 104 is a peak and pendingUp 4 is added to totalUp, with
                        // 104 as the new base.
                        boolean peak = rise > 0.9d && fall > 0.9d;
                        boolean valley = rise < -0.9d && fall < -0.9d;
                        if (peak || valley) {
                            // A peak or valley whose pending swing is under 3 m, while an earlier
                            // base is saved, takes back the last committed up and down amounts.
                            // The earlier base is restored and the pending amount is measured
                            // again from it.
                            if (!Double.isNaN(elevationData.previousBaseAltitude) && ((valley && elevationData.pendingDown < 3.0d) || (peak && elevationData.pendingUp < 3.0d))) {
                                // too small a swing: undo the last extreme
                                double restoredBase = elevationData.baseAltitude = elevationData.previousBaseAltitude;
                                elevationData.previousBaseAltitude = Double.NaN;
                                elevationData.totalUp -= elevationData.lastUp;
                                elevationData.totalDown -= elevationData.lastDown;
                                elevationData.pendingDown = 0.0d;
                                elevationData.pendingUp = 0.0d;
                                double restoredChange = elevationData.previousAltitude - restoredBase;
                                if (restoredChange > 0.0d) {
                                    elevationData.pendingUp = restoredChange;
                                } else if (restoredChange < 0.0d) {
                                    elevationData.pendingDown = Math.abs(restoredChange);
                                }
                            } else if (peak) {
                                double up = elevationData.pendingUp;
                                if (up > elevationData.maxUp) {
                                    elevationData.maxUp = up;
                                }
                                elevationData.lastUp = up;
                                elevationData.lastDown = 0.0d;
                                elevationData.totalUp += up;
                                elevationData.previousBaseAltitude = elevationData.baseAltitude;
                                elevationData.baseAltitude = elevationData.previousAltitude;
                                elevationData.pendingDown = 0.0d;
                                elevationData.pendingUp = 0.0d;
                            } else if (valley) {
                                double down = elevationData.pendingDown;
                                if (down > elevationData.maxDown) {
                                    elevationData.maxDown = down;
                                }
                                elevationData.lastUp = 0.0d;
                                elevationData.lastDown = down;
                                elevationData.totalDown += down;
                                elevationData.previousBaseAltitude = elevationData.baseAltitude;
                                elevationData.baseAltitude = elevationData.previousAltitude;
                                elevationData.pendingDown = 0.0d;
                                elevationData.pendingUp = 0.0d;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets each state 1 point in i..i2 to state 3 through markPoint, so earlier segments get
     * queued; points in other states keep their state.
     */
    public final void rejectRange(int i, int i2) {
        while (i <= i2) {
            LocationPoint locationPoint = this.path.findPoint(i);
            if (locationPoint != null && locationPoint.getState() == 1) {
                markPoint(locationPoint, 3);
                if (!android.support.v4.media.a_2.a(3)) {
                    locationPoint.stretch = null;
                }
            }
            i++;
        }
    }

    /**
     * Filters the whole buffer, so its last points are classified too. If nothing is accepted, the
     * last state 2 point in the buffer's range is used, then this segment's lastPoint. Points
     * after that one are then accepted or rejected on simple rules before the buffer is committed.
     */
    public final synchronized void appendNewPoints(LocationPointsBuffer locationPointsBuffer) {
        dirty = true;
        int result = filterPoints(locationPointsBuffer.start, locationPointsBuffer.end);
        // Each index in the buffer's range must map to a point, since getState is called on the
        // result without a null check.
        if(result < 0) {
            PreferenceIds range = locationPointsBuffer.getRange();
            int index = range.start;
            while (index <= range.end) {
                LocationPoint p = range.path.getPoint(index);
                if(p.getState() == 2) {
                    result = p.index;
                }
                ++index;
            }
        }
        if(result < 0) {
            if(lastPoint != null)
                result = lastPoint.index;
        }

        if(result >= 0) {
            int continueFrom = result;
            if(firstIndex == -1)
                firstIndex = locationPointsBuffer.start;
            for(int idx = continueFrom + 1; idx <= locationPointsBuffer.end; ++idx) {
                LocationPoint center = path.getPoint(idx);
                if(center == null)
                    continue;
                // A later point is rejected unless it is still in state 1 with accuracy of 12 m or
                // better or trusted; an accuracy of NaN also fails the test. It is accepted when
                // no accepted point precedes it or it is the buffer's last point; otherwise it
                // must lie 2 m or more from the preceding accepted point.
                if(center.getState() != 1
                        || (!(center.getAccuracy() <= 12.0f) && !center.isTrusted())) {
                    center.setState(3);
                    continue;
                } else {
                    LocationPoint preprev = center.previous(ACCEPTED_FILTER);
                    if(preprev == null || idx == locationPointsBuffer.end)
                        center.setState(2);
                    else if(!(preprev.distanceTo(center) >= 2.0f)) {
                        center.setState(3);
                        continue;
                    } else
                        center.setState(2);
                }
                result = idx;
            }
            // lastIndex only grows here; the totals are not recalculated, so distance and counts
            // keep their earlier values.
            if(result > lastIndex)
                lastIndex = result;
            LocationPoint lastPointFromFile = path.findPoint(result);
            if (lastPointFromFile != null) {
                // The stretch of the final kept point, or of the nearest earlier point that has
                // one, goes through cleanupStretch so a trailing stretch is finalised.
                Stretch pendingStretch2 = lastPointFromFile.stretch;
                if(pendingStretch2 == null) {
                    LocationPoint assignedLocationPoint = lastPointFromFile.previous(STRETCH_ASSIGNED_FILTER);
                    if (assignedLocationPoint != null)
                        pendingStretch2 = assignedLocationPoint.stretch;
                }
                if(pendingStretch2 != null)
                    cleanupStretch(pendingStretch2);
            }
            locationPointsBuffer.commit(this, result + 1);
        }
    }

    @Override
    public final String toString() {
        return "PathSegment{firstIndex=" + this.firstIndex + ", lastIndex=" + this.lastIndex + ", distance=" + this.distance + ", maxSpeed=" + this.maxSpeed + "}";
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Synchronized so the copy constructor reads a lastPoint that recalculateUpTo is not in the
     * middle of replacing.
     */
    public final synchronized LocationPoint getLastPoint() {
        return lastPoint;
    }

    public Segment(LocationPath path) {
        SystemClock.uptimeMillis();
        this.path = path;
        elevation = new ElevationData();
    }

    /**
     * Starts a segment right after copyFrom: its last point becomes this segment's tailPoint and
     * lastPoint, and lastIndex is copyFrom's lastIndex plus one, so markPoint can queue copyFrom
     * while firstIndex is still -1. Elevation starts with NaN altitudes and zero totals, linked to
     * copyFrom's elevation as previous.
     */
    public Segment(LocationPath path, Segment copyFrom) {
        SystemClock.uptimeMillis();
        LocationPoint lastPointFromCopyFrom = copyFrom.getLastPoint();
        this.path = path;
        tailPoint = lastPoint = lastPointFromCopyFrom;
        lastIndex = copyFrom.lastIndex + 1;
        ElevationData cumulativeElevation = copyFrom.elevation;
        ElevationData segmentElevation = new ElevationData(0);
        segmentElevation.olderAltitude = Double.NaN;
        segmentElevation.previousAltitude = Double.NaN;
        segmentElevation.currentAltitude = Double.NaN;
        segmentElevation.baseAltitude = Double.NaN;
        segmentElevation.pendingUp = 0.0d;
        segmentElevation.pendingDown = 0.0d;
        segmentElevation.previousBaseAltitude = Double.NaN;
        segmentElevation.lastUp = 0.0d;
        segmentElevation.lastDown = 0.0d;
        segmentElevation.totalUp = 0.0d;
        segmentElevation.totalDown = 0.0d;
        segmentElevation.maxUp = 0.0d;
        segmentElevation.maxDown = 0.0d;
        segmentElevation.buffer = new ElevationData.Buffer();
        segmentElevation.previous = cumulativeElevation;
        segmentElevation.reset();
        elevation = segmentElevation;
    }

    /**
     * Writes the bounds, distance, maxSpeed, avgSpeed, the last point's index (-1 when there is
     * none), then the elevation data. The Parcel constructor reads the same fields in the same
     * order, so the two must change together; pointCount, tailPoint and dirty are not written.
     */
    @Override
    public final void writeToParcel(Parcel dest, int i) {
        LocationPoint lastPointCopy;
        int lastPointIdx = -1;
        dest.writeInt(this.firstIndex);
        dest.writeInt(this.lastIndex);
        dest.writeFloat(this.distance);
        dest.writeFloat(this.maxSpeed);
        dest.writeFloat(this.avgSpeed);

        lastPointCopy = this.lastPoint;
        if(lastPointCopy != null)
            lastPointIdx = lastPointCopy.index;
        dest.writeInt(lastPointIdx);
        this.elevation.writeToParcel(dest, i);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. The last point is found by index in
     * the given path, so that path must already hold the points, and elevation is chained to the
     * previous segment's when there is one.
     */
    public Segment(LocationPath path, Segment segmentPrevious, Parcel parcel) {
        SystemClock.uptimeMillis();
        this.path = path;

        this.firstIndex = parcel.readInt();
        this.lastIndex = parcel.readInt();
        this.distance = parcel.readFloat();
        this.maxSpeed = parcel.readFloat();
        this.avgSpeed = parcel.readFloat();

        int lastPointIdx = parcel.readInt();
        if(lastPointIdx != -1)
            this.lastPoint = path.findPoint(lastPointIdx);
        this.elevation = new ElevationData(path, segmentPrevious != null ? segmentPrevious.elevation : null, parcel);
    }
}
