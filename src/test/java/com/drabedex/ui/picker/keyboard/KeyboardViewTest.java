package com.drabedex.ui.picker.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.drabedex.ui.picker.number.NumberPicker;

import app.res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class KeyboardViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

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

        press(keyboard, ViewIds.key_1);
        assertEquals(Integer.valueOf(12), kilograms.getValue());
        press(keyboard, ViewIds.key_5, ViewIds.key_8);
        assertEquals(Integer.valueOf(158), kilograms.getValue());
        // Three digits fill the entry, so the focus has left it.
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

        press(keyboard, ViewIds.key_next, ViewIds.key_next);
        assertEquals(2, kilograms.pickerInput.cursor);
        press(keyboard, ViewIds.key_back, ViewIds.key_9);
        assertEquals(Integer.valueOf(190), kilograms.getValue());
        press(keyboard, ViewIds.key_back, ViewIds.key_back, ViewIds.key_9);
        assertEquals(Integer.valueOf(350), kilograms.getValue());
    }
}
