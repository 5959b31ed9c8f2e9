/*
 * Exercises a scrolling number picker. Vertical drags change the value by whole rows and stop at
 * the range ends. Values set directly, or held when the range narrows, are clamped into min to
 * max. Digits appended to the picker's input text select their value once syncSelection runs. A
 * CustomNumberPicker variant keeps a fixed three-digit entry.
 */
package com.drabedex.ui.picker.number;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NumberPickerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sends down, move and up events, all at x = 10 and with one timestamp, so the picker sees a
     * single drag of toY - fromY pixels.
     */
    private static void drag(NumberPicker picker, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, toY, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void dragStepsOneValuePerRowAndStopsAtTheRangeEnds() {
        NumberPicker picker = new NumberPicker(context, null);
        picker.setMin(0);
        picker.setMax(9);
        picker.setSelectedValue(5);
        assertEquals(Integer.valueOf(5), picker.getValue());

        int row = picker.getRowHeight();
        // Dragging up two and a half rows moves from 5 to 7, so the half row adds no step.
        drag(picker, 500, 500 - 2 * row - row / 2);
        assertEquals(Integer.valueOf(7), picker.getValue());
        // Ten rows up would pass 9, so the value stops at the maximum; twenty rows down from there
        // stops at 0.
        drag(picker, 500, 500 - 10 * row);
        assertEquals(Integer.valueOf(9), picker.getValue());
        drag(picker, 0, 20 * row);
        assertEquals(Integer.valueOf(0), picker.getValue());
    }

    @Test
    public void valuesOutsideTheRangeAndANarrowedRangeAreClamped() {
        NumberPicker picker = new NumberPicker(context, null);
        picker.setMin(0);
        picker.setMax(350);
        // 400 is above the maximum of 350 and clamps to 350; lowering the maximum to 9 then clamps
        // the held value again.
        picker.setSelectedValue(400);
        assertEquals(Integer.valueOf(350), picker.getValue());
        picker.setMax(9);
        assertEquals(Integer.valueOf(9), picker.getValue());
        picker.setMin(3);
        picker.setSelectedValue(1);
        assertEquals(Integer.valueOf(3), picker.getValue());
    }

    @Test
    public void typedDigitsSelectTheirValue() {
        NumberPicker picker = new NumberPicker(context, null);
        picker.setMin(0);
        picker.setMax(99);
        picker.pickerInput.text.append("42");
        picker.pickerInput.syncSelection();
        assertEquals(Integer.valueOf(42), picker.getValue());

        // Typing 5 into the custom picker selects 500, and replacing that digit with 9 still
        // leaves 500.
        CustomNumberPicker fixed = new CustomNumberPicker(context, null);
        fixed.pickerInput.text.append("5");
        fixed.pickerInput.syncSelection();
        assertEquals(Integer.valueOf(500), fixed.getValue());
        fixed.pickerInput.text.replace(0, 1, "9");
        fixed.pickerInput.syncSelection();
        assertEquals(Integer.valueOf(500), fixed.getValue());
        assertEquals(3, fixed.pickerInput.getMaxDigitCount());
    }
}
