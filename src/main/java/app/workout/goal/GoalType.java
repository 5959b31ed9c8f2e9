/*
 * Goal kinds: none, or a target on time, distance, speed or calories.
 */
package app.workout.goal;

public enum GoalType {
    NONE,
    TIME,
    DISTANCE,
    SPEED,
    CALORIE,
}
