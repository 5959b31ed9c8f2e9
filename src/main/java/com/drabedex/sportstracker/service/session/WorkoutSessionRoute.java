/*
 * Keeps the route as a list of stages, with the current stage receiving points. A start opens the
 * current stage, and pause or stop closes it. Resume or restore opens a new stage after folding
 * the old stage's extremes into the route-wide fields. addPoint filters incoming points and passes
 * accepted ones to the current stage and to session.refreshState. Totals and maxima are computed
 * across all stages, and distance is cached until a new point, pause or stop clears the cache.
 */
package com.drabedex.sportstracker.service.session;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import app.core.tracker.control.location.path.PointStatus;
import app.core.tracker.control.location.path.SpeedFilter;
import timer.state.TimerState;

import com.drabedex.sportstracker.service.session.path.LocationPoint;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ParcelCreator")
public class WorkoutSessionRoute implements Parcelable {
    public WorkoutSession         session;
    public float maxSpeed = 0f;
    /**
     * Starts at integer extremes so that the first Math.max or Math.min takes the stage's value.
     */
    public double maxAltitude = Integer.MIN_VALUE;
    public double minAltitude = Integer.MAX_VALUE;
    public WorkoutSessionRouteStageV2 currentStage;
    public ArrayList<WorkoutSessionRouteStageV2> stages = new ArrayList<>();
    public SpeedFilter            filter = new SpeedFilter();
    /**
     * A negative value means the distance must be summed again.
     */
    public float cachedDistance = -1f;

    public WorkoutSessionRoute(WorkoutSession session) {
        this.session = session;
        currentStage = new WorkoutSessionRouteStageV2();
        stages.add(currentStage);
    }

    public WorkoutSessionRoute(WorkoutSession session, Parcel in) {
        this.session = session;
        this.maxSpeed = in.readFloat();
        this.maxAltitude = in.readDouble();
        this.minAltitude = in.readDouble();
        int stagesCount = in.readInt();
        for (int i = 0; i < stagesCount; i++) {
            // The last stage read from the parcel becomes the current stage.
            currentStage = new WorkoutSessionRouteStageV2(in);
            stages.add(currentStage);
        }
    }

    public void onStateChange(TimerState pointState) {
        if (pointState.isStarted()) {
            currentStage.start(this);
        } else if (pointState.isResumed() || pointState.isRestore()) {
            // On restore, the stage read from the parcel is closed before a new stage is opened.
            if (pointState.isRestore()) {
                currentStage.stop(this);
            }
            maxAltitude = Math.max(maxAltitude, currentStage.getMaxAltitude());
            minAltitude = Math.min(minAltitude, currentStage.getMinAltitude());
            maxSpeed = Math.max(maxSpeed, currentStage.getMaxSpeed());
            currentStage = new WorkoutSessionRouteStageV2();
            currentStage.start(this);
            stages.add(currentStage);
            // Clearing the filter and the last point makes the new stage's first point pass the
            // stricter check, and it is not compared with the point from before the pause.
            filter.acceptedPoint = null;
            lastPoint = null;
        } else if (pointState.isStopped() || pointState.isPaused()) {
            cachedDistance = -1f;
            currentStage.stop(this);
        }
    }

    /**
     * Folded extremes are combined with the live current stage.
     */
    public double getMaxAltitude() {
        return Math.max(maxAltitude, currentStage.getMaxAltitude());
    }

    /**
     * Largest single-stage ascent, never below 0.
     */
    public double getMaxAscent() {
        double maxAltitutde = 0;
        for (WorkoutSessionRouteStageV2 s : stages) {
            double ma = s.getMaxAscent();
            if (maxAltitutde < ma) {
                maxAltitutde = ma;
            }
        }
        return maxAltitutde;
    }

    public double getMaxDescent() {
        double maxAltitutde = 0;
        for (WorkoutSessionRouteStageV2 s : stages) {
            double ma = s.getMaxDescent();
            if (maxAltitutde < ma) {
                maxAltitutde = ma;
            }
        }
        return maxAltitutde;
    }

    public float getMaxSpeed() {
        return Math.max(maxSpeed, currentStage.getMaxSpeed());
    }

    public double getMinAltitude() {
        return Math.min(minAltitude, currentStage.getMinAltitude());
    }

    public WorkoutSession getSession() {
        return session;
    }

    public List<WorkoutSessionRouteStageV2> getStages() {
        return stages;
    }

    public double getTotalAscent() {
        double totalAscent = 0;
        for (WorkoutSessionRouteStageV2 s : stages) {
            totalAscent += s.getAscent();
        }
        return totalAscent;
    }

    public double getTotalDescent() {
        double totalDescent = 0;
        for (WorkoutSessionRouteStageV2 s : stages) {
            totalDescent += s.getDescent();
        }
        return totalDescent;
    }

    /**
     * Sums stage distances only when the cache is cleared, then reuses the total.
     */
    public float getDistanceMeters() {
        if (cachedDistance < 0) {
            float m = 0;
            for (WorkoutSessionRouteStageV2 s : stages) {
                m += s.getDistance();
            }
            cachedDistance = m;
        }
        return cachedDistance;
    }

    public void addPoint(LocationPoint point) {
        // Each present attribute counts +1, each missing one -1
        int level = 0;
        level += point.hasSpeed() ? 1 : -1;
        level += point.hasBearing() ? 1 : -1;
        level += point.hasAltitude() ? 1 : -1;
        boolean acceptanceCheck = level >= (filter.acceptedPoint == null ? 1 : 0);
        if (acceptanceCheck && point.hasGpsFix()) {
            final long time = SystemClock.elapsedRealtime();
            // Accepted if there is no previous point, or if its position differs and either 500 ms
            // have passed or its accuracy value is not greater than the previous point's.
            if (filter.acceptedPoint == null || (
                    (time - filter.acceptedTime >= 500l || !(point.getAccuracy() > filter.acceptedPoint.getAccuracy()))
                    && (filter.acceptedPoint.getLatitude() != point.getLatitude() || filter.acceptedPoint.getLongitude() != point.getLongitude())
            )) {
                float v = point.getSpeed();
                // Speeds within 1 of 0x80, infinite speeds and NaN speeds fail the check.
                boolean speedCheck = !((Math.abs(v - 0x80) < 1 || Float.isInfinite(v) || Float.isNaN(v)));
                // Acceleration is checked only when the previous speed is at least 0.4. For
                // example, 2 to 6 m/s over 2 s gives 2, which is passed to
                // SpeedFilter.isAcceptable.
                if (speedCheck && filter.acceptedPoint != null && filter.acceptedPoint.getSpeed() >= 0.4f) {
                    float pointTimeDiff = (float) filter.acceptedPoint.timeDiffTo(point) / 1000;

                    if (pointTimeDiff > 0) {
                        float speedDiff = v - filter.acceptedPoint.getSpeed();
                        float acceleration = pointTimeDiff <= 0f ? 0 : (speedDiff / pointTimeDiff);
                        speedCheck = SpeedFilter.isAcceptable(acceleration);
                    }
                }
                if (speedCheck) {
                    filter.acceptedPoint = point;
                    filter.acceptedTime = time;
                    setLastPoint(point);
                    session.refreshState();
                    return;
                }
            }
        }

        // A point that fails any check is marked INVALID and does not change the route.
        point.setStatus(PointStatus.INVALID);
    }

    public LocationPoint lastPoint;

    public LocationPoint getLastPoint() {
        return lastPoint;
    }

    /**
     * Clears the distance cache because the current stage's distance can change with the new
     * point.
     */
    public void setLastPoint(LocationPoint p) {
        cachedDistance = -1f;
        currentStage.addPoint(p);
        this.lastPoint = p;
    }

    /**
     * Returns 0 when the route has no accepted point.
     */
    public long getLastPointTime() {
        return lastPoint != null ? lastPoint.getTime() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.maxSpeed);
        dest.writeDouble(this.maxAltitude);
        dest.writeDouble(this.minAltitude);
        dest.writeInt(stages.size());
        for (WorkoutSessionRouteStageV2 s : stages) {
            s.writeToParcel(dest, flags);
        }
    }

    public void onTick() {

    }
}
