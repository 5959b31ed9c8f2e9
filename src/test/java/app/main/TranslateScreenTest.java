/*
 * Opens the translate screen from the drawer, waits for its language list to fill, and checks that
 * tapping the first row opens a web page through an ACTION_VIEW intent.
 */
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
        User.finish();
    }

    @Test
    public void translateItemListsTheLanguagesAndARowOpensItsPage() throws Exception {
        FreeMainActivity a = User.start();
        User.openDrawerItem(a, IdRes.menu_translate_app);
        RecyclerView list = ((TranslateAppFragment) User.top(a)).views.recyclerView;
        // The list fills later, so User.until polls for an adapter with more than one row.
        assertTrue(User.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1));
        // Robolectric runs no layout pass, so the list is measured and laid out here to give it
        // child rows to click.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.getChildAt(0).performClick();
        Intent page = shadowOf(a.getApplication()).getNextStartedActivity();
        // The start may be recorded on the application's shadow or on the activity's, so both are
        // checked.
        if (page == null) page = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().startsWith("http"));
    }
}
