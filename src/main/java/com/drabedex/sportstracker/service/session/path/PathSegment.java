/*
 * Keeps one stretch of a LocationPath, bounded by firstIndex and lastIndex, and turns raw location
 * points into a cleaned track with distance, top speed, a count of accepted points and elevation
 * figures. appendPoints and extendPoints take a buffer of new point indices and run filterPoints
 * to mark each NEW point VALID_PATH, VALID_CURVE or INVALID. They then call recomputeStats over
 * the accepted points and refill the buffer from the first index not yet folded into the totals.
 * The static geometry helpers and filters feed that classification, and updateElevation folds each
 * accepted point into the ElevationData. Mutating methods are synchronized on the segment;
 * applyFlag clears point caches only after a change has set dirty, and writeToParcel must match
 * the parcel constructor's read order.
 */
package com.drabedex.sportstracker.service.session.path;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import app.core.tracker.util.compare.EqualityCheck;
import app.core.tracker.control.location.path.AccelerationFilter;
import app.core.tracker.control.location.path.PointStatus;
import app.core.tracker.control.location.path.PointRange;

import com.drabedex.sportstracker.data.StLog;

/**
 * No CREATOR field exists here. A segment is rebuilt through the constructor that takes the owning
 * path and a Parcel, because the parcel holds the last point only as an index into that path.
 */
@SuppressLint("ParcelCreator")
public class PathSegment implements Parcelable {
    public final LocationPath path;
    /**
     * Built lazily by getStats for the current index range and set back to null by recomputeStats.
     */
    public PointRange stats;
    public ElevationData elevation;
    /**
     * Last accepted point folded into the totals; null until a recompute or a predecessor segment
     * supplies one.
     */
    public LocationPoint lastPoint;
    /**
     * Start point for distance summing. recomputeStats begins from it, so the gap from the
     * previous segment's last point to this segment's first accepted point is counted. It is set
     * only when continuing from another segment.
     */
    public LocationPoint cursorPoint;
    /**
     * Stays -1 until the first append or extend that accepts a point sets it to that buffer's
     * first index.
     */
    public volatile int firstIndex;
    /**
     * Index of the last accepted point after recomputeStats; -1 means none yet.
     */
    public volatile int lastIndex;
    public volatile float distance;
    public volatile float maxSpeed;
    public volatile float averageSpeed;
    /**
     * Number of accepted points found by the last recompute.
     */
    public volatile int movingPointCount;
    /**
     * Uptime from SystemClock.uptimeMillis of the last call that accepted points, not wall-clock
     * time.
     */
    public volatile long lastUpdateMillis;
    /**
     * Set by appendPoints and extendPoints and cleared only by a successful applyFlag, so point
     * caches are cleared once per batch of changes.
     */
    public boolean dirty;

    /**
     * Fresh segment with no points: both indices are -1, totals are zero and elevation data starts
     * empty.
     */
    public PathSegment(LocationPath path) {
        this.dirty = true;
        this.firstIndex = -1;
        this.lastIndex = -1;
        this.distance = 0.0F;
        this.maxSpeed = 0.0F;
        this.averageSpeed = 0.0F;
        this.movingPointCount = 0;
        this.lastUpdateMillis = SystemClock.uptimeMillis();
        this.path = path;
        this.elevation = new ElevationData();
    }

    /**
     * Continues from init. lastIndex, lastPoint and cursorPoint all come from init, so distance
     * stays continuous across the boundary, while firstIndex stays -1 until points arrive.
     * Elevation state is built from init's ElevationData.
     */
    public PathSegment(LocationPath path, PathSegment init) {
        this.dirty = true;
        this.firstIndex = -1;
        this.lastIndex = -1;
        this.distance = 0.0F;
        this.maxSpeed = 0.0F;
        this.averageSpeed = 0.0F;
        this.movingPointCount = 0;
        this.lastUpdateMillis = SystemClock.uptimeMillis();
        this.path = path;
        this.cursorPoint = this.lastPoint = init.getLastPoint();
        this.lastIndex = init.getLastIndex();
        this.elevation = new ElevationData(init.elevation);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone
     * misreads every later value. movingPointCount and cursorPoint are not in the parcel, so they
     * keep their defaults of 0 and null.
     */
    public PathSegment(LocationPath path, PathSegment init, Parcel in) {
        this.dirty = true;
        this.firstIndex = -1;
        this.lastIndex = -1;
        this.distance = 0.0F;
        this.maxSpeed = 0.0F;
        this.averageSpeed = 0.0F;
        this.movingPointCount = 0;
        this.lastUpdateMillis = SystemClock.uptimeMillis();
        this.path = path;
        this.firstIndex = in.readInt();
        this.lastIndex = in.readInt();
        this.distance = in.readFloat();
        this.maxSpeed = in.readFloat();
        this.averageSpeed = in.readFloat();
        this.lastUpdateMillis = in.readLong();
        // A value of -1 marks that no last point was written; otherwise the point is looked up
        // again in path by its index.
        int lastPointIndex = in.readInt();
        if(lastPointIndex != -1) {
            this.lastPoint = path.getPoint(lastPointIndex);
        }

        // init may be null here; its elevation is passed only when init is present.
        this.elevation = new ElevationData(path, init != null?init.elevation:null, in);
    }

    /**
     * Incremental update that leaves the last two buffer points unclassified, since filterPoints
     * needs two later neighbours to judge a point. Totals run only up to the index just before the
     * last accepted one, and the buffer is refilled from that accepted point, so it is judged
     * again with the next batch. Example: for buffer 10..20, filterPoints runs over 10..18 and
     * returns 17; stats run to 16 and the buffer restarts at 17.
     */
    public synchronized LocationPointsBuffer appendPoints(LocationPointsBuffer newPointsBuff) {
        this.dirty = true;
        int firstRecomputedIndex = newPointsBuff.firstIndex;
        int prevIndex = this.filterPoints(firstRecomputedIndex, newPointsBuff.lastIndex - 2);
        // prevPrevIndex is simply one index lower, not the previous accepted point. A return of -1
        // (nothing accepted) or 0 makes it negative, and the buffer comes back unchanged.
        int prevPrevIndex = prevIndex - 1;
        if(prevPrevIndex >= 0) {
            this.lastUpdateMillis = SystemClock.uptimeMillis();
            // firstIndex is set by the first batch that accepts anything and is not moved by later
            // batches.
            if(this.firstIndex == -1) {
                this.firstIndex = newPointsBuff.firstIndex;
            }

            this.recomputeStats(prevPrevIndex);
            newPointsBuff.refillFrom(this, prevPrevIndex + 1);
            return newPointsBuff;
        } else {
            return newPointsBuff;
        }
    }

    /**
     * Classifies the whole buffer, including the tail that appendPoints leaves alone. The starting
     * point is the last accepted index from filterPoints, else the last accepted point already in
     * the buffer, else the segment's lastPoint. With none of these, the buffer is returned
     * untouched.
     */
    public synchronized LocationPointsBuffer extendPoints(LocationPointsBuffer newPointsBuff) {
        this.dirty = true;
        int secondNewIndex = this.filterPoints(newPointsBuff.firstIndex, newPointsBuff.lastIndex);
        if(secondNewIndex < 0) {
            // The loop keeps overwriting, so it ends with the highest accepted index in the buffer
            // range.
            for(LocationPoint point : newPointsBuff.getSegmentRange()) {
                if(point.getStatus().accepted) {
                    secondNewIndex = point.getIndex();
                }
            }
        }

        if(secondNewIndex < 0 && this.lastPoint != null) {
            secondNewIndex = this.lastPoint.getIndex();
        }

        if(secondNewIndex >= 0) {
            this.lastUpdateMillis = SystemClock.uptimeMillis();
            if(this.firstIndex == -1) {
                this.firstIndex = newPointsBuff.firstIndex;
            }

            int firstNewIndex = secondNewIndex + 1;
            int i1;
            LocationPoint p;
            // Every point after the start gets a simple rule. It must not be INVALID and must have
            // accuracy at most 12 or a strong signal. It is then accepted if it has no accepted
            // predecessor, is the buffer's last index, or lies at least 2.0 from the previous
            // accepted point. Points accepted here become the predecessor for later ones. Example:
            // with points 1.5 apart on a line, the first after an accepted point is rejected, and
            // the next lies 3.0 from that point and is kept.
            for(i1 = firstNewIndex; i1 <= newPointsBuff.lastIndex; ++i1) {
                p = this.path.getPoint(i1);
                // Null points are skipped without touching secondNewIndex.
                if(p != null) {
                    if(p.getStatus() != PointStatus.INVALID && (p.getAccuracy() <= 12.0F || p.hasStrongSignal())) {
                        LocationPoint pp = p.findPrevious(acceptedFilter);
                        if(pp == null || i1 == newPointsBuff.lastIndex) {
                            p.setStatus(PointStatus.VALID_PATH);
                            secondNewIndex = i1;
                            continue;
                        }

                        float distToPrevPrev = pp.distanceTo(p);
                        if(distToPrevPrev >= 2.0F) {
                            p.setStatus(PointStatus.VALID_PATH);
                            secondNewIndex = i1;
                            continue;
                        }

                        p.setStatus(PointStatus.INVALID);
                        continue;
                    }

                    p.setStatus(PointStatus.INVALID);
                }
            }

            // Unlike appendPoints, the totals include secondNewIndex itself, and the buffer
            // restarts just after it.
            this.recomputeStats(secondNewIndex);
            newPointsBuff.refillFrom(this, secondNewIndex + 1);
            return newPointsBuff;
        } else {
            return newPointsBuff;
        }
    }

    /**
     * Synchronized, unlike the other getters, since lastPoint is not volatile.
     */
    public synchronized LocationPoint getLastPoint() {
        return this.lastPoint;
    }

    public int getLastIndex() {
        return this.lastIndex;
    }

    public int getMovingPointCount() {
        return this.movingPointCount;
    }

    /**
     * Not synchronized. The range is built from whatever firstIndex and lastIndex hold when first
     * asked, and it is reused until recomputeStats clears it.
     */
    public PointRange getStats() {
        if(this.stats == null) {
            this.stats = new PointRange(this.path, this.firstIndex, this.lastIndex);
        }

        return this.stats;
    }

    public float getMaxSpeed() {
        return this.maxSpeed;
    }

    public float getDistance() {
        return this.distance;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PathSegment{firstIndex=");
        sb.append(this.firstIndex);
        sb.append(", lastIndex=");
        sb.append(this.lastIndex);
        sb.append(", distance=");
        sb.append(this.distance);
        sb.append(", maxSpeed=");
        sb.append(this.maxSpeed);
        sb.append('}');
        return sb.toString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the contract for the parcel constructor. lastPoint is stored as its path
     * index, or -1 when null, and the elevation data comes last.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.firstIndex);
        dest.writeInt(this.lastIndex);
        dest.writeFloat(this.distance);
        dest.writeFloat(this.maxSpeed);
        dest.writeFloat(this.averageSpeed);
        dest.writeLong(this.lastUpdateMillis);
        LocationPoint last = this.lastPoint;
        dest.writeInt(last != null?last.getIndex():-1);
        this.elevation.writeToParcel(dest, flags);
    }

    // Tolerated distance around a point, growing with speed and shrinking as the turn angle grows; clamped to [4, 124].
    public static float computeWidth(float speed, float angleDiff) {
        // Speed is capped at 15 and its ratio squared; the angle is capped at 8 and mapped to a
        // quarter turn, so mA falls from 1 to 0. Examples: speed 15 and angle 0 give 96+16 = 112;
        // speed 0 and angle 0 give 16; speed 7.5 and angle 4 give 0.25·0.707·96 + 16·0.707 ≈ 28.3;
        // angle 8 gives about 0, which is raised to 4.
        double mV = Math.pow(Math.min(speed, 15.0F) / 15.0D, 2.0D);
        double maxAngle = 1.5707963267948966D;
        double mA = Math.cos(Math.min(angleDiff, 8.0F) / 8.0D * maxAngle);
        double mW = mV * mA * 96.0D + 16.0D * mA;
        if(mW > 124.0D) {
            mW = 124.0D;
        } else if(mW < 4.0D) {
            mW = 4.0D;
        }

        return (float)mW;
    }

    /**
     * Does two jobs for each point that has altitude: it tracks extreme points, and it turns
     * smoothed altitudes into ascent and descent that ignore small bumps. Points without altitude
     * are ignored entirely.
     */
    public static void updateElevation(ElevationData data, LocationPoint p) {
        if(p.hasAltitude()) {
            // lastPoint follows the highest altitude seen. A later point that is not higher still
            // replaces it when within 8 indices and 4.0 distance and more than 1.0 better in
            // horizontal or vertical accuracy.
            if(data.lastPoint == null) {
                data.setLastPoint(p);
            } else if(data.lastPoint.getAltitude() < p.getAltitude()) {
                data.setLastPoint(p);
            } else if(p.getIndex() - data.lastPoint.getIndex() < 8 && data.lastPoint.distanceTo(p) < 4.0F) {
                float first = data.lastPoint.getAccuracy() - p.getAccuracy();
                float last = data.lastPoint.getVerticalAccuracy() - p.getVerticalAccuracy();
                if(first > 1.0F || last > 1.0F) {
                    data.setLastPoint(p);
                }
            }

            // firstPoint mirrors that rule for the lowest altitude.
            if(data.firstPoint == null) {
                data.setFirstPoint(p);
            } else if(data.firstPoint.getAltitude() > p.getAltitude()) {
                data.setFirstPoint(p);
            } else if(p.getIndex() - data.firstPoint.getIndex() < 8 && data.firstPoint.distanceTo(p) < 4.0F) {
                float altDiff = data.firstPoint.getAccuracy() - p.getAccuracy();
                float timeDiff = data.firstPoint.getVerticalAccuracy() - p.getVerticalAccuracy();
                if(altDiff > 1.0F || timeDiff > 1.0F) {
                    data.setFirstPoint(p);
                }
            }

            // Altitudes are averaged over stretches of at least 8.0 distance. Each finished
            // average becomes one sample, and the buffer restarts from its last point.
            data.buffer.addPoint(p);
            if(data.buffer.getDistance() >= 8.0F) {
                double altDiff1 = data.buffer.getAverage();
                data.buffer.resetToLast();
                // The very first sample only seeds firstAltitude and lastAltitude; lastAltitude is
                // the reference level for later ascent and descent.
                if(Double.isNaN(data.firstAltitude)) {
                    data.firstAltitude = altDiff1;
                    data.lastAltitude = data.firstAltitude;
                    return;
                }

                // Samples within 1.0 of the previous one are dropped. Otherwise the three latest
                // samples shift: minAltitude takes the old maxAltitude, maxAltitude takes the old
                // firstAltitude, and firstAltitude takes the new value, so maxAltitude holds the
                // middle of three.
                if(Math.abs(altDiff1 - data.firstAltitude) >= 1.0D) {
                    data.minAltitude = data.maxAltitude;
                    data.maxAltitude = data.firstAltitude;
                    data.firstAltitude = altDiff1;
                    double mD;
                    double mN;
                    boolean isMax;
                    boolean isMin;
                    // ascent or descent is the climb or drop from the reference lastAltitude to
                    // the middle sample; exactly equal values leave both as they were.
                    if(!Double.isNaN(data.maxAltitude)) {
                        mD = data.maxAltitude - data.lastAltitude;
                        if(mD > 0.0D) {
                            data.descent = 0.0D;
                            data.ascent = mD;
                        } else if(mD < 0.0D) {
                            data.ascent = 0.0D;
                            data.descent = Math.abs(mD);
                        }
                    }

                    // The middle sample is a peak when it stands more than 0.9 above both
                    // neighbours, and a trough when it is more than 0.9 below both.
                    if(!Double.isNaN(data.minAltitude)) {
                        mD = data.maxAltitude - data.minAltitude;
                        mN = data.maxAltitude - data.firstAltitude;
                        isMax = mD > 0.9D && mN > 0.9D;
                        isMin = mD < -0.9D && mN < -0.9D;
                        if(isMax || isMin) {
                            double tResult;
                            // An extremum is committed when no earlier step can be undone
                            // (gradient is NaN) or when its ascent or descent reaches 3.0.
                            // Example: samples 100, 110, 104 with lastAltitude 100 give ascent 10
                            // and a peak, so maxAltitudeSpan grows by 10, gradient keeps 100 and
                            // lastAltitude becomes 110.
                            if(Double.isNaN(data.gradient) || (!isMin || data.descent >= 3.0D) && (!isMax || data.ascent >= 3.0D)) {
                                if(isMax) {
                                    if(data.ascent > data.altitudeMin) {
                                        data.altitudeMin = data.ascent;
                                    }

                                    data.ascentSum = data.ascent;
                                    data.descentSum = 0.0D;
                                    data.maxAltitudeSpan += data.ascentSum;
                                    // gradient remembers the reference before this step, so a
                                    // later small extremum can roll the step back.
                                    data.gradient = data.lastAltitude;
                                    data.lastAltitude = data.maxAltitude;
                                    data.descent = 0.0D;
                                    data.ascent = 0.0D;
                                } else if(isMin) {
                                    if(data.descent > data.altitudeMax) {
                                        data.altitudeMax = data.descent;
                                    }

                                    data.descentSum = data.descent;
                                    data.ascentSum = 0.0D;
                                    data.maxAltitudeTotal += data.descentSum;
                                    data.gradient = data.lastAltitude;
                                    data.lastAltitude = data.maxAltitude;
                                    data.descent = 0.0D;
                                    data.ascent = 0.0D;
                                }
                            } else {
                                // Small extremum: undo the previous step and continue from the earlier reference.
                                data.lastAltitude = data.gradient;
                                // Example following the peak above: samples 110, 108, 111 make 108
                                // a trough only 2.0 below lastAltitude 110. lastAltitude returns
                                // to 100, maxAltitudeSpan loses the 10, and ascent becomes 108 -
                                // 100 = 8. With gradient NaN, the next extremum is committed
                                // whatever its size.
                                data.gradient = Double.NaN;
                                data.maxAltitudeSpan -= data.ascentSum;
                                data.maxAltitudeTotal -= data.descentSum;
                                data.descent = 0.0D;
                                data.ascent = 0.0D;
                                tResult = data.maxAltitude - data.lastAltitude;
                                if(tResult > 0.0D) {
                                    data.ascent = tResult;
                                } else if(tResult < 0.0D) {
                                    data.descent = Math.abs(tResult);
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Gives the gap between two bearings folded into 0..180, whatever their order or wrap.
     * Example: 350 and 10 give 340, which folds to 20; -170 and 170 likewise give 20.
     */
    public static float angleDifference(float a1, float a2) {
        float v1 = Math.max(a1, a2);
        float v2 = Math.min(a1, a2);
        float res = Math.abs(v1 - v2);
        return res > 180.0F?Math.abs(res - 360.0F):res;
    }

    /**
     * Rebuilds the totals from scratch for firstIndex..endIndex, so repeating a call over the same
     * range gives the same result; elevation is reset first for that reason. Only accepted points
     * count. Each adds its distance from the previous accepted one (starting at cursorPoint), may
     * raise maxSpeed when it reports speed, and adds one to the count.
     */
    public final synchronized void recomputeStats(int endIndex) {
        LocationPoint prevValidPoint = this.cursorPoint;
        this.elevation.reset();
        // Stays 0 if no point in the range is accepted; lastPoint then falls back to cursorPoint.
        int lastValidIndex = 0;
        float dist = 0.0F;
        float maxSp = 0.0F;
        int movingPointsCount = 0;

        int i;
        LocationPoint p;
        for(i = this.firstIndex; i <= endIndex; ++i) {
            p = this.path.getPoint(i);
            if(p != null && p.getStatus().accepted) {
                ++movingPointsCount;
                if(prevValidPoint != null) {
                    dist += prevValidPoint.distanceTo(p);
                }

                if(p.hasSpeed() && maxSp < p.getSpeed()) {
                    maxSp = p.getSpeed();
                }

                updateElevation(this.elevation, p);
                lastValidIndex = i;
                prevValidPoint = p;
            }
        }

        this.lastPoint = prevValidPoint;
        this.lastIndex = lastValidIndex;
        this.distance = dist;
        this.maxSpeed = maxSp;
        this.movingPointCount = movingPointsCount;
        // Drops the cached PointRange so getStats rebuilds it with the new lastIndex.
        this.stats = null;
    }

    // Classifies the NEW points in [firstIndex, lastIndex]; returns the index of the last accepted point, or -1.
    public final int filterPoints(int firstIndex, int lastIndex) {
        // Drop slow points that form a detour between two moving points.
        LocationPoint prevStrongPoint = null;
        // A NEW point with speed below 0.4 is compared with the nearest moving points before and
        // after it (speed at least 0.4, not INVALID). The earlier one is searched once per run of
        // slow points and kept until a NEW point with speed at least 0.4 resets it; points without
        // speed neither test nor reset. Example: moving points 10.0 apart with a slow point 8.0
        // from each give a detour of 16, which is over 13 and 6 longer than direct, so the slow
        // point becomes INVALID.
        for(int index = firstIndex; index <= lastIndex; ++index) {
            LocationPoint current = this.path.getPoint(index);
            if(current != null && current.getStatus() == PointStatus.NEW && current.hasSpeed()) {
                if(current.getSpeed() < 0.4F) {
                    if(prevStrongPoint == null) {
                        prevStrongPoint = current.findPrevious(movingFilter);
                    }

                    if(prevStrongPoint != null) {
                        LocationPoint nextStrongPoint = current.findNext(movingFilter);
                        if(nextStrongPoint != null) {
                            float distToPrev = prevStrongPoint.distanceTo(current);
                            float detour = current.distanceTo(nextStrongPoint) + distToPrev;
                            if(detour > 2.0F) {
                                float direct = prevStrongPoint.distanceTo(nextStrongPoint);
                                if(detour > 1.3F * direct && Math.abs(detour - direct) >= 1.0F) {
                                    current.setStatus(PointStatus.INVALID);
                                }
                            }
                        }
                    }
                } else {
                    prevStrongPoint = null;
                }
            }
        }

        // Validate each NEW point against its neighbours' speed, altitude and bearing.
        int valid = -1;
        // Only NEW points with two later not-rejected points are judged; the rest stay NEW and are
        // not counted in valid. When a point has no earlier neighbour, or only one, it is accepted
        // only if its accuracy is at most 12 or its signal is strong.
        for(int index = firstIndex; index <= lastIndex; ++index) {
            LocationPoint current = this.path.getPoint(index);

            if(current.getStatus() == PointStatus.NEW) {
                LocationPoint next = current.findNext(notRejectedFilter);
                if(next != null) {
                    LocationPoint nextNext = next.findNext(notRejectedFilter);
                    if(nextNext != null) {
                        float bearingToNext = current.bearingTo(next);
                        float nextBearing = next.bearingTo(nextNext);
                        LocationPoint prev = current.findPrevious(notRejectedFilter);
                        if(prev == null) {
                            if((!current.hasAccuracy() || !(current.getAccuracy() <= 12.0F)) && !current.hasStrongSignal()) {
                                current.setStatus(PointStatus.INVALID);
                                continue;
                            }

                            current.setStatus(PointStatus.VALID_PATH);
                        } else {
                            LocationPoint prevPrev = prev.findPrevious(notRejectedFilter);
                            if(prevPrev != null) {
                                // If the next point is timed earlier than current, current is
                                // rejected outright.
                                if(current.timeDiffTo(next) < 0L) {
                                    current.setStatus(PointStatus.INVALID);
                                    continue;
                                }

                                // Time-based checks run only when prev is strictly earlier.
                                // Current is rejected by a gap over 60 s without a strong signal,
                                // by an implausible change in leg speed divided by the gap, or by
                                // a vertical rate over 10 per second. Example: leg speeds of 3
                                // then 8 over 2 s give 2.5 for AccelerationFilter to judge.
                                float seconds = prev.timeDiffTo(current) / 1000.0F;
                                if(seconds > 0.0F) {
                                    if(seconds > 60.0F && !current.hasStrongSignal()) {
                                        current.setStatus(PointStatus.INVALID);
                                        continue;
                                    }

                                    if(!AccelerationFilter.isPlausible((computeSpeed(prev, current) - computeSpeed(prevPrev, prev)) / seconds)) {
                                        current.setStatus(PointStatus.INVALID);
                                        continue;
                                    }

                                    if(prev.hasAltitude() && current.hasAltitude()) {
                                        double altitudeDiff = Math.abs(current.getAltitude() - prev.getAltitude());
                                        double secondsD = seconds;
                                        if(altitudeDiff / secondsD > 10.0D) {
                                            current.setStatus(PointStatus.INVALID);
                                            continue;
                                        }
                                    }
                                }

                                // prevTurn compares the leg before prev with the leg after next,
                                // nextTurn compares the two legs around next, and currentTurn
                                // compares the two legs around prev.
                                float distNextToCurrent = next.distanceTo(current);
                                float prevBearing = prevPrev.bearingTo(prev);
                                float bearingFromPrev = prev.bearingTo(current);
                                float nextTurn = angleDifference(nextBearing, bearingToNext);
                                float prevTurn = angleDifference(prevBearing, nextBearing);
                                float currentTurn = angleDifference(prevBearing, bearingFromPrev);
                                // A straight approach (prevTurn under 4) followed by a kink over
                                // 12 at next rejects current. A reversal over 120 between the legs
                                // into and out of current is rejected too.
                                if(prevTurn < 4.0F && nextTurn > 12.0F) {
                                    current.setStatus(PointStatus.INVALID);
                                    continue;
                                }

                                if(angleDifference(bearingFromPrev, bearingToNext) > 120.0F) {
                                    current.setStatus(PointStatus.INVALID);
                                    continue;
                                }

                                float turnIn = angleDifference(bearingFromPrev, prevBearing);
                                float turnOut = angleDifference(bearingFromPrev, bearingToNext);
                                int turnDirection;
                                // turnDirection is nonzero only when both legs at current bend by
                                // between 1 and 90 degrees and compareAngles puts them on opposite
                                // sides of the incoming bearing, so the bend continues in one
                                // direction.
                                if(turnIn > 1.0F && turnIn < 90.0F && turnOut > 1.0F && turnOut < 90.0F) {
                                    int sideIn = compareAngles(bearingFromPrev, prevBearing);
                                    int sideOut = compareAngles(bearingFromPrev, bearingToNext);
                                    if(sideIn > 0 && sideOut < 0) {
                                        turnDirection = -1;
                                    } else if(sideOut > 0 && sideIn < 0) {
                                        turnDirection = 1;
                                    } else {
                                        turnDirection = 0;
                                    }
                                } else {
                                    turnDirection = 0;
                                }

                                // In such a turn with prevTurn over 12, the point is kept as
                                // VALID_CURVE when it is the last curve point, or when it has
                                // speed, altitude and bearing and any of the three points is
                                // moving. Otherwise it falls through to the straight-path rules.
                                if(turnDirection != 0 && prevTurn > 12.0F) {
                                    if(current.isLastCurve()) {
                                        valid = current.getIndex();
                                        current.setStatus(PointStatus.VALID_CURVE);
                                        continue;
                                    }

                                    if(current.hasSpeed() && current.hasAltitude() && current.hasBearing()
                                            && (current.getSpeed() >= 0.4F || next.getSpeed() >= 0.4F || nextNext.getSpeed() >= 0.4F)) {
                                        valid = current.getIndex();
                                        current.setStatus(PointStatus.VALID_CURVE);
                                        continue;
                                    }
                                }

                                // The tolerated turn is 15 degrees when the legs to prev and next
                                // total at most 50.0, and 30 otherwise. Example: legs of 20 and 25
                                // allow 15; legs of 40 and 30 allow 30.
                                float maxTurn;
                                if(prev.distanceTo(current) + distNextToCurrent <= 50.0F) {
                                    maxTurn = 15.0F;
                                } else {
                                    maxTurn = 30.0F;
                                }

                                boolean smoothNext = nextTurn < maxTurn;
                                // A gentle turn at prev together with isLastPath accepts the point
                                // at once. Otherwise the next turn must be gentle, the point must
                                // report speed, altitude and bearing, and one of current, next or
                                // nextNext must be moving.
                                if(currentTurn < maxTurn && current.isLastPath()) {
                                    valid = current.getIndex();
                                    current.setStatus(PointStatus.VALID_PATH);
                                } else {
                                    if(!smoothNext || !current.hasSpeed() || !current.hasAltitude() || !current.hasBearing()
                                            || !(current.getSpeed() >= 0.4F) && !(next.getSpeed() >= 0.4F) && !(nextNext.getSpeed() >= 0.4F)) {
                                        current.setStatus(PointStatus.INVALID);
                                        continue;
                                    }

                                    valid = current.getIndex();
                                    current.setStatus(PointStatus.VALID_PATH);
                                }
                                continue;
                            }

                            if((!current.hasAccuracy() || !(current.getAccuracy() <= 12.0F)) && !current.hasStrongSignal()) {
                                current.setStatus(PointStatus.INVALID);
                                continue;
                            }

                            current.setStatus(PointStatus.VALID_PATH);
                        }

                        // Reached only by the two short-context branches; the full-context branch
                        // records valid itself before its continue.
                        valid = index;
                    }
                }
            }
        }

        // When nothing was accepted in this call, the cleanup passes are skipped and -1 goes back
        // to the caller.
        if(valid == -1) {
            return valid;
        }

        // Reject accepted points that make a detour between close neighbours and re-check from the previous one.
        if(this.path.isComplete()) {
            // valid is reassigned here to the last accepted index reached. For neighbours under
            // 10.0 apart, a path through current more than 1.3 times longer rejects it; example:
            // neighbours 6.0 apart with current 4.0 and 5.0 from them (9 > 7.8). The loop then
            // resumes at prev, so prev is judged against its new neighbour; this can reach back
            // before firstIndex.
            for(int index = firstIndex; index <= lastIndex; ++index) {
                LocationPoint current = this.path.getPoint(index);
                if(current != null && current.getStatus().accepted) {
                    LocationPoint prev = current.findPrevious(acceptedFilter);
                    LocationPoint next = current.findNext(acceptedFilter);
                    if(prev != null && next != null) {
                        float direct = prev.distanceTo(next);
                        if(direct < 10.0F) {
                            float distToPrev = prev.distanceTo(current);
                            if(current.distanceTo(next) + distToPrev > direct * 1.3F) {
                                index = prev.getIndex() - 1;
                                if(index < 0) {
                                    index = 0;
                                }

                                current.setStatus(PointStatus.INVALID);
                                continue;
                            }
                        }
                    }

                    valid = index;
                }
            }
        }

        // Reject jitter points lying close to the line between their accepted neighbours.
        if(this.path.isValid()) {
            // Runs only for a valid path. Accepted points between two accepted neighbours are
            // tested as redundant jitter, and valid again tracks the last one kept.
            for(int index = firstIndex; index <= lastIndex; ++index) {
                LocationPoint current = this.path.getPoint(index);
                if(current != null) {
                    PointStatus status = current.getStatus();
                    if(status.accepted) {
                        LocationPoint next = current.findNext(acceptedFilter);
                        if(next != null) {
                            LocationPoint prev = current.findPrevious(acceptedFilter);
                            if(prev != null) {
                                float prevSpeed = prev.getSpeed();
                                float speed = current.getSpeed();
                                float nextSpeed = next.getSpeed();
                                float speedDiff = Math.abs(prevSpeed - nextSpeed);
                                float avgSpeedDiff = Math.abs((prevSpeed + nextSpeed) / 2.0F - speed);
                                // This pass always keeps a point whose speed marks a stop or start
                                // against a neighbour, or a spike: a speed that differs from the
                                // neighbours' mean by at least 0.4 and by more than the larger of
                                // half their difference and 1.0. Example: neighbours at 2 and 3
                                // with current at 5 differ from the mean 2.5 by 2.5, which is over
                                // 1, so it is a spike.
                                boolean isStopChange = speed == 0.0F && (prevSpeed >= 0.4F || nextSpeed >= 0.4F)
                                        || speed >= 0.4F && (prevSpeed == 0.0F || nextSpeed == 0.0F);
                                boolean isSpike;
                                if(avgSpeedDiff >= 0.4F) {
                                    double speedDiffD = speedDiff;
                                    isSpike = avgSpeedDiff > Math.max(speedDiffD * 0.5D, 1.0D);
                                } else {
                                    isSpike = false;
                                }

                                checks: {
                                    if(!isSpike && !isStopChange) {
                                        float distToPrev = prev.distanceTo(current);
                                        float distToNext = next.distanceTo(current);
                                        // The point is also kept when its legs total over 220.0,
                                        // when it has altitude but prev does not, or when its
                                        // altitude strays more than 1.0 from the neighbours' mean;
                                        // break checks jumps to recording it in valid.
                                        if(!(distToPrev + distToNext > 220.0F)) {
                                            if(current.hasAltitude()) {
                                                if(!prev.hasAltitude()) {
                                                    break checks;
                                                }

                                                if(prev.hasAltitude() && next.hasAltitude()) {
                                                    double prevAltitude = prev.getAltitude();
                                                    if(Math.abs((next.getAltitude() + prevAltitude) / 2.0D - current.getAltitude()) > 1.0D) {
                                                        break checks;
                                                    }
                                                }
                                            }

                                            if(status == PointStatus.VALID_PATH) {
                                                // VALID_PATH points within 4.0 of both neighbours
                                                // are dropped. Points beside an end of the accepted
                                                // chain are kept but skip the valid update.
                                                if(distToPrev < 4.0F && distToNext < 4.0F) {
                                                    current.setStatus(PointStatus.INVALID);
                                                    continue;
                                                }

                                                if(next.findNext(acceptedFilter) == null || prev.findPrevious(acceptedFilter) == null) {
                                                    continue;
                                                }

                                                float curAzimuth = current.bearingTo(next);
                                                float prevAzimuth = prev.bearingTo(current);
                                                float difAzimuth = prev.bearingTo(next);
                                                float difAzimuthPrev = angleDifference(difAzimuth, prevAzimuth);
                                                float difAzimuthCur = angleDifference(difAzimuth, curAzimuth);
                                                // When both legs run within 8 degrees of the
                                                // prev-to-next line, computeWidth sets how close
                                                // each neighbour may be for current to count as
                                                // redundant. Example: speed 0 and aligned legs give
                                                // a width of 16, so legs of 10.0 and 12.0 reject
                                                // current.
                                                if(difAzimuthPrev < 8.0F && difAzimuthCur < 8.0F) {
                                                    float maxDistToPrev = computeWidth(speed, difAzimuthPrev);
                                                    float maxDistToNext = computeWidth(speed, difAzimuthCur);
                                                    if(distToPrev < maxDistToPrev && distToNext < maxDistToNext) {
                                                        current.setStatus(PointStatus.INVALID);
                                                        continue;
                                                    }
                                                }
                                            } else {
                                                // Points that are neither VALID_PATH nor VALID_CURVE
                                                // leave through continue without touching valid. A
                                                // curve point is dropped only when within 2.0 of
                                                // both neighbours.
                                                if(status != PointStatus.VALID_CURVE) {
                                                    continue;
                                                }

                                                if(distToPrev < 2.0F && distToNext < 2.0F) {
                                                    current.setStatus(PointStatus.INVALID);
                                                    continue;
                                                }
                                            }
                                        }
                                    }
                                }

                                valid = index;
                            }
                        }
                    }
                }
            }
        }

        return valid;
    }

    /**
     * Gives the sign of a1 against a2 for bearings in -180..180, unwrapping when one is below -90
     * and the other above 90. Example: -170 against 170 compares 190 with 170 and returns 1, where
     * a plain compare would return -1.
     */
    public static int compareAngles(float a1, float a2) {
        float v1;
        if(a1 < -90.0F && a2 > 90.0F) {
            v1 = a1 + 360.0F;
            return Float.compare(v1, a2);
        } else if(a2 < -90.0F && a1 > 90.0F) {
            v1 = a2 + 360.0F;
            return Float.compare(a1, v1);
        } else {
            return Float.compare(a1, a2);
        }
    }

    /**
     * Runs only while dirty: each point from firstIndex to lastIndex clears its caches with
     * time_to_output. An out-of-range index returns early and an exception is logged; both leave
     * dirty set, so the next call tries again.
     */
    public synchronized void applyFlag(boolean time_to_output) {
        if(this.dirty) {
            try {
                if(this.firstIndex < 0 || this.firstIndex >= this.path.getPointCount() || this.lastIndex < 0 || this.lastIndex >= this.path.getPointCount()) {
                    return;
                }

                for(int i = this.firstIndex; i <= this.lastIndex; ++i) {
                    this.path.getPoint(i).clearCaches(time_to_output);
                }

                this.dirty = false;
            } catch (Exception ex) {
                StLog.error(ex);
            }
        }

    }

    /**
     * Average speed between two points, as distance over elapsed seconds; a zero or negative time
     * gap gives 0. Example: 20.0 over 4000 ms gives 5.0.
     */
    public static float computeSpeed(LocationPoint p1, LocationPoint p2) {
        float d = p1.distanceTo(p2);
        float dSec = p1.timeDiffTo(p2) / 1000.0F;
        return dSec > 0.0F?d / dSec:0.0F;
    }

    /**
     * The candidate (second argument) passes when it is not INVALID and lies at least 1.0 from the
     * first argument, so neighbour searches skip rejected and near-duplicate points. Fixed
     * hashCode values 1, 2 and 3 tell the three filters apart.
     */
    public static final EqualityCheck<LocationPoint> notRejectedFilter = new EqualityCheck<LocationPoint>() {
        @Override
        public boolean areEqual(LocationPoint point1, LocationPoint point2) {
            return point2.getStatus() != PointStatus.INVALID && point1.distanceTo(point2) >= 1.0F;
        }

        @Override
        public int hashCode() {
            return 2;
        }

        @Override
        public String toString() {
            return "APPLY_NO_REJECTED_MIN_1_M";
        }
    };
    /**
     * Passes any candidate whose status has its accepted flag set, the same test recomputeStats
     * uses for counting.
     */
    public static final EqualityCheck<LocationPoint> acceptedFilter = new EqualityCheck<LocationPoint>() {
        @Override
        public boolean areEqual(LocationPoint point1, LocationPoint point2) {
            return point2.getStatus().accepted;
        }

        @Override
        public int hashCode() {
            return 1;
        }

        @Override
        public String toString() {
            return "APPLY_ACCEPTED";
        }
    };
    /**
     * Moving means a speed of at least 0.4 and a status other than INVALID; getSpeed is read
     * without checking hasSpeed.
     */
    public static final EqualityCheck<LocationPoint> movingFilter = new EqualityCheck<LocationPoint>() {
        @Override
        public boolean areEqual(LocationPoint point1, LocationPoint point2) {
            return point2.getSpeed() >= 0.4F && point2.getStatus() != PointStatus.INVALID;
        }

        @Override
        public int hashCode() {
            return 3;
        }

        @Override
        public String toString() {
            return "APPLY_ACCEPTED_MOVING";
        }
    };
}
