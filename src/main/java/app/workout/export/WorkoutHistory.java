/*
 * Empty interface, returned by ExportModule.getWorkoutHistory, which hands out a
 * WorkoutHistoryFactory.
 */
package app.workout.export;

public interface WorkoutHistory
{
}
