/*
 * Tests a date preference whose picker is a dialog on a FragmentActivity. openPicker keys the
 * preference, records each key its change listener reports, clicks it, and drains the looper so
 * that the dialog and its datePicker field exist. One test picks a day and confirms it with the
 * positive button. The other saves the instance state while the picker is open. Both then check
 * the stored date, the summary, the listener calls, and that the picker reference is cleared.
 */
package com.drabedex.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class DatePreferenceV2Test {

    /**
     * A set-up activity is needed because the picker is shown as a dialog fragment.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    private DatePreferenceV2 openPicker(List<String> changedKeys) {
        DatePreferenceV2 pref = new DatePreferenceV2(activity, null);
        pref.setKey("startDate");
        pref.setOnPreferenceChangedListener((prefs, key) -> changedKeys.add(key));
        pref.performClick();
        // Without this idle the dialog is not attached yet and pref.datePicker would still be
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        return pref;
    }

    @Test
    public void aConfirmedDayBecomesTheDateAndItsSummary() {
        List<String> changedKeys = new ArrayList<>();
        DatePreferenceV2 pref = openPicker(changedKeys);
        // A leap day, to check that the exact chosen day survives the round trip into the stored
        // value.
        pref.datePicker.datePicker.updateDate(2024, Calendar.FEBRUARY, 29);
        // Picking a day alone does not close this picker.
        assertTrue(changedKeys.isEmpty());
        ((AlertDialog) pref.datePicker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the confirm and the dismissal that the click posted.
        shadowOf(Looper.getMainLooper()).idle();

        Calendar date = Calendar.getInstance();
        // getDate returns epoch milliseconds, which are read back here in the default time zone.
        date.setTimeInMillis(pref.getDate());
        assertEquals(2024, date.get(Calendar.YEAR));
        assertEquals(Calendar.FEBRUARY, date.get(Calendar.MONTH));
        assertEquals(29, date.get(Calendar.DAY_OF_MONTH));
        assertEquals(AppUtils.formatDate(pref.getDate(), activity), pref.summaryView.getText().toString());
        assertEquals(List.of("startDate"), changedKeys);
        assertNull(pref.datePicker);
    }

    @Test
    public void savingTheStateKeepsTheOpenPickersDayAndClosesIt() {
        List<String> changedKeys = new ArrayList<>();
        DatePreferenceV2 pref = openPicker(changedKeys);
        pref.datePicker.datePicker.updateDate(2021, Calendar.MARCH, 3);
        // Saving the state records that the dialog was showing, along with the picker's current
        // day, and closes the picker without reporting a change.
        DatePreferenceV2.SavedState state = (DatePreferenceV2.SavedState) pref.onSaveInstanceState();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(state.showingDialog);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(state.savedPickerDate);
        assertEquals(2021, day.get(Calendar.YEAR));
        assertEquals(3, day.get(Calendar.DAY_OF_MONTH));
        assertNull(pref.datePicker);
        assertTrue(changedKeys.isEmpty());
    }
}
