/*
 * Two workout kinds, BASIC and GOAL, as a serializable enum.
 */
package app.workout.data;

import java.io.Serializable;

public enum WorkoutType implements Serializable {
    BASIC, GOAL
}
