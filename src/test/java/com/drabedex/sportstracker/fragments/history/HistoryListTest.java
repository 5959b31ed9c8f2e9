package com.drabedex.sportstracker.fragments.history;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.db.TrackerDatabase;
import app.data.tasks.WorkoutOps;
import app.strings.IdRes;
import app.workout.data.ActivityType;

import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.fragments.history.list.WorkoutHistoryListFragment;
import com.drabedex.sportstracker.free.FreeMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryListTest {
    static WorkoutDb save(ActivityType type, long time, float meters, long millis) {
        WorkoutDb w = new WorkoutDb();
        w.setActivityType(type);
        w.setStartTime(time);
        w.setEndTime(time + millis);
        w.setDuration(millis);
        w.setDistance(meters);
        WorkoutOps.saveWorkout(w, TrackerDatabase.getInstance());
        return w;
    }

    @org.junit.After
    public void tearDown() {
        HistoryApp.stop();
    }

    static void dump(WorkoutHistoryListFragment f) {
        ListView lv = f.views.workoutList;
        System.out.println("period " + f.historyParams.getDateRange() + " types " + f.historyParams.getActivityTypes() + " all " + f.historyParams.isAllActivityTypes());
        System.out.println("dur " + f.views.durationLabel.getValueView().getText() + " dist " + f.views.distanceLabel.getValueView().getText());
        for (int k = 0; k < lv.getAdapter().getCount(); k++) {
            android.view.ViewGroup row = (android.view.ViewGroup) lv.getAdapter().getView(k, null, lv);
            System.out.println(" row " + k + ": " + texts(row));
        }
    }

    static String texts(View v) {
        if (v instanceof android.widget.TextView) return "[" + ((android.widget.TextView) v).getText() + "]";
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (g.getChildAt(i).getVisibility() == View.VISIBLE) b.append(texts(g.getChildAt(i)));
        }
        return b.toString();
    }

    @Test
    public void listShows() {
        FreeMainActivity a = HistoryApp.start();
        long now = System.currentTimeMillis();
        save(ActivityType.values()[0], now - 3600_000L, 5000f, 1800_000L);
        save(ActivityType.values()[1], now - 7200_000L, 3000f, 1200_000L);
        save(ActivityType.values()[0], now - 40L * 86400_000L, 10000f, 3600_000L);
        WorkoutHistoryListFragment f = (WorkoutHistoryListFragment) HistoryApp.openDrawerItem(a, IdRes.menu_history);
        HistoryApp.idle();
        System.out.println("bound " + a.appServices.isBound() + " pending " + a.appServices.pendingRequests + " results " + a.appServices.pendingResults+" errs "+a.appServices.pendingErrors + " handlers " + a.appServices.handlerMap);
        System.out.println("hist: " + f.workoutsHistory + " params " + f.historyParams.getDateRange());
        ListView lv = f.views.workoutList;
        dump(f);
        // period: ALL
        int all = -1;
        for (int k = 0; k < f.spinnerAdapter.getCount(); k++) if (f.spinnerAdapter.getItem(k).value == app.workout.period.Period.ALL) all = k;
        f.views.spinner.setSelection(all);
        HistoryApp.idle();
        dump(f);
        // sport filter
        com.drabedex.ui.MultiSpinner<ActivityType> ms = f.views.categorySpinner;
        System.out.println("ms text " + ms.getText() + " items " + (ms.items == null ? null : ms.items.size()));
        ms.performClick();
        android.view.Menu m = ms.popupMenu.getMenu();
        m.performIdentifierAction(1000, 0); // all off
        System.out.println("after all-off");
        ms.popupMenu.getMenu().performIdentifierAction(1, 0);
        ms.popupMenu.dismiss();
        HistoryApp.idle();
        System.out.println("ms text " + ms.getText());
        dump(f);
        System.out.println("empty " + f.views.emptyView.getVisibility());
    }
}
