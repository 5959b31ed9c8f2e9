/*
 * Handles the period spinner. When the chosen PeriodItem's period differs from the view type in
 * the fragment's params, it stores the new period, reloads the statistics and caches the updated
 * params.
 */
package app.statistic.ui;

import android.view.View;
import android.widget.AdapterView;

import app.settings.CacheSettings;

public class PeriodSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final StatisticFragment statsFragment;

    public PeriodSpinnerListener(StatisticFragment statsFragment) {
        this.statsFragment = statsFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        StatisticFragment.PeriodItem item = statsFragment.periodAdapter.getItem(i);
        // Reselecting the current period does nothing.
        if (statsFragment.params.getViewType() != item.period) {
            statsFragment.params.setViewType(item.period);
            statsFragment.populateReload();
            CacheSettings.statisticCache.save(statsFragment.getContext(), statsFragment.params);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
