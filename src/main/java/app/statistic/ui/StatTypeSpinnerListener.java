/*
 * Handles the category spinner: the chosen SpinnerItem's Period becomes the date range in the
 * fragment's params, followed by a reload and a cache write of the params.
 */
package app.statistic.ui;

import android.view.View;
import android.widget.AdapterView;

import app.settings.CacheSettings;

public class StatTypeSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final StatisticFragment statsFragment;

    public StatTypeSpinnerListener(StatisticFragment statsFragment) {
        this.statsFragment = statsFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        SpinnerItem item = statsFragment.categoryAdapter.getItem(i);
        // The reference comparison skips the reload when the range already in effect is reported
        // again.
        if (statsFragment.params.getDateRange() != item.value) {
            statsFragment.params.setDateRange(item.value);
            statsFragment.populateReload();
            CacheSettings.statisticCache.save(statsFragment.getContext(), statsFragment.params);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
