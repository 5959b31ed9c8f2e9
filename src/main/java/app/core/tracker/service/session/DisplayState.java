/*
 * Supplies the live figures of a running session to the display. data() reads the session until
 * update() stores it as workoutData. Speed, altitude and pace are worked out on first request and
 * kept in the public fields, which must be set back to null for fresh values to appear.
 */
package app.core.tracker.service.session;

import app.workout.data.WorkoutData;

import app.sports.tracker.control.session.WorkoutSegment;
import app.units.LengthUnits;
import app.units.PaceUnits;
import app.units.Quantity;
import app.units.SpeedUnits;
import com.drabedex.sportstracker.service.session.WorkoutSession;
import com.drabedex.sportstracker.service.session.path.LocationPoint;
import com.drabedex.units.ValueImpl;
import com.drabedex.utils.timer.TimerTick;

/**
 * The live segment of a session. Current speed, pace and altitude come from the last point and are
 * cached until WorkoutSession.refreshState drops them.
 */
public class DisplayState extends WorkoutSegment {
    public WorkoutSession session;
    public TimerTick lastTick;
    public ValueImpl<Double, SpeedUnits> speedValue;
    public Quantity<Long, PaceUnits> paceValue;
    public ValueImpl<Double, LengthUnits> altitudeValue;

    public void update(WorkoutSession session) {
        this.workoutData = session;
    }

    /** The session's own values from the moment it is set, before its first update. */
    @Override
    public WorkoutData data() {
        return workoutData != null ? workoutData : session;
    }

    @Override
    public Quantity<Double, SpeedUnits> getSpeed() {
        LocationPoint p = session != null ? session.getLastPoint() : null;
        // The speed is read from the point only while no speed is cached. Without a session or
        // point nothing is stored, so a later point can still fill it in.
        if (speedValue == null && p != null) {
            speedValue = (ValueImpl<Double, SpeedUnits>) speed(p.getSpeed());
        }
        // With nothing cached, zero speed is returned and not stored.
        return speedValue != null ? speedValue : speed(0);
    }

    @Override
    public Quantity<Long, PaceUnits> getPace() {
        if (paceValue == null) {
            // Pace is derived from getSpeed(), not from the point, so it follows the cached speed
            // or the zero fallback.
            paceValue = pace(getSpeed());
        }
        return paceValue;
    }

    @Override
    public Quantity<Double, LengthUnits> getAltitude() {
        LocationPoint p = session != null ? session.getLastPoint() : null;
        // Altitude is taken only from a point for which hasMsl() is true. Otherwise zero metres is
        // returned uncached, and a later point with altitude can still supply it.
        if (altitudeValue == null && p != null && p.hasMsl()) {
            altitudeValue = (ValueImpl<Double, LengthUnits>) meters(p.getMsl());
        }
        return altitudeValue != null ? altitudeValue : meters(0);
    }
}
