/*
 * Gives a numeric on-screen keyboard that drives a KeyboardPicker. The constructor picks a normal
 * or small layout from the display size and wires the ten digit keys plus back and next to one
 * shared click listener. It also installs a KeyboardPicker built over this view as the key
 * listener. Each click turns the key's view id into a KeyMap and then moves the picker's
 * FocusTracker. Back and next move the cursor inside the current PickerEditor or step to a
 * neighbouring element, and digits go to inputText, with the selection advancing when an element
 * fills up or refuses the digit. applyStyle registers an editor with the picker and copies its
 * picker's style onto the keys.
 */
package com.drabedex.ui.picker.keyboard;

import app.util.AppUtils;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.picker.PickerEditor;
import app.picker.PickerStyle;
import app.res.LayoutIds;
import app.res.ViewIds;
import app.picker.keyboard.KeyMap;
import app.picker.keyboard.KeyboardPicker;
import app.picker.keyboard.PickerElementBase;

public class KeyboardView extends FrameLayout
{
    public KeyboardPicker keyInput;
    public PickerElementBase keyListener;

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor assigns it to the keys.
     */
    public OnClickListener clickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // With no key listener set, clicks are ignored. Any listener that is not a
            // KeyboardPicker makes the cast below throw.
            PickerElementBase listener = keyListener;
            if(listener!=null)
            {
                KeyMap keyMap = new KeyMap(v.getId());
                KeyboardPicker picker = (KeyboardPicker) listener;

                // Nothing selected yet: start at the first element
                if(picker.focus.index == -1)
                {
                    // An index of -1 means nothing has been selected yet. The index is reset to 0
                    // and the first visible element becomes current. The index is then corrected
                    // to that element's position only when one is found.
                    KeyboardPicker.FocusTracker selection = picker.focus;
                    selection.index = 0;
                    selection.setCurrent(selection.findVisibleElement());
                    if(selection.current != null)
                        selection.index = picker.elements.indexOf(selection.current);
                }

                if(keyMap.keyCode == KeyMap.backKeyCode)
                {
                    // Move the cursor back inside the element, else go to the previous visible element
                    PickerEditor<?> element = picker.focus.current;
                    boolean movedInside = false;
                    // A cursor above 0 steps left within the same element. Only at cursor 0 does
                    // BACK leave the element.
                    if(element != null && element.cursor > 0)
                    {
                        element.cursor--;
                        element.view.invalidate();
                        movedInside = true;
                    }
                    if(!movedInside)
                    {
                        KeyboardPicker.FocusTracker selection = picker.focus;
                        // At index 0 BACK does nothing. The local index walks past hidden
                        // elements and selection.index follows it to the element found.
                        // If no earlier element is visible, the selection stays where it is.
                        if(selection.index > 0)
                        {
                            // Example: elements 0 visible, 1 hidden, selection at 2. The index
                            // drops to 1, which is hidden, then to 0, which is visible, so the
                            // selection becomes element 0. If 0 were hidden too, the walk reaches
                            // -1, previous stays null, and the increment below restores the index
                            // to 2.
                            selection.index--;
                            int index = selection.index;
                            PickerEditor<?> previous;
                            while(true)
                            {
                                if(index < 0)
                                {
                                    previous = null;
                                    break;
                                }
                                previous = picker.elements.get(index);
                                if(previous.view.getVisibility() == View.VISIBLE)
                                {
                                    break;
                                }
                                index--;
                            }
                            if(previous != null)
                            {
                                selection.index = index;
                                selection.setCurrent(previous);
                            }
                            else
                            {
                                selection.index++;
                            }
                        }
                    }
                }
                else if(keyMap.keyCode == KeyMap.nextKeyCode)
                {
                    // Move the cursor forward inside the element, else go to the next element
                    PickerEditor<?> element = picker.focus.current;
                    boolean movedInside = false;
                    // The cursor stops at getMaxDigitCount() - 1. For length 2, NEXT moves it from 0 to
                    // 1, and the next press moves to the next element.
                    if(element != null && element.cursor < element.getMaxDigitCount() - 1)
                    {
                        element.cursor++;
                        element.view.invalidate();
                        movedInside = true;
                    }
                    if(!movedInside)
                    {
                        // Reached when there is no current element or its cursor already sits on
                        // the last digit. Moving on is left entirely to moveNext.
                        KeyboardPicker.FocusTracker.moveNext(picker.focus);
                    }
                }
                else
                {
                    KeyboardPicker.FocusTracker selection = picker.focus;
                    // Digits are handled only when an element is current or the index is one past
                    // the last element. In any other state the key press is dropped.
                    if(selection.current != null || selection.index == picker.elements.size())
                    {
                        // inputText returns false when the digit is refused. It is then retried
                        // once in the next element, and the result of that retry is not checked,
                        // so a second refusal loses the digit.
                        if(!picker.focus.inputText(keyMap.getKeyText()))
                        {
                            // Not accepted here: retry in the next element
                            KeyboardPicker.FocusTracker.moveNext(picker.focus);
                            picker.focus.inputText(keyMap.getKeyText());
                        }
                        else
                        {
                            PickerEditor<?> element = picker.focus.current;
                            // A cursor equal to getMaxDigitCount() means the element is full. For length
                            // 2, the second digit advances the selection.
                            if(element.cursor >= element.getMaxDigitCount())
                            {
                                KeyboardPicker.FocusTracker.moveNext(picker.focus);
                            }
                        }
                    }
                }
            }
        }
    };
    
    public KeyboardView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);

        // Display.getSize reports the size in pixels, which the thresholds below compare against.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        boolean isSmall;
        // Example: a 480x800 screen with density 1.5 gives 240 dpi, but its height is not below
        // 800, so it gets the normal layout. The same screen at 480x760 would get the small
        // layout.
        if(size.x <= 320 && size.y <= 480)
        {
            isSmall = true;
        }
        else
        {
            Display display2 = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Density is a scale factor over 160 dpi, so 1.5 becomes 240 and 2.0 becomes 320.
            int dens = (int) (context.getResources().getDisplayMetrics().density * 160.0F);

            Point p = new Point();
            display2.getSize(p);
            isSmall = p.x <= 480 && p.y < 800 && dens <= 240;
        }
        ViewGroup group;
        // With attachToRoot true, inflate returns the root passed in, so group is this view. That
        // is why the setters below can call findViewById on this directly.
        if(!isSmall) {
             group = (ViewGroup) LayoutInflater.from(context).inflate(LayoutIds.cx_picker_keyboard, this, true);
        } else {
            group = (ViewGroup) LayoutInflater.from(context).inflate(LayoutIds.cx_picker_keyboard_small, this, true);
        }

        // All twelve keys share one listener, which tells them apart only through the view id
        // passed to KeyMap.
        group.findViewById(ViewIds.key_0).setOnClickListener(clickListener);
        group.findViewById(ViewIds.key_1).setOnClickListener(clickListener);
        group.findViewById(ViewIds.key_2).setOnClickListener(clickListener);
        group.findViewById(ViewIds.key_3).setOnClickListener(clickListener);
        group.findViewById(ViewIds.key_4).setOnClickListener(clickListener);
        group.findViewById(ViewIds.key_5).setOnClickListener(clickListener);
        group.findViewById(ViewIds.key_6).setOnClickListener(clickListener);
        group.findViewById(ViewIds.key_7).setOnClickListener(clickListener);
        group.findViewById(ViewIds.key_8).setOnClickListener(clickListener);
        group.findViewById(ViewIds.key_9).setOnClickListener(clickListener);
        group.findViewById(ViewIds.key_back).setOnClickListener(clickListener);
        group.findViewById(ViewIds.key_next).setOnClickListener(clickListener);

        // Built over this view and installed as the key listener, which is what makes the
        // KeyboardPicker cast in the click listener hold.
        keyInput = new KeyboardPicker(this);
        setKeyListener(keyInput);
	}

	@Override
	public void onAttachedToWindow() 
	{
		super.onAttachedToWindow();
	}

    public void applyStyle(PickerEditor<?> element)
    {
        // The element is registered with the picker first. Every call then restyles the keys from
        // that element's picker style, so the last call's style wins.
        keyInput.addElement(element);

        PickerStyle style = element.getPicker().getStyle();

        setTextColor(style.textColor.getColor());
        setKeyboardDivider(style.dividerRes);
        setTypeface(style.typeface);
    }

    public void setKeyListener(PickerElementBase keyListener) {
        this.keyListener = keyListener;
    }

    public void setKeyboardDivider(int divider)
    {
        // Both layouts must contain all eleven divider ids. findViewById returns null for a
        // missing id, and the call then throws NullPointerException.
        findViewById(ViewIds.drabedexPicker_divider0a).setBackgroundResource(divider);
        findViewById(ViewIds.drabedexPicker_divider0b).setBackgroundResource(divider);
        findViewById(ViewIds.drabedexPicker_divider1).setBackgroundResource(divider);
        findViewById(ViewIds.drabedexPicker_divider1a).setBackgroundResource(divider);
        findViewById(ViewIds.drabedexPicker_divider1b).setBackgroundResource(divider);
        findViewById(ViewIds.drabedexPicker_divider2).setBackgroundResource(divider);
        findViewById(ViewIds.drabedexPicker_divider2a).setBackgroundResource(divider);
        findViewById(ViewIds.drabedexPicker_divider2b).setBackgroundResource(divider);
        findViewById(ViewIds.drabedexPicker_divider3).setBackgroundResource(divider);
        findViewById(ViewIds.drabedexPicker_divider3a).setBackgroundResource(divider);
        findViewById(ViewIds.drabedexPicker_divider3b).setBackgroundResource(divider);
    }

    public void setTextColor(int color)
    {
        ((TextView) findViewById(ViewIds.key_0)).setTextColor(color);
        ((TextView) findViewById(ViewIds.key_1)).setTextColor(color);
        ((TextView) findViewById(ViewIds.key_2)).setTextColor(color);
        ((TextView) findViewById(ViewIds.key_3)).setTextColor(color);
        ((TextView) findViewById(ViewIds.key_4)).setTextColor(color);
        ((TextView) findViewById(ViewIds.key_5)).setTextColor(color);
        ((TextView) findViewById(ViewIds.key_6)).setTextColor(color);
        ((TextView) findViewById(ViewIds.key_7)).setTextColor(color);
        ((TextView) findViewById(ViewIds.key_8)).setTextColor(color);
        ((TextView) findViewById(ViewIds.key_9)).setTextColor(color);
        ((TextView) findViewById(ViewIds.key_back)).setTextColor(color);
        ((TextView) findViewById(ViewIds.key_next)).setTextColor(color);
    }

    public void setTypeface(Typeface typeface)
    {
        // Applies to the same twelve keys as setTextColor, each through AppUtils.setTypefaceSafely
        // instead of a direct setTypeface call.
        AppUtils.setTypefaceSafely( (TextView) findViewById(ViewIds.key_0), typeface);
        AppUtils.setTypefaceSafely((TextView) findViewById(ViewIds.key_1), typeface);
        AppUtils.setTypefaceSafely((TextView) findViewById(ViewIds.key_2), typeface);
        AppUtils.setTypefaceSafely((TextView) findViewById(ViewIds.key_3), typeface);
        AppUtils.setTypefaceSafely((TextView) findViewById(ViewIds.key_4), typeface);
        AppUtils.setTypefaceSafely((TextView) findViewById(ViewIds.key_5), typeface);
        AppUtils.setTypefaceSafely((TextView) findViewById(ViewIds.key_6), typeface);
        AppUtils.setTypefaceSafely((TextView) findViewById(ViewIds.key_7), typeface);
        AppUtils.setTypefaceSafely((TextView) findViewById(ViewIds.key_8), typeface);
        AppUtils.setTypefaceSafely((TextView) findViewById(ViewIds.key_9), typeface);
        AppUtils.setTypefaceSafely((TextView) findViewById(ViewIds.key_back), typeface);
        AppUtils.setTypefaceSafely((TextView) findViewById(ViewIds.key_next), typeface);
    }
}
