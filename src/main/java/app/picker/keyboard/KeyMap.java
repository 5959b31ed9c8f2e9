/*
 * Maps the view ids of the ten digit keys to their digit values and turns a pressed key's id into
 * the digit text to type. Any other key, such as back or next, yields null.
 */
package app.picker.keyboard;

import android.util.SparseIntArray;

import app.res.ViewIds;

public class KeyMap
{
    public static final int zeroKeyCode   = ViewIds.key_0;
    public static final int oneKeyCode    = ViewIds.key_1;
    public static final int twoKeyCode    = ViewIds.key_2;
    public static final int threeKeyCode  = ViewIds.key_3;
    public static final int fourKeyCode   = ViewIds.key_4;
    public static final int fiveKeyCode   = ViewIds.key_5;
    public static final int sixKeyCode    = ViewIds.key_6;
    public static final int sevenKeyCode  = ViewIds.key_7;
    public static final int eightKeyCode  = ViewIds.key_8;
    public static final int nineKeyCode   = ViewIds.key_9;

    public static final int backKeyCode     = ViewIds.key_back;
    public static final int nextKeyCode     = ViewIds.key_next;

    /**
     * Filled once in the static block when the class is loaded, and shared by every instance.
     */
    public static SparseIntArray keyValues;

    static
    {
        keyValues = new SparseIntArray();

        keyValues.put(zeroKeyCode, 0);
        keyValues.put(oneKeyCode, 1);
        keyValues.put(twoKeyCode, 2);
        keyValues.put(threeKeyCode, 3);
        keyValues.put(fourKeyCode, 4);
        keyValues.put(fiveKeyCode, 5);
        keyValues.put(sixKeyCode, 6);
        keyValues.put(sevenKeyCode, 7);
        keyValues.put(eightKeyCode, 8);
        keyValues.put(nineKeyCode, 9);
    }

    public int keyCode;

    public KeyMap(int keyCode)
    {
        this.keyCode = keyCode;
    }

    public String getKeyText()
    {
        // SparseIntArray.get returns 0 for a missing key, so without this check a non-digit key
        // would read as "0".
        if (keyValues.indexOfKey(keyCode) >= 0)
            return String.valueOf(keyValues.get(keyCode));

        return null;
    }
}
