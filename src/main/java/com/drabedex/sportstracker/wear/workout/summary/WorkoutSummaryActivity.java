package com.drabedex.sportstracker.wear.workout.summary;

import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.DotsPageIndicator;
import android.support.wearable.view.GridViewPager;
import android.support.wearable.view.WatchViewStub;

import com.drabedex.sportstracker.wear.workout.WorkoutStatistics;

import java.util.LinkedHashSet;

import wear.BaseActivity;
import wear.MessageListener;
import wear.MessageDispatcher;

import statistics.StatisticsView;
import statistics.StatisticsProvider;

import adapter.SummaryPagerAdapter;

import res.Ids;
import res.Layouts;

public class WorkoutSummaryActivity extends BaseActivity implements StatisticsProvider {
  public static final int DEFAULT_VALUE = 0;
  public WorkoutStatistics statistics;
  public GridViewPager pager;
  public final LinkedHashSet<StatisticsView> statisticsViews = new LinkedHashSet<>();
  public final WorkoutSummaryActivity.WorkoutSavedListener workoutSavedListener = new WorkoutSummaryActivity.WorkoutSavedListener();

  public WorkoutSummaryActivity() {
  }

  @Override
  public final void unregisterListener(StatisticsView view) {
    this.statisticsViews.remove(view);
  }

  @Override
  public final void registerListener(StatisticsView view) {
    // Views that register before statistics exist get nothing here, and nothing in this class
    // hands them statistics later. Statistics is null when the intent has no "workout_statistics"
    // extra.
    if (this.statistics != null) {
      view.setStatistics(this.statistics);
      view.setTime(this.statistics.data.getString("st_time"));
    }

    // The set ignores a view registered twice and keeps the order of registration.
    this.statisticsViews.add(view);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(Layouts.st_aw_activity_workout_summary);
    Intent intent = this.getIntent();
    this.statistics = (WorkoutStatistics)intent.getParcelableExtra("workout_statistics");
    ((WatchViewStub)this.findViewById(Ids.watch_view_stub)).setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
      @Override
      public final void onLayoutInflated(WatchViewStub stub) {
        WorkoutSummaryActivity activity = WorkoutSummaryActivity.this;
        // The pager stays null until the stub has inflated its layout.
        activity.pager = (GridViewPager)activity.findViewById(Ids.pager);
        // The pages start with the flag false. WorkoutSavedListener replaces this adapter with one
        // built with true.
        activity.pager.setAdapter(new SummaryPagerAdapter(activity.getFragmentManager(), false));
        ((DotsPageIndicator)activity.findViewById(Ids.page_indicator)).setPager(activity.pager);
      }
    });
  }

  @Override
  public final void onPause() {
    super.onPause();
    MessageDispatcher dispatcher = messageDispatcher;
    WorkoutSummaryActivity.WorkoutSavedListener listener = this.workoutSavedListener;
    dispatcher.listeners.remove(listener);
  }

  @Override
  public final void onResume() {
    super.onResume();
    MessageDispatcher dispatcher = messageDispatcher;
    WorkoutSummaryActivity.WorkoutSavedListener listener = this.workoutSavedListener;
    // This pairs with the removal in onPause, so the saved message is handled only while the
    // activity is resumed. A message that arrives while paused is not seen.
    dispatcher.listeners.add(listener);
  }

  // Rebuilds the pages once the workout has been reported as saved.
  private class WorkoutSavedListener extends MessageListener {
    private WorkoutSavedListener() {
    }

    @Override
    public final void onMessageReceived(String path) {
      if ("/st-workout-saved".equals(path)) {
        WorkoutSummaryActivity activity = WorkoutSummaryActivity.this;
        activity.pager.setAdapter(new SummaryPagerAdapter(activity.getFragmentManager(), true));
      }

    }
  }
}
