/*
 * Tracks the save state of workouts in a static map keyed by workout date, and announces each
 * change as a local broadcast. broadcastStatus records the new state first and then sends an
 * intent carrying the date and the status. Receivers filter with isStatusIntent and read the
 * status back with getStatusExtra, while getStatus looks up the last recorded value. A workout
 * with no recorded change reads as NONE.
 */
package app.data.tasks;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drabedex.sportstracker.data.workout.WorkoutDb;

import java.io.Serializable;
import java.util.HashMap;

public enum WorkoutStatus implements Serializable {
    NONE,
    NEW,
    SAVING,
    SAVED;

    /**
     * Process-wide and keyed by workout date in milliseconds, so two workouts with the same date
     * share one entry and the later put replaces the earlier.
     */
    public static HashMap<Long, WorkoutStatus> statusByDate = new HashMap<>();

    public static void broadcastStatus(Context context, WorkoutDb workout, WorkoutStatus status) {
        long date = workout.getDate();
        // The map is updated before the broadcast goes out, so a receiver that calls getStatus on
        // delivery already sees the new value.
        statusByDate.put(date, status);

        Intent intent = new Intent("change-workout-status");
        intent.putExtra("workout_date", date);
        intent.putExtra("workout_status", status);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public boolean isSaved() {
        // SAVING counts as saved too, so this is true both while a save is in progress and after
        // it finishes; NONE and NEW give false.
        return this == SAVING || this == SAVED;
    }

    public static boolean isStatusIntent(Intent intent) {
        return intent != null && intent.getAction() != null && "change-workout-status".equals(intent.getAction());
    }

    public static WorkoutStatus getStatus(WorkoutDb workout) {
        Long date = workout.getDate();
        WorkoutStatus status = statusByDate.get(date);

        return status != null ? status : NONE;
    }

    public boolean isSaving() {
        return SAVING == this;
    }

    public static WorkoutStatus getStatusExtra(Intent intent) {
        // NONE is returned for a null intent, a missing extra or a null extra.
        WorkoutStatus status = NONE;
        if (intent != null && intent.hasExtra("workout_status")) {
            Serializable serializable = intent.getSerializableExtra("workout_status");

            if (serializable != null) {
                status = (WorkoutStatus) serializable;
            }
        }
        return status;
    }
}
