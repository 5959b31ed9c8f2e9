/*
 * Floating action menu handler that starts the export flow through
 * WorkoutHistoryListFragment.startExport, whichever item was clicked.
 */
package app.history.export;

import com.drabedex.sportstracker.fragments.history.list.WorkoutHistoryListFragment;
import com.drabedex.ui.FloatingActionMenuView;

public class ImportMenuListener implements FloatingActionMenuView.ItemClickListener {
  public final WorkoutHistoryListFragment fragment;

  public ImportMenuListener(WorkoutHistoryListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(FloatingActionMenuView.MenuItemView item) {
    WorkoutHistoryListFragment.startExport(fragment);
  }
}
