package app.main;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.strings.IdRes;
import app.translate.TranslateAppFragment;

import com.drabedex.sportstracker.free.FreeMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TranslateScreenTest {
    @After
    public void release() {
        AppStart.release();
    }

    @Test
    public void translateItemListsTheLanguagesAndARowOpensItsPage() throws Exception {
        FreeMainActivity a = AppStart.toMainScreen();
        a.drawerLayout.openDrawer(a.navigationView);
        AppStart.settleDrawer(a);
        a.getDrawerToggle().onNavigationItemSelected(a.navigationView.getMenu().findItem(IdRes.menu_translate_app));
        AppStart.settleDrawer(a);
        TranslateAppFragment f = (TranslateAppFragment) AppStart.until(a, TranslateAppFragment.class);
        RecyclerView list = f.views.recyclerView;
        for (int i = 0; i < 50 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            AppStart.idle(100);
            Thread.sleep(10);
        }
        assertTrue(list.getAdapter().getItemCount() > 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.getChildAt(0).performClick();
        Intent page = shadowOf(a.getApplication()).getNextStartedActivity();
        if (page == null) page = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().startsWith("http"));
    }
}
