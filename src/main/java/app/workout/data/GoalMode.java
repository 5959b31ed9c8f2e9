/*
 * Two ways a goal is measured: distance or time.
 */
package app.workout.data;

import java.io.Serializable;

public enum GoalMode implements Serializable {
    DISTANCE, TIME
}
