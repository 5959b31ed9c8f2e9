/*
 * Empty interface with no members, usable only as a type.
 */
package app.workout.data;

public interface WorkoutItem {
}
