/*
 * Supplies the pages of the workout details pager: info, map, split times and chart. It builds the
 * four titles once, in the constructor, from the host's context helper, and looks up each title by
 * page position.
 */
package app.history.details;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.navigation.fragment.FragmentChanger;
import app.navigation.fragment.FragmentContext;
import app.strings.StringIds;
import app.workout.details.splits.SplitTimesFragment;

import com.drabedex.sportstracker.data.workout.WorkoutDb;

public class WorkoutPagerAdapter extends FragmentPagerAdapter {
    public final String[] titles;
    public final FragmentChanger settings;
    public WorkoutDb workout;

    public WorkoutPagerAdapter(SplitTimesHost splitTimesHost, FragmentManager fm, WorkoutDb workoutDb) {
        super(fm);
        this.settings = splitTimesHost.getContextHelper().changer2;
        workout = workoutDb;
        FragmentContext helper = splitTimesHost.getContextHelper();
        titles = new String[]{
                helper.getString(StringIds.lx_hfvuajxahn_jtjtbmyiom),
                helper.getString(StringIds.bt_qtrwidx_wewrius_jfgq_veh),
                helper.getString(StringIds.bt_qtrwidx_wewrius_jfgq_btdbt_kivel),
                helper.getString(StringIds.bt_qtrwidx_wewrius_jfgq_llskt)};
    }

    @Override
    public int getCount() {
        // Manual entries show only position 0, the info page, so the map, split and chart pages
        // are never created for them.
        return workout.isManualEntry() ? 1 : 4;
    }

    /**
     * One page per title, in the same order: info, map, split times, chart.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return new MapFragment();
            case 2:
                return new SplitTimesFragment();
            case 3:
                return new WorkoutChartFragment();
            default:
                return new WorkoutInfoFragment();
        }
    }

    /**
     * Reads the title array built in the constructor, which has four entries indexed by page
     * position.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
