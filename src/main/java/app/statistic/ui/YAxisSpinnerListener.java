/*
 * Handles the second value spinner. The chosen ValueTypeItem's GoalType becomes the chart's
 * yAxisType, which fills the second series, shown on the right axis unless the first series type
 * is NONE.
 */
package app.statistic.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import app.settings.CacheSettings;
import app.workout.goal.GoalType;

public class YAxisSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final StatisticFragment statsFragment;
    public final ArrayAdapter adapter;

    public YAxisSpinnerListener(StatisticFragment statsFragment, ArrayAdapter adapter) {
        this.statsFragment = statsFragment;
        this.adapter = adapter;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        StatisticFragment.ValueTypeItem item = (StatisticFragment.ValueTypeItem) adapter.getItem(i);
        GoalType valueType = item.unit;
        // Redraws only when the type actually changes.
        if (statsFragment.statisticSettings.yAxisType != valueType) {
            statsFragment.statisticSettings.yAxisType = valueType;
            statsFragment.statisticSettings.updateChart();
        }
        // The choice is cached on every selection, in a separate cache from the first spinner's
        // choice.
        CacheSettings.seCache.save(statsFragment.getContext(), item.unit);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
