/*
 * Tests a list preference whose dialog shows its entries in a RecyclerView. Entries are the labels
 * shown to the user and entry values are what is stored, matched by index. The test checks that
 * setting a key with nothing stored selects and writes the first value. It then checks that
 * tapping the second row stores "h", shows "High" as the summary, reports the key once and closes
 * the dialog.
 */
package com.drabedex.preference.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import com.drabedex.preference.PreferenceIds;

@RunWith(RobolectricTestRunner.class)
public class ListPreferenceTest {

    @Test
    public void aTappedOptionIsStoredShownAndClosesTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Context context = activity;
        List<String> changedKeys = new ArrayList<>();
        ListPreference pref = new ListPreference(context, null);
        pref.setEntries(new CharSequence[]{"Low", "High"});
        // Values pair with entries by index: "l" goes with "Low" and "h" with "High".
        pref.setEntryValues(new CharSequence[]{"l", "h"});
        // With nothing stored, setKey takes and writes the first value.
        pref.setKey("level");
        pref.setOnPreferenceChangedListener((prefs, key) -> changedKeys.add(key));
        assertEquals("l", pref.getValue());
        assertEquals("Low", pref.getSummary());

        pref.performClick();
        assertTrue(pref.customDialog.dialog.isShowing());
        RecyclerView list = (RecyclerView) pref.customDialog.dialog.findViewById(PreferenceIds.cxPref_lstRecycler);
        // A RecyclerView creates its rows only during layout, so without this measure and layout
        // getChildCount would be 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        // Row 1 is the second entry, so its value "h" is expected below.
        list.getChildAt(1).performClick();
        // Runs the posted save and the dismissal of the dialog.
        ShadowLooper.idleMainLooper();

        assertFalse(pref.customDialog.dialog.isShowing());
        assertEquals("h", pref.getValue());
        assertEquals("High", pref.getSummary());
        assertEquals("h", PreferenceManager.getDefaultSharedPreferences(context).getString("level", null));
        assertEquals(List.of("level"), changedKeys);
    }
}
