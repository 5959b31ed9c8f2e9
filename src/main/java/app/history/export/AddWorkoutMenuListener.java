package app.history.export;

import com.drabedex.android.app.BaseFragmentChanger;
import com.drabedex.sportstracker.fragments.history.list.WorkoutHistoryListFragment;
import com.drabedex.ui.FloatingActionMenuView;

/**
 * Opens the screen behind fragment.filterResult with no argument.
 */
public class AddWorkoutMenuListener implements FloatingActionMenuView.ItemClickListener {
  public final WorkoutHistoryListFragment fragment;

  public AddWorkoutMenuListener(WorkoutHistoryListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(FloatingActionMenuView.MenuItemView item) {
    fragment.filterResult.show(null);
  }
}
