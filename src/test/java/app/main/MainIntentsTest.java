package app.main;

import android.app.Dialog;
import android.content.Intent;

import app.about.InfoDialogFragment;
import app.pro.ProFragment;
import app.settings2.SettingsFragment;
import app.strings.IdRes;
import app.workout.control.WorkoutFragment;

import com.drabedex.sportstracker.free.FreeMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainIntentsTest {
    @org.junit.After
    public void release() {
        AppStart.release();
    }

    @Test
    public void pushExtrasAndScheduledEntryOpenTheirScreens() {
        FreeMainActivity a = AppStart.toMainScreen();
        a.onNewIntent(new Intent().putExtra("open_iap_view", "1"));
        AppStart.idle(1000);
        assertTrue(AppStart.top(a) instanceof ProFragment);
        a.onNewIntent(new Intent().putExtra("show_message", "Hello runners"));
        AppStart.idle(1000);
        InfoDialogFragment info = (InfoDialogFragment) a.getSupportFragmentManager().findFragmentByTag("bc");
        assertNotNull(info);
        // a planned workout whose entry is gone opens the workout screen with the last saved params
        a.onNewIntent(new Intent().putExtra("SCHEDULE_ENTRY_ID", 4242));
        AppStart.idle(1000);
        assertTrue(AppStart.top(a) instanceof WorkoutFragment);
    }

    @Test
    public void backPopsToThePreviousScreenThenFinishes() {
        FreeMainActivity a = AppStart.toMainScreen();
        a.drawerLayout.openDrawer(a.navigationView);
        AppStart.settleDrawer(a);
        a.getDrawerToggle().onNavigationItemSelected(a.navigationView.getMenu().findItem(IdRes.menu_settings));
        AppStart.settleDrawer(a);
        AppStart.idle(1000);
        assertTrue(AppStart.top(a) instanceof SettingsFragment);
        a.onBackPressed();
        AppStart.idle(1000);
        assertTrue(AppStart.top(a) instanceof WorkoutFragment);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        AppStart.idle(1000);
        assertTrue(a.isFinishing());
    }

    @Test
    public void rateAppItemOpensTheRatingDialog() {
        FreeMainActivity a = AppStart.toMainScreen();
        a.drawerLayout.openDrawer(a.navigationView);
        AppStart.settleDrawer(a);
        a.getDrawerToggle().onNavigationItemSelected(a.navigationView.getMenu().findItem(IdRes.menu_rate_app));
        AppStart.settleDrawer(a);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        assertTrue(AppStart.top(a) instanceof WorkoutFragment);
    }
}
