/*
 * Hosts the watch workout screen: a grid pager of metric, button and map fragments, plus a
 * countdown overlay. Workout data arrives on several data paths and through a full-state request.
 * Each handler updates the cached status and statistics and then passes the change to every
 * registered WorkoutListener. Listeners join through removeListener, which replays the cached
 * values first, and leave through addListener. Data-path listeners are attached in onResume and
 * detached in onPause, and each resume also requests a fresh full snapshot.
 */
package com.drabedex.sportstracker.wear.workout;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.DotsPageIndicator;
import android.support.wearable.view.GridViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabedex.sportstracker.R;
import com.drabedex.sportstracker.error.Errors;
import com.drabedex.sportstracker.wear.BaseWearActivity;
import com.drabedex.sportstracker.wear.DataPathListener;
import com.drabedex.sportstracker.wear.MessageActivity;
import com.drabedex.sportstracker.wear.MessageClientHolder;
import com.drabedex.sportstracker.wear.a.DataListener;
import com.drabedex.sportstracker.wear.a.WearConnection;
import com.drabedex.sportstracker.wear.workout.summary.WorkoutSummaryActivity;
import com.drabedex.timer.state.TimerState;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;

import java.util.LinkedHashSet;

public class WorkoutActivity extends BaseWearActivity implements MessageClientHolder,
    WorkoutListenerRegistry {
    // Unregisters the listener.
    @Override
    public final void addListener(WorkoutListener listener) {
        // Removing a listener that is not registered does nothing.
        listeners.remove(listener);
    }

    // Sends the current state to the listener and registers it.
    @Override
    public final void removeListener(WorkoutListener listener) {
        // Statistics and time are replayed only after a snapshot has arrived. status starts as
        // STOP and is only ever set to TimerState constants, so a new listener always receives at
        // least a state.
        if (statistics != null) {
            listener.onStatisticsChanged(statistics);
            listener.onTimeChanged(statistics.getTime());
        }
        if (status != null)
            listener.onStateChanged(status);

        // The LinkedHashSet ignores a duplicate registration and notifies listeners in the order
        // they first joined.
        listeners.add(listener);
    }


    private static final int REQUEST_CODE_ERROR         = 1005;
    private LinkedHashSet<WorkoutListener> listeners = new LinkedHashSet<>();

    /**
     * Latest full statistics; null until the state request or a statistics event delivers one.
     */
    private WorkoutStatistics statistics;
    /**
     * Last known timer state, decoded from the sender's integer as a TimerState ordinal.
     */
    private TimerState status = TimerState.STOP;
    ViewHolder views;
    /**
     * Request for the full state on /st-workout-state. It is created in onCreate, sent on every
     * resume, and sent again whenever the status becomes stopped.
     */
    private WearConnection stateSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_aw_activity_workout);

        views = new ViewHolder(this);
        views.pager = (GridViewPager) findViewById(R.id.pager);

        final WorkoutPagerAdapter adapter = new WorkoutPagerAdapter(this, getFragmentManager());
        views.pager.setAdapter(adapter);
        views.pageIndicator.setPager(views.pager);
        views.pager.setOnPageChangeListener(new GridViewPager.OnPageChangeListener()
        {
            // Fragment of the last selected page, kept so it can be told it lost selection when
            // another page is chosen.
            private Fragment mSelectedFragment;
            @Override
            public void onPageScrolled(int i, int i2, float v, float v2, int i3, int i4)
            {}

            @Override
            public void onPageSelected(int row, int col)
            {
                if(mSelectedFragment != null && mSelectedFragment instanceof Selectable)
                    ((Selectable)mSelectedFragment).setSelected(false);

                // For example, moving from (0,0) to (0,1) deselects row 0's indicators fragment
                // and selects its buttons fragment, each only if it is Selectable.
                mSelectedFragment = adapter.getFragment(row, col);
                if(mSelectedFragment != null && mSelectedFragment instanceof Selectable)
                    ((Selectable)mSelectedFragment).setSelected(true);
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {}
        });

        stateSubscription = messageClient.createRequest("/st-workout-state");
        stateSubscription.addListener(new DataListener() {
            @Override
            public void onDataReceived(DataMap data)
            {
                // A snapshot replaces both cached values, so listeners that register later get
                // this state replayed.
                statistics = new WorkoutStatistics(data);
                // The integer is a TimerState ordinal; a value outside the enum's range throws
                // ArrayIndexOutOfBoundsException.
                status = TimerState.values()[data.getInt("st_workout_status")];
                new StringBuilder("Status = ").append(status.name());
                // Each listener hears the state first, then the time, then the statistics.
                for (WorkoutListener listener : listeners)
                {
                    listener.onStateChanged(status);
                    listener.onTimeChanged(statistics.getTime());
                    listener.onStatisticsChanged(statistics);
                }

                // The overlay is visible only while the timer counts down, and tapping it sends
                // the start command.
                if (status.isCountdown())
                {
                  views.countdownLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                  views.countdownLayout.setVisibility(View.GONE);
                }
            }
        });

        views.countdownLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Sends the start command with no payload, the same message the start button in
                // WorkoutButtonsFragment sends.
                messageClient.sendMessage("/st-start-workout", null);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // These five registrations must match the five removals in onPause, or a listener stays
        // attached while the activity is paused.
        messageClient.addDataListener(statisticsListener);
        messageClient.addDataListener(timeListener);
        messageClient.addDataListener(statusListener);
        messageClient.addDataListener(summaryListener);
        messageClient.addDataListener(errorListener);

        // The full state is pulled after the listeners are registered, so values missed while
        // paused still reach the listeners.
        stateSubscription.request();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        messageClient.removeDataListener(statisticsListener);
        messageClient.removeDataListener(timeListener);
        messageClient.removeDataListener(statusListener);
        messageClient.removeDataListener(summaryListener);
        messageClient.removeDataListener(errorListener);
    }

    /**
     * Handles a status change alone: the cached statistics stay as they were, and listeners get
     * only onStateChanged.
     */
    private DataPathListener statusListener = new DataPathListener("/st-workout-status") {
        @Override
        public void onDataEvent(DataEvent dataEvent)
        {
            DataMap data = DataMapItem.fromDataItem(dataEvent.getDataItem()).getDataMap();
            int status = data.getInt("st_workout_status");
            WorkoutActivity.this.status = TimerState.values()[status];
            new StringBuilder("Status = ").append(WorkoutActivity.this.status.name());
            for (WorkoutListener listener : listeners)
                listener.onStateChanged(WorkoutActivity.this.status);

            if(WorkoutActivity.this.status.isCountdown())
            {
              views.countdownLayout.setVisibility(View.VISIBLE);
            }
            else
            {
              views.countdownLayout.setVisibility(View.GONE);
            }

            // Entering a stopped state requests the full snapshot again, so the cached statistics
            // and the listeners catch up with the final values.
            if(WorkoutActivity.this.status.isStopped())
            {
              stateSubscription.request();
            }
        }
    };
    private DataPathListener timeListener = new DataPathListener("/st-workout-time") {
        @Override
        public void onDataEvent(DataEvent dataEvent)
        {
            DataMap data = DataMapItem.fromDataItem(dataEvent.getDataItem()).getDataMap();
            // The key read depends on the status cached before this event. During a countdown,
            // st_time_countdown goes only to the overlay text and no listener hears it; otherwise
            // st_time goes to every listener.
            if(WorkoutActivity.this.status.isCountdown())
            {
              String countdownTime = data.getString("st_time_countdown");
              views.countdownText.setText(countdownTime);
            }
            else
            {
              String time = data.getString("st_time");
              for (WorkoutListener listener : listeners)
                  listener.onTimeChanged(time);
            }
        }
    };
    private DataPathListener statisticsListener = new DataPathListener("/st-workout-statistics") {
        @Override
        public void onDataEvent(DataEvent dataEvent)
        {
            DataMap data = DataMapItem.fromDataItem(dataEvent.getDataItem()).getDataMap();
            // Replacing the cached field means a listener that registers later receives these
            // statistics in its replay.
            statistics = new WorkoutStatistics(data);
            for (WorkoutListener listener : listeners)
                listener.onStatisticsChanged(statistics);
        }
    };
    private DataPathListener summaryListener = new DataPathListener("/st-workout-summary") {
        @Override
        public void onDataEvent(DataEvent dataEvent)
        {
            DataMap data = DataMapItem.fromDataItem(dataEvent.getDataItem()).getDataMap();
            // A local variable, so the cached statistics field stays unchanged by the summary.
            WorkoutStatistics statistics = new WorkoutStatistics(data);
            Intent intent = WorkoutSummaryActivity.createIntent(WorkoutActivity.this, statistics);
            startActivity(intent);
        }
    };
    private DataPathListener errorListener = new DataPathListener("/st-workout-error") {
        @Override
        public void onDataEvent(DataEvent dataEvent)
        {
            DataMap data = DataMapItem.fromDataItem(dataEvent.getDataItem()).getDataMap();
            int errorType = data.getInt("st_workout_error_type");
            // ErrorType is decoded by ordinal, like the status. GPS_PROVIDER_DISABLED gets the
            // GPS-off text, and every other type gets the generic workout error.
            Errors.ErrorType type = Errors.ErrorType.values()[errorType];
            String error = (type == Errors.ErrorType.GPS_PROVIDER_DISABLED) ?
                getString(R.string.error_gps_off) : getString(R.string.error_workout);

            Intent intent = MessageActivity.createIntent(WorkoutActivity.this, error, false);
            // The error screen is started for a result tagged with REQUEST_CODE_ERROR.
            startActivityForResult(intent, REQUEST_CODE_ERROR);
        }
    };


    /**
     * Looks up the activity's views, so it must be built after setContentView; before that,
     * findViewById returns null.
     */
    final class ViewHolder {
        private DotsPageIndicator pageIndicator;
        GridViewPager pager;
        LinearLayout countdownLayout;
        TextView countdownText;

        ViewHolder(Activity activity) {
            pager = (GridViewPager) activity.findViewById(R.id.pager);
            pageIndicator = (DotsPageIndicator) activity.findViewById(R.id.page_indicator);
            countdownLayout = (LinearLayout)activity.findViewById(R.id.countdown);
            countdownText = (TextView)activity.findViewById(R.id.txtCountdownIndicator);
        }
    }
}
