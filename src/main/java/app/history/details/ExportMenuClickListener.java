/*
 * Handles the menu item for workout logs: a click starts the workout export through
 * SplitTimesHost.exportWorkout and returns true to mark the click as handled.
 */
package app.history.details;

import android.view.MenuItem;

public class ExportMenuClickListener implements MenuItem.OnMenuItemClickListener {
    public final SplitTimesHost fragment;

    public ExportMenuClickListener(SplitTimesHost fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        SplitTimesHost.exportWorkout(fragment);
        return true;
    }
}
