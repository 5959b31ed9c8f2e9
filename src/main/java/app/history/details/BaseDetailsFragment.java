/*
 * Shows a workout that has just been finished, on top of the loading, tab and save logic of
 * SplitTimesHost. loadWorkout fetches the workout from the fragment's params holder and sets
 * dataChanged from whether the workout is already saved. A local broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, updates the same flag when a status change arrives for
 * this workout. onSaveInstanceState writes the workout under the "WORKOUT" key, which
 * SplitTimesHost.onActivityCreated reads back after the fragment is recreated.
 */
package app.history.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.analytics.ScreenName;
import app.data.tasks.WorkoutStatus;
import app.strings.StringIds;

import com.drabedex.android.app.data.LiveDataHolder;
import com.drabedex.sportstracker.data.workout.WorkoutDb;

@ScreenName(name = "Workout Completed")
public class BaseDetailsFragment extends SplitTimesHost<LiveDataHolder<WorkoutDb>> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("change-workout-status");
        // The receiver is registered with the local broadcast manager here and must be
        // unregistered in onDestroy, or it would keep a reference to a destroyed fragment.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(completedReceiver, filter);

        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                getContext());
        // The interstitial is shown only while this preference is false. exitActivity preloads
        // the next under the same condition.
        if (!defaultSharedPreferences.getBoolean("wlwdata_di", false)) {
            getNavigationListener().isActive();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onRelease runs on every destroy, whether or not isActive was called in onCreate.
        getNavigationListener().onRelease();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(completedReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The state is saved only once a workout is loaded. The "WORKOUT" key must match the key
        // SplitTimesHost.onActivityCreated looks for when it restores the workout.
        if (workout != null) {
            outState.putParcelable("WORKOUT",
                                   liveData.getHolder("workout-completed-state", workout));
        }
    }

    @Override
    public void exitActivity() {
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                getContext());
        // This checks the same preference as onCreate, so stop is called only under the condition
        // in which isActive was called.
        if (!defaultSharedPreferences.getBoolean("wlwdata_di", false)) {
            getNavigationListener().stop();
        }

        // super.exitActivity sends the completed flag as the screen's result.
        super.exitActivity();
    }

    @Override
    public String getExitMessage() {
        return getContextHelper().getString(StringIds.bt_qtrwidx_widcop_luae_gnwktgh);
    }

    @Override
    public void loadWorkout() {
        LiveDataHolder<WorkoutDb> workoutFinder = getParams();

        LiveDataHolder.DeliveryFilter<WorkoutDb> deliveryFilter = new LiveDataHolder.DeliveryFilter<WorkoutDb>() {
            @Override
            public boolean shouldDeliver(LiveDataHolder wDb, WorkoutDb value) {
                // A null workout skips the flag and the content view but is still forwarded, and
                // onWorkoutChanged then pops this fragment.
                if (value != null) {
                    // An unsaved workout marks the data as changed, which hides the export item in
                    // SplitTimesHost.onCreateOptionsMenu until a save succeeds.
                    if (!WorkoutStatus.getStatus(value).isSaved()) {
                        dataChanged = true;
                    } else {
                        dataChanged = false;
                    }
                    views.progress.setContentVisible(true);
                }
                onWorkoutChanged(value);
                return false;
            }
        };
        workoutFinder.getAsync(liveData, deliveryFilter);
    }

    public final BroadcastReceiver completedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the fragment is not active are ignored.
            if (!isActive()) {
                return;
            }
            WorkoutDb val = workout;
            if (val != null && WorkoutStatus.isStatusIntent(intent)) {
                // A missing extra leaves dateId at 0, so the broadcast then matches only a workout
                // whose date is 0.
                long dateId = 0;
                if (intent != null && intent.hasExtra("workout_date")) {
                    dateId = intent.getLongExtra("workout_date", 0);
                }
                // The workout date is what links a broadcast to the workout on screen.
                if (val.getDate() == dateId) {
                    // refreshOptionsMenu runs in both branches so the export item appears or
                    // disappears with the new saved state.
                    if (WorkoutStatus.getStatusExtra(intent).isSaved()) {
                        dataChanged = false;
                        refreshOptionsMenu();
                    } else {
                        dataChanged = true;
                        refreshOptionsMenu();
                    }
                }
            }
        }
    };
}
