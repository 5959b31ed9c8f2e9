/*
 * Drives a multi-select spinner through its popup menu. Items are set with a selected flag, a
 * click opens popupMenu, and menu actions toggle items. The listener gets the selected values only
 * when the menu is dismissed, and only after a change. The button text is the all-item title when
 * every item is selected, otherwise the selected titles joined by commas.
 */
package com.drabedex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiSpinnerTest {

    private MultiSpinner<String> spinner;
    private List<String> reported;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        spinner = new MultiSpinner<>(activity, null);
        activity.setContentView(spinner);
        spinner.setAllItemTitle("All sports");
        spinner.setListener(elements -> reported = elements);
    }

    /**
     * Builds one item per flag from the fixed names, each with its lower-case name as the value;
     * more than three flags would run past the names array.
     */
    private void setItems(boolean... selected) {
        List<MultiSpinner.Item<String>> items = new ArrayList<>();
        String[] names = {"Running", "Cycling", "Walking"};
        for (int i = 0; i < selected.length; i++) {
            items.add(new MultiSpinner.Item<>(names[i], names[i].toLowerCase(), selected[i]));
        }
        spinner.setItems(items);
    }

    @Test
    public void unselectingAnItemReportsTheRestWhenTheMenuCloses() {
        setItems(true, true, true);
        assertEquals("All sports", spinner.getText().toString());

        spinner.performClick();
        // Id 1 unselects Cycling, the second item; nothing is reported while the menu is still
        // open.
        spinner.popupMenu.getMenu().performIdentifierAction(1, 0);
        assertNull(reported);
        spinner.popupMenu.dismiss();

        assertEquals(Arrays.asList("running", "walking"), reported);
        assertEquals("Running, Walking", spinner.getText().toString());
    }

    @Test
    public void theAllEntrySelectsEveryItem() {
        setItems(false, true, false);
        assertEquals("Cycling", spinner.getText().toString());

        spinner.performClick();
        // Id 1000 is the all entry here, and it selects every item whatever their earlier state.
        spinner.popupMenu.getMenu().performIdentifierAction(1000, 0);
        spinner.popupMenu.dismiss();

        assertEquals(Arrays.asList("running", "cycling", "walking"), reported);
        assertEquals("All sports", spinner.getText().toString());
    }

    @Test
    public void closingWithoutChangeReportsNothing() {
        // Opening and dismissing without toggling anything leaves reported null, so an unchanged
        // selection sends no callback.
        setItems(true, false, true);
        spinner.performClick();
        spinner.popupMenu.dismiss();
        assertNull(reported);
    }
}
