package app.schedule.ui;

import com.drabedex.sportstracker.free.FreeMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScheduleProbeTest {
    @Test
    public void probe() {
        FreeMainActivity a = AppUser.start(null);
        System.out.println("FRAGMENTS1: " + a.getSupportFragmentManager().getFragments());
        AppUser.openDrawerItem(a, app.R.id.menu_schedule);
        System.out.println("FRAGMENTS2: " + a.getSupportFragmentManager().getFragments());
    }
}
