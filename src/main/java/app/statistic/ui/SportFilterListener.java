/*
 * Applies the sport filter: both the all-selected flag and the chosen activity types go into the
 * fragment's params, then the statistics reload and the params are cached. Unlike the spinner
 * listeners, it runs on every selection change without comparing to the previous filter.
 */
package app.statistic.ui;

import com.drabedex.ui.MultiSpinner;

import java.util.List;

import app.settings.CacheSettings;
import app.workout.data.ActivityType;

public class SportFilterListener implements MultiSpinner.SelectionListener<ActivityType> {

    public final StatisticFragment statsFragment;

    public SportFilterListener(StatisticFragment statsFragment) {
        this.statsFragment = statsFragment;
    }

    @Override
    public void onSelectionChanged(List<ActivityType> selectedItems) {
        statsFragment.params.setAllActivityTypes(statsFragment.views.activityTypeSpinner.isAllSelected());
        statsFragment.params.setActivityTypes(selectedItems);
        statsFragment.populateReload();
        CacheSettings.statisticCache.save(statsFragment.getContext(), statsFragment.params);
    }
}
