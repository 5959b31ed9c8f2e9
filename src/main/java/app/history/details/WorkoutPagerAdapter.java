package app.history.details;

import app.navigation.fragment.FragmentChanger;
import app.navigation.fragment.FragmentContext;
import app.strings.R;

import com.drabedex.sportstracker.data.workout.WorkoutDb;

public class WorkoutPagerAdapter extends a.j.a.m {
    public final String[] titles;
    public final FragmentChanger settings;
    public WorkoutDb workout;

    public WorkoutPagerAdapter(SplitTimesHost splitTimesHost, a.j.a.g_2 fm, WorkoutDb workoutDb) {
        super(fm);
        this.settings = splitTimesHost.getChangerContext().fragmentChanger;
        workout = workoutDb;
        FragmentContext helper = splitTimesHost.getContextHelper();
        titles = new String[]{
                helper.getString(R.string.lx_hfvuajxahn_jtjtbmyiom),
                helper.getString(R.string.bt_qtrwidx_wewrius_jfgq_veh),
                helper.getString(R.string.bt_qtrwidx_wewrius_jfgq_btdbt_kivel),
                helper.getString(R.string.bt_qtrwidx_wewrius_jfgq_llskt)};
    }

    @Override
    public int a() {
        // Returns 1 for manual entries and 4 otherwise, one per entry in titles. Manual entries
        // therefore reach only the first title, so the order of titles matters.
        return workout.isManualEntry() ? 1 : 4;
    }
}
