/*
 * Drives an on-screen digit keyboard that is tied to number pickers through applyStyle, pressing
 * its keys by view id. Each typed digit overwrites the entry at the cursor, and the picker's value
 * is clamped to its range. A full entry moves the keyboard focus to the next visible picker, or
 * clears the focus after the last one.
 */
package com.drabedex.ui.picker.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.drabedex.ui.picker.number.NumberPicker;

import app.res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class KeyboardViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Clicks each key view in the given order, as a user tapping them one after another.
     */
    private static void press(KeyboardView keyboard, int... keys) {
        for (int key : keys)
            keyboard.findViewById(key).performClick();
    }

    @Test
    public void typedDigitsOverwriteThePickersValueAndAFullEntryMovesOn() {
        NumberPicker kilograms = new NumberPicker(context, null);
        kilograms.setMin(0);
        kilograms.setMax(350);
        kilograms.setSelectedValue(72);
        KeyboardView keyboard = new KeyboardView(context, null);
        keyboard.applyStyle(kilograms.pickerInput);

        // With 72 shown and the cursor on the first digit, 1 overwrites the 7 to give 12; then 5
        // and 8 give 15 and 158.
        press(keyboard, ViewIds.key_1);
        assertEquals(Integer.valueOf(12), kilograms.getValue());
        press(keyboard, ViewIds.key_5, ViewIds.key_8);
        assertEquals(Integer.valueOf(158), kilograms.getValue());
        // Three digits fill the entry, so the focus has left it.
        assertNull(keyboard.keyInput.focus.current);
    }

    @Test
    public void aFullEntrySkipsAHiddenPickerAndTheNextFullEntryMovesOn() {
        NumberPicker[] pickers = new NumberPicker[3];
        KeyboardView keyboard = new KeyboardView(context, null);
        for (int i = 0; i < pickers.length; i++) {
            pickers[i] = new NumberPicker(context, null);
            pickers[i].setMin(0);
            pickers[i].setMax(350);
            pickers[i].setSelectedValue(72);
            keyboard.applyStyle(pickers[i].pickerInput);
        }
        // Hiding the middle picker's view makes the focus skip it when the first entry fills.
        pickers[1].pickerInput.view.setVisibility(View.GONE);

        press(keyboard, ViewIds.key_1, ViewIds.key_5, ViewIds.key_8);
        assertEquals(pickers[2].pickerInput, keyboard.keyInput.focus.current);
        press(keyboard, ViewIds.key_1, ViewIds.key_2, ViewIds.key_3);
        assertEquals(Integer.valueOf(123), pickers[2].getValue());
        // The last entry is full, so the focus has left it.
        assertNull(keyboard.keyInput.focus.current);
    }

    @Test
    public void backAndNextMoveTheCursorAndValuesPastTheRangeAreClamped() {
        NumberPicker kilograms = new NumberPicker(context, null);
        kilograms.setMin(0);
        kilograms.setMax(350);
        kilograms.setSelectedValue(120);
        KeyboardView keyboard = new KeyboardView(context, null);
        keyboard.applyStyle(kilograms.pickerInput);

        // Two next presses step the cursor over the 1 and 2 of 120 to position 2.
        press(keyboard, ViewIds.key_next, ViewIds.key_next);
        assertEquals(2, kilograms.pickerInput.cursor);
        // back moves the cursor to position 1, so 9 replaces the 2 and 120 becomes 190.
        press(keyboard, ViewIds.key_back, ViewIds.key_9);
        assertEquals(Integer.valueOf(190), kilograms.getValue());
        // Two backs reach position 0, and 9 there would give 990, which is past the maximum, so
        // the value clamps to 350.
        press(keyboard, ViewIds.key_back, ViewIds.key_back, ViewIds.key_9);
        assertEquals(Integer.valueOf(350), kilograms.getValue());
    }
}
