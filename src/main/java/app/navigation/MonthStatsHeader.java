/*
 * Fills the subtitle of a navigation drawer's header with the current month's workout count and
 * total distance. The constructor binds the first header view and sets its fixed title. refresh
 * stops any earlier loader, gets a stats task from the fragment's workout-history cache and starts
 * it for Period.MONTH. The task's result listener stamps lastUpdate and passes the stats to
 * showStats. refreshTask wraps refresh so it can be posted, and it skips the work once the
 * fragment's host is gone.
 */
package app.navigation;

import app.util.AppUtils;

import android.view.View;
import android.widget.TextView;

import app.common.task.TaskListener;
import app.data.tasks.WorkoutHistoryFactory;
import app.navigation.fragment.FragmentContext;
import app.strings.PluralIds;
import app.strings.StringIds;
import app.strings.IdRes;
import app.sync.task.Cancellable;
import app.sync.task.TaskContext;
import app.workout.period.Period;

import com.drabedex.sportstracker.data.history.WorkoutsHistoryStatsDb;
import com.google.android.material.navigation.NavigationView;

public class MonthStatsHeader {

  public FragmentContext                                    fragment;
  /**
   * Wall-clock time in ms of the last delivered result; at 0 the first refresh always passes the
   * 10-second throttle.
   */
  public long                                               lastUpdate;
  public HeaderViews                                        header;
  public Cancellable<Period, WorkoutsHistoryStatsDb>        statsLoader;
  public Runnable                                           refreshTask = new Runnable() {
    @Override
    public void run() {
      if (fragment.isAttached()) {
        refresh();
      }
    }
  };


  public MonthStatsHeader(NavigationView view, FragmentContext fragment) {
    this.fragment = fragment;
    // Index 0 is the first header view; if the NavigationView has none, header stays null and
    // refresh checks for that before loading.
    View headerView = view.getHeaderView(0);
    if (headerView != null) {
      header = new HeaderViews(headerView);
      header.title.setText(fragment.getString(StringIds.bt_hfvuajxahnMvnd_ayfdql_eumiyzth_eugex));
    }
  }


  public void refresh() {
    // Throttle: a load starts only if more than 10 * 1000 ms have passed since the last result, so
    // lastUpdate 100000 and now 105000 gives 5000 and the call is skipped. lastUpdate moves only
    // when a result arrives, so calls made while a load is pending each start a new one.
    if (fragment != null && header != null
        && System.currentTimeMillis() - lastUpdate > 10 * 1000) {

      // Stops the previous loader before the field is overwritten, so only the newest task is
      // tracked.
      AppUtils.cancelTask(statsLoader);
      statsLoader = ((WorkoutHistoryFactory) fragment.dataCache.getWorkoutHistory())
          .getOrCreateTask(WorkoutHistoryFactory.WorkoutStatsQueryAction.class);
      ((TaskContext.CancellableTask) statsLoader).attachListener(new TaskListener.ResultListener() {
        @Override
        public void onResult(Object param, Object result) {
          Period period = (Period) param;
          WorkoutsHistoryStatsDb stats = (WorkoutsHistoryStatsDb) result;
          // The 10-second window is counted from when the result arrives, not from when it was
          // requested.
          lastUpdate = System.currentTimeMillis();
          showStats(stats);
        }
      });
      ((TaskContext.CancellableTask) statsLoader).start(Period.MONTH);
    }
  }

  public final void showStats(WorkoutsHistoryStatsDb value) {
    // For example, 3 workouts give "3 " plus the plural text chosen for 3, then ", " and the
    // formatted distance; zero workouts show a fixed string instead.
    if (value.getWorkoutCount() > 0) {
      String distance = fragment.getLegacyStore().formatDistance(value.getTotalDistanceMeters());
      int len = value.getWorkoutCount();
      String activity = len + " " + fragment.delegate.getStringResolver()
                                                     .getQuantityString(PluralIds.st_navigationMenu_header_activity_plural,
                                                                        value.getWorkoutCount(),
                                                                        fragment.host);
      header.subtitle.setText(activity + ", " + distance);
    }
    else {
      header.subtitle.setText(fragment.getString(StringIds.bt_hfvuajxahnMvnd_ayfdql_rg_afkieimcjs));
    }
  }

  public static class HeaderViews {
    public TextView title;
    public TextView subtitle;

    /**
     * Finds the title and subtitle TextViews by id; either one is null if the header layout lacks
     * that id.
     */
    public HeaderViews(View headerView) {
      title = (TextView) headerView.findViewById(IdRes.mrtqjr_bnevxr_cakee);
      subtitle = (TextView) headerView.findViewById(IdRes.mrtqjr_bnevxr_mauuxm);
    }
  }
}
