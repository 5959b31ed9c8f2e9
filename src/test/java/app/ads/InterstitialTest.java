package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.core.ads.interstitial.InterstitialAdapter;
import app.core.ads.interstitial.InterstitialBase;
import app.history.details.BaseDetailsFragment;
import app.main.User;
import app.strings.IdRes;
import app.workout.data.ActivityType;

import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.free.FreeMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The workout-completed screen shows the interstitial the app holds when it opens, and preloads the next when left. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    @After
    public void tearDown() {
        User.finish();
    }

    @Test
    public void theCompletedScreenShowsOnOpenAndPreloadsOnLeave() {
        FreeMainActivity a = User.start();
        // a network that answers, in front of the app's own: it records what the app asks of it
        List<String> asked = new ArrayList<>();
        InterstitialBase ads = a.adsProvider.interstitialAds;
        ads.adapters.add(0, new InterstitialAdapter(a, ads, "unit") {
            public void load() { asked.add("load"); }
            public boolean show() { asked.add("show"); return false; }
        });
        ads.currentAdapter = ads.adapters.get(0);

        // as the app opens it when a workout completes
        WorkoutDb w = User.workout(ActivityType.RUNNING, System.currentTimeMillis() - 3600_000L, 1000, 600_000L, 60);
        a.getHelper().changer2.createRequest(BaseDetailsFragment.class).show(a.getLiveData().getHolder("completed-workout", w));
        User.idle();
        assertEquals(List.of("show"), asked);

        // back asks whether to keep the workout; yes saves it and leaves
        a.onBackPressed();
        User.idle();
        User.clickDialog(IdRes.drabedexDialog_btnPositive);
        assertNull(User.find(a, BaseDetailsFragment.class));
        assertEquals(List.of("show", "load"), asked);
    }
}
