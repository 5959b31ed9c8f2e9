/*
 * Receives the loaded list of statistic items, keeps it in the fragment's pendingItems and passes
 * it on to populateItems.
 */
package app.statistic.ui;

import android.content.Context;

import java.util.List;

import app.common.task.EmptyTask;
import app.lifecycle.TaskTracker;
import app.tracker.util.PurchaseCallback;

public class StatisticListLoaderCallback extends PurchaseCallback {
    public final StatisticFragment statsFragment;

    public StatisticListLoaderCallback(StatisticFragment statsFragment, Context context, TaskTracker tracker) {
        super(context, tracker);
        this.statsFragment = statsFragment;
    }

    @Override
    public void onResult2(Object input, Object result) {
        EmptyTask task = (EmptyTask) input;
        List items = (List) result;
        // Stored first, so pendingItems already holds this list while populateItems runs.
        statsFragment.pendingItems = items;
        statsFragment.populateItems(items);
    }
}
