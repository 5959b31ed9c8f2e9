/*
 * Applies the date range picked in the period spinner to the history list, reloading it and saving
 * the params through historyParamsCache.
 */
package app.history.export;

import android.view.View;
import android.widget.AdapterView;

import app.settings.CacheSettings;
import app.statistic.ui.SpinnerItem;

import com.drabedex.sportstracker.fragments.history.list.WorkoutHistoryListFragment;

public class FilterSelectionListener implements AdapterView.OnItemSelectedListener {
  public final WorkoutHistoryListFragment fragment;

  public FilterSelectionListener(WorkoutHistoryListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
    SpinnerItem selection = fragment.spinnerAdapter.getItem(position);
    // Picking the range already stored in the params does nothing, so a repeated selection
    // triggers no reload and no save.
    if (fragment.historyParams.getDateRange() != selection.value) {
      fragment.historyParams.setDateRange(selection.value);
      fragment.loadHistory(fragment.historyParams);
      CacheSettings.historyParamsCache.save(fragment.getContext(), fragment.historyParams);
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> adapterView) {

  }
}
