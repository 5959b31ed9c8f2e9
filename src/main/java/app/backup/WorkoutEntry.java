/*
 * Links a workout record with a TypedPair holding a split mode and quantity.
 */
package app.backup;

import com.drabedex.sportstracker.data.workout.WorkoutDb;

public class WorkoutEntry {
    public WorkoutDb workout;
    public TypedPair entry;

    public WorkoutEntry(WorkoutDb workout, TypedPair entry) {
        this.workout = workout;
        this.entry = entry;
    }
}
