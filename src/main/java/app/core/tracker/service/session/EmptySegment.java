/*
 * Builds a WorkoutSegment over an anonymous WorkoutData. Every distance, time, speed, calorie and
 * altitude figure reads as zero, and the activity type reads as null.
 */
package app.core.tracker.service.session;

import app.sports.tracker.control.session.WorkoutSegment;
import app.workout.data.ActivityType;
import app.workout.data.WorkoutData;

/**
 * The segment shown when there is no session: every value is zero.
 */
public class EmptySegment extends WorkoutSegment {
    public EmptySegment() {
        // getActivityType() returns null rather than a type, so readers of this segment's data
        // must accept a missing activity.
        super(new WorkoutData() {
            public ActivityType getActivityType() { return null; }
            public float getDistanceMeters() { return 0; }
            public double getAltitudeMax() { return 0; }
            public double getAltitudeMin() { return 0; }
            public long getMovingTimeMillis() { return 0; }
            public long getDate() { return 0; }
            public long getDurationMillis() { return 0; }
            public float getMaxSpeed() { return 0; }
            public float getCalories() { return 0; }
            public double getTotalAscent() { return 0; }
            public double getTotalDescent() { return 0; }
            public double getMaxAscent() { return 0; }
            public double getMaxDescent() { return 0; }
        });
    }
}
