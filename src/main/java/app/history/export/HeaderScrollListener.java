/*
 * Tracks whether the history list sits at its top. It refreshes the action menu's main button on
 * reaching the top and closes the menu on leaving it. atTop changes only on a crossing, so each
 * action fires once.
 */
package app.history.export;

import android.view.View;
import android.widget.AbsListView;

import com.drabedex.sportstracker.fragments.history.list.WorkoutHistoryListFragment;

public class HeaderScrollListener implements AbsListView.OnScrollListener {
  public final WorkoutHistoryListFragment.ListViews header;
  public boolean atTop;

  public HeaderScrollListener(WorkoutHistoryListFragment fragment, WorkoutHistoryListFragment.ListViews header) {
    this.header = header;
    this.atTop = true;
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {

  }

  @Override
  public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    if(totalItemCount > 0) {
      View topChild = header.workoutList.getChildAt(0);
      if(topChild != null) {
        // Toggle the action menu when the list leaves or reaches its top
        int currentPos = topChild.getTop();
        // Uses an 8-pixel margin: a first child top at -5 on row 0 counts as the top, while -10 or
        // any later first row counts as away. Exactly -8 matches neither branch and keeps the
        // current state.
        if(!atTop && currentPos > -8 && firstVisibleItem == 0) {
          atTop = true;
          header.actionMenu.updateMainButton();
        } else if(atTop && (currentPos < -8 || firstVisibleItem > 0)) {
          atTop = false;
          header.actionMenu.close();
        }
      }
    }
  }
}
