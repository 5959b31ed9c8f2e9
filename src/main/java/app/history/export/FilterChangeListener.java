/*
 * Applies a new activity-type selection from the category spinner to the history list. It records
 * whether every type is selected and which types are, reloads the list with the updated params,
 * then saves those params through historyParamsCache.
 */
package app.history.export;

import com.drabedex.sportstracker.fragments.history.list.WorkoutHistoryListFragment;
import com.drabedex.ui.MultiSpinner;

import app.settings.CacheSettings;
import app.workout.data.ActivityType;

import java.util.List;

public class FilterChangeListener implements MultiSpinner.SelectionListener<ActivityType> {
  public final WorkoutHistoryListFragment fragment;

  public FilterChangeListener(WorkoutHistoryListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onSelectionChanged(List<ActivityType> selection) {
    fragment.historyParams.setAllActivityTypes(fragment.views.categorySpinner.isAllSelected());
    fragment.historyParams.setActivityTypes(selection);
    fragment.loadHistory(fragment.historyParams);
    CacheSettings.historyParamsCache.save(fragment.getContext(), fragment.historyParams);
  }
}
