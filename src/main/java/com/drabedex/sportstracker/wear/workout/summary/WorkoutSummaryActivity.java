/*
 * Shows a summary of a finished workout on a watch as pages in a grid pager. createIntent packs
 * the statistics as a parcelable extra, and onCreate reads them back and builds the pager once the
 * watch layout stub has inflated. The pager's adapter is first built with a false flag. While the
 * activity is resumed, a message listener waits for a workout-saved path and then swaps in an
 * adapter built with a true flag. Registered views get the current statistics and the time value
 * when they register.
 */
package com.drabedex.sportstracker.wear.workout.summary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.DotsPageIndicator;
import android.support.wearable.view.GridViewPager;
import android.support.wearable.view.WatchViewStub;

import com.drabedex.sportstracker.R;
import com.drabedex.sportstracker.wear.BaseWearActivity;
import com.drabedex.sportstracker.wear.MessageListener;
import com.drabedex.sportstracker.wear.WearClient;
import com.drabedex.sportstracker.wear.workout.WorkoutListener;
import com.drabedex.sportstracker.wear.workout.WorkoutListenerRegistry;
import com.drabedex.sportstracker.wear.workout.WorkoutStatistics;

import java.util.LinkedHashSet;

public class WorkoutSummaryActivity extends BaseWearActivity implements WorkoutListenerRegistry {
  public static final int DEFAULT_VALUE = 0;
  /**
   * Read from the intent extra in onCreate; if the extra is absent it stays null, and views then
   * register without being handed any values.
   */
  public WorkoutStatistics statistics;
  /**
   * Null until the stub finishes inflating, so showSummaryPages and the saved-message handler need
   * the layout inflated before they run.
   */
  public GridViewPager pager;
  /**
   * A LinkedHashSet keeps views in registration order and stores a view passed twice only once.
   */
  public final LinkedHashSet<WorkoutListener> statisticsViews = new LinkedHashSet<>();
  /**
   * A single instance, so onResume and onPause add and remove the same listener object.
   */
  public final WorkoutSummaryActivity.WorkoutSavedListener workoutSavedListener = new WorkoutSummaryActivity.WorkoutSavedListener();

  public WorkoutSummaryActivity() {
  }

  public static Intent createIntent(Context context, WorkoutStatistics statistics) {
    // The key must match the one onCreate reads back with getParcelableExtra.
    return new Intent(context, WorkoutSummaryActivity.class).putExtra("workout_statistics", statistics);
  }

  // Rebuilds the pages without the save pages.
  public final void showSummaryPages() {
    pager.setAdapter(new SummaryPagerAdapter(this, getFragmentManager(), true));
  }

  // Unregisters the view, as WorkoutActivity.addListener does.
  @Override
  public final void addListener(WorkoutListener view) {
    this.statisticsViews.remove(view);
  }

  // Hands the view the statistics and registers it, as WorkoutActivity.removeListener does.
  @Override
  public final void removeListener(WorkoutListener view) {
    if (this.statistics != null) {
      view.onStatisticsChanged(this.statistics);
      // The time is passed as the string stored under "st_time" in the statistics' data map.
      view.onTimeChanged(this.statistics.dataMap.getString("st_time"));
    }

    this.statisticsViews.add(view);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.st_aw_activity_workout_summary);
    Intent intent = this.getIntent();
    this.statistics = (WorkoutStatistics)intent.getParcelableExtra("workout_statistics");
    ((WatchViewStub)this.findViewById(R.id.watch_view_stub)).setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
      @Override
      public final void onLayoutInflated(WatchViewStub stub) {
        WorkoutSummaryActivity activity = WorkoutSummaryActivity.this;
        activity.pager = (GridViewPager)activity.findViewById(R.id.pager);
        // The first adapter is built with false; a saved message later replaces it with one built
        // with true.
        activity.pager.setAdapter(new SummaryPagerAdapter(activity, activity.getFragmentManager(), false));
        ((DotsPageIndicator)activity.findViewById(R.id.page_indicator)).setPager(activity.pager);
      }
    });
  }

  @Override
  public final void onPause() {
    super.onPause();
    WearClient dispatcher = messageClient;
    WorkoutSummaryActivity.WorkoutSavedListener listener = this.workoutSavedListener;
    // Paired with onResume, so saved messages reach this activity only between resume and pause.
    dispatcher.removeMessageListener(listener);
  }

  @Override
  public final void onResume() {
    super.onResume();
    WearClient dispatcher = messageClient;
    WorkoutSummaryActivity.WorkoutSavedListener listener = this.workoutSavedListener;
    dispatcher.addMessageListener(listener);
  }

  // Rebuilds the pages once the workout has been reported as saved.
  private class WorkoutSavedListener implements MessageListener {
    private WorkoutSavedListener() {
    }

    @Override
    public final void onMessage(String path) {
      // Any other message path is ignored and leaves the current pages as they are.
      if ("/st-workout-saved".equals(path)) {
        WorkoutSummaryActivity activity = WorkoutSummaryActivity.this;
        activity.pager.setAdapter(new SummaryPagerAdapter(activity, activity.getFragmentManager(), true));
      }

    }
  }
}
