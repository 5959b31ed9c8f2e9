/*
 * Handles the include-empty toggle of the statistics screen. When the new state differs from the
 * chart's flag, it updates that flag, redraws the chart so empty periods appear or vanish, and
 * caches the new state.
 */
package app.statistic.ui;

import android.widget.CompoundButton;

import app.settings.CacheSettings;

public class IncludeEmptyListener implements CompoundButton.OnCheckedChangeListener {

    public final StatisticFragment statsFragment;

    public IncludeEmptyListener(StatisticFragment statsFragment) {
        this.statsFragment = statsFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (statsFragment.statisticSettings.isIncludeEmpty() != b) {
            if (statsFragment.statisticSettings.isIncludeEmpty() != b) {
                statsFragment.statisticSettings.includeEmpty = b;
                statsFragment.statisticSettings.updateChart();
            }
            CacheSettings.sfCache.save(statsFragment.getContext(), b);
        }
    }
}
