package app.workout.control;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;

import app.strings.IdRes;
import com.drabedex.sportstracker.free.FreeMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkoutScreenTest {

    @Test
    public void explore() {
        FreeMainActivity activity = Robolectric.buildActivity(FreeMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem item = activity.navigationView.getMenu().findItem(IdRes.menu_workout);
        activity.drawerToggle.onNavigationItemSelected(item);
        activity.drawerToggle.onDrawerClosed(activity.navigationView);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("FRAGMENTS: " + activity.getSupportFragmentManager().getFragments());
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof WorkoutFragment) System.out.println("CHILDREN: " + f.getChildFragmentManager().getFragments());
    }
}
