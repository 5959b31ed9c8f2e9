package com.drabedex.sportstracker.fragments.history;

import static org.junit.Assert.*;

import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.db.TrackerDatabase;
import app.data.tasks.WorkoutOps;
import app.history.details.HistoryDetailsFragment;
import app.strings.IdRes;
import app.workout.data.ActivityType;

import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.data.workout.WorkoutStageDb;
import com.drabedex.sportstracker.fragments.history.list.WorkoutHistoryListFragment;
import com.drabedex.sportstracker.free.FreeMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryDetailsTest {
    @After
    public void tearDown() {
        HistoryApp.stop();
    }

    static WorkoutDb route(long start) {
        WorkoutDb w = new WorkoutDb();
        w.setActivityType(ActivityType.RUNNING);
        w.setStartTime(start);
        WorkoutStageDb stage = w.addWorkoutStage(start, 0);
        for (int i = 0; i <= 60; i++) {
            Location fix = new Location("gps");
            fix.setTime(start + i * 10_000L);
            fix.setLatitude(50 + i * 0.0003);
            fix.setLongitude(20);
            fix.setAltitude(100 + i % 7);
            fix.setSpeed(3.3f);
            stage.addLocation(fix);
        }
        stage.setEndTime(start + 600_000L);
        w.setEndTime(start + 600_000L);
        w.setDuration(600_000L);
        w.setDistance(stage.getDistance());
        WorkoutOps.saveWorkout(w, TrackerDatabase.getInstance());
        return w;
    }

    @Test
    public void details() {
        FreeMainActivity a = HistoryApp.start();
        route(System.currentTimeMillis() - 3600_000L);
        WorkoutHistoryListFragment list = (WorkoutHistoryListFragment) HistoryApp.openDrawerItem(a, IdRes.menu_history);
        ListView lv = list.views.workoutList;
        ViewGroup day = (ViewGroup) lv.getAdapter().getView(0, null, lv);
        ViewGroup rows = day.findViewById(IdRes.lhbfis_fjcgnt);
        rows.getChildAt(0).performClick();
        HistoryApp.idle();
        System.out.println("FRAGMENTS: " + a.getSupportFragmentManager().getFragments());
        HistoryDetailsFragment d = (HistoryDetailsFragment) HistoryApp.current(a);
        System.out.println("workout " + d.workout + " tabs " + d.views.tabs.getTabCount() + " pager " + d.views.pager.getAdapter());
        for (int i = 0; i < 4; i++) {
            d.views.pager.setCurrentItem(i);
            HistoryApp.idle();
            for (Fragment c : d.getChildFragmentManager().getFragments()) {
                if (c.getView() == null) continue;
                c.getView().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                c.getView().layout(0, 0, 480, 800);
                System.out.println("TAB " + i + " " + c.getClass().getSimpleName() + ": " + HistoryListTest.texts(c.getView()));
                if (c instanceof app.history.details.MapFragment) {
                    app.history.details.MapFragment m = (app.history.details.MapFragment) c;
                    System.out.println(" map=" + m.map + " pending=" + m.pendingContent + " split=" + m.selectedSplit + " bounds=" + m.bounds + " route=" + m.routeData);
                    if (m.map instanceof app.map.osm.OsmRouteMap) System.out.println(" overlays=" + ((app.map.osm.OsmRouteMap) m.map).mapView.getOverlays());
                }
                if (c instanceof app.workout.details.splits.SplitTimesFragment) {
                    app.workout.details.splits.SplitTimesFragment st = (app.workout.details.splits.SplitTimesFragment) c;
                    System.out.println(" splits adapter=" + st.views.listView.getAdapter() + " n=" + (st.views.listView.getAdapter() == null ? -1 : st.views.listView.getAdapter().getCount()) + " sel=" + st.selectedSplit);
                }
            }
        }
        WorkoutDb w = d.workout;
        System.out.println("stages " + w.getStages().size() + " pts " + w.getAllMapPoints().size() + " empty " + w.isEmpty());
        for (WorkoutStageDb st : w.getStages()) System.out.println(" stage t=" + st.getTime() + " sds=" + st.getStartDurationStamp() + " locs=" + st.getLocationsList().size() + " first ds=" + st.getLocationsList().get(0).getDurationStamp()+ " last ds=" + st.getLocationsList().get(60).getDurationStamp());
        app.history.details.MapFragment mf = null;
        for (Fragment c : d.getChildFragmentManager().getFragments()) if (c instanceof app.history.details.MapFragment) mf = (app.history.details.MapFragment) c;
        System.out.println("map " + mf);
    }
}
