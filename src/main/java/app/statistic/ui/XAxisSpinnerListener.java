/*
 * Handles the first value spinner. The chosen ValueTypeItem's GoalType becomes the chart's
 * xAxisType, which in StatisticsChart fills the first, left-axis series rather than the date axis.
 */
package app.statistic.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import app.settings.CacheSettings;
import app.workout.goal.GoalType;

public class XAxisSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final StatisticFragment statsFragment;
    public final ArrayAdapter adapter;

    public XAxisSpinnerListener(StatisticFragment statsFragment, ArrayAdapter adapter) {
        this.statsFragment = statsFragment;
        this.adapter = adapter;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        statsFragment.views.xAxisSpinner.requestLayout();
        StatisticFragment.ValueTypeItem item = (StatisticFragment.ValueTypeItem) adapter.getItem(i);
        GoalType valueType = item.unit;
        // The chart is redrawn only when the type actually changes.
        if (statsFragment.statisticSettings.xAxisType != valueType) {
            statsFragment.statisticSettings.xAxisType = valueType;
            statsFragment.statisticSettings.updateChart();
        }
        // The choice is cached on every selection, even when unchanged.
        CacheSettings.sdCache.save(statsFragment.getContext(), item.unit);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
