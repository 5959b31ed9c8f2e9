/*
 * Receives the loaded statistics and shows them. The fragment is told first, then either the chart
 * or the Views root is made visible, and non-empty data is handed to the chart and drawn.
 */
package app.statistic.ui;

import android.content.Context;
import android.view.View;

import com.drabedex.sportstracker.data.statistic.StatisticDb;
import com.drabedex.sportstracker.data.statistic.StatisticParams;

import app.lifecycle.TaskTracker;
import app.tracker.util.PurchaseCallback;

public class StatisticDbLoaderCallback extends PurchaseCallback {
    public final StatisticFragment statsFragment;

    public StatisticDbLoaderCallback(StatisticFragment statsFragment, Context context,
                                     TaskTracker tracker) {
        super(context, tracker);
        this.statsFragment = statsFragment;
    }

    @Override
    public void onResult2(Object input, Object result) {
        StatisticParams params = (StatisticParams) input;
        StatisticDb statisticDb = (StatisticDb) result;
        // Results for a fragment that is no longer active are dropped without touching any view.
        if (statsFragment.isActive()) {
            StatisticFragment.onStatisticLoaded(statsFragment, statisticDb);
            // Afterwards exactly one of the chart and the root of Views is visible; empty data
            // hides the chart.
            if (statisticDb.isEmpty()) {
                statsFragment.views.chartView.setVisibility(View.GONE);
                StatisticFragment.Views.getRoot(statsFragment.views).setVisibility(View.VISIBLE);
            } else {
                statsFragment.views.chartView.setVisibility(View.VISIBLE);
                StatisticFragment.Views.getRoot(statsFragment.views).setVisibility(View.GONE);
                // The data must be stored before updateChart, which returns at once while its
                // statisticDb is null.
                statsFragment.statisticSettings.statisticDb = statisticDb;
                statsFragment.statisticSettings.updateChart();
            }
        }
    }
}
