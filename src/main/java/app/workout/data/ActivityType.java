/*
 * Lists the activities a workout can record, each with a stepBased flag. RUNNING, WALKING, HIKING,
 * WALKING_UPSTAIRS, SNOWSHOEING, NORDIC_WALKING and OTHER set it to true; the rest get false
 * through the no-argument constructor.
 */
package app.workout.data;

import java.io.Serializable;

public enum ActivityType implements Serializable {
    RUNNING(true),
    CYCLING,
    WALKING(true),
    CROSS_COUNTRY_SKIING,
    KAYAKING,
    ROLLERSKATING,
    ROWING,
    SKATING,
    HIKING(true),
    SKATEBOARDING,
    SNOW_SKIING_DOWNHILL,
    WALKING_UPSTAIRS(true),
    WHEELCHAIR,
    SNOWSHOEING(true),
    SNOWBOARDING,
    NORDIC_WALKING(true),
    OTHER(true),
    SWIMMING,
    MOTORBIKING,
    SCOOTER,
    MOUNTAIN_BIKING,
    SUP;

    public boolean stepBased;

    ActivityType(boolean stepBased) {
        this.stepBased = stepBased;
    }

    ActivityType() {
        this(false);
    }
}
