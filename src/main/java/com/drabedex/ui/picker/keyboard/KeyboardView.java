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

import lib.core.res.Ids;
import lib.core.res.Layouts;
import lib.core.ui.picker.PickerElement;
import lib.core.ui.picker.PickerStyle;
import app.picker.keyboard.KeyMap;
import app.picker.keyboard.KeyboardPicker;
import app.picker.keyboard.PickerElementBase;

/**
 * All twelve keys share one listener that dispatches on the view id.
 */
public class KeyboardView extends FrameLayout
{
    public KeyboardPicker keyInput;
    public PickerElementBase keyListener;

    public OnClickListener clickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            PickerElementBase listener = keyListener;
            if(listener!=null)
            {
                KeyMap keyMap = new KeyMap(v.getId());
                // Any key listener other than a KeyboardPicker makes this cast throw on the first
                // key press.
                KeyboardPicker picker = (KeyboardPicker) listener;

                // Nothing selected yet: start at the first element
                if(picker.selection.index == -1)
                {
                    KeyboardPicker.Selection selection = picker.selection;
                    selection.index = 0;
                    selection.select(selection.getIndexedElement());
                }

                if(keyMap.key == KeyMap.KEY_BACK)
                {
                    // Move the cursor back inside the element, else go to the previous visible element
                    PickerElement<?> element = picker.selection.element;
                    boolean movedInside = false;
                    // Cursor 0 is the start of the element, so BACK leaves it for the previous
                    // element.
                    if(element != null && element.cursor > 0)
                    {
                        element.cursor--;
                        element.view.invalidate();
                        movedInside = true;
                    }
                    if(!movedInside)
                    {
                        KeyboardPicker.Selection selection = picker.selection;
                        // At index 0 BACK does nothing. selection.index moves back by one only;
                        // the local index walks past hidden elements without being written back.
                        // If no earlier element is visible, select receives null.
                        if(selection.index > 0)
                        {
                            selection.index--;
                            int index = selection.index;
                            PickerElement<?> previous;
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
                            selection.select(previous);
                        }
                    }
                }
                else if(keyMap.key == KeyMap.KEY_NEXT)
                {
                    // Move the cursor forward inside the element, else go to the next element
                    PickerElement<?> element = picker.selection.element;
                    boolean movedInside = false;
                    // The cursor stops at getLength() - 1. For length 2, NEXT moves it from 0 to
                    // 1, and the next press moves to the next element.
                    if(element != null && element.cursor < element.getLength() - 1)
                    {
                        element.cursor++;
                        element.view.invalidate();
                        movedInside = true;
                    }
                    if(!movedInside)
                    {
                        KeyboardPicker.Selection.moveNext(picker.selection);
                    }
                }
                else
                {
                    KeyboardPicker.Selection selection = picker.selection;
                    // Digits are entered only when an element is selected or the index is one past
                    // the last element.
                    if(selection.element != null || selection.index == picker.elements.size())
                    {
                        if(!picker.selection.enterKey(keyMap.getKeyValue()))
                        {
                            // Not accepted here: retry in the next element
                            KeyboardPicker.Selection.moveNext(picker.selection);
                            // The result of the retry is ignored, so the digit is dropped if the
                            // next element also rejects it.
                            picker.selection.enterKey(keyMap.getKeyValue());
                        }
                        else
                        {
                            PickerElement<?> element = picker.selection.element;
                            // A cursor equal to getLength() means the element is full. For length
                            // 2, the second digit advances the selection.
                            if(element.cursor >= element.getLength())
                            {
                                KeyboardPicker.Selection.moveNext(picker.selection);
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

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        boolean isSmall;
        // Up to 320x480 px is always small. Otherwise the screen is small only if it is at most
        // 480 wide, under 800 high and at most 240 dpi.
        if(size.x <= 320 && size.y <= 480)
        {
            isSmall = true;
        }
        else
        {
            Display display2 = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Density scaled to dpi, e.g. 1.5 * 160 = 240, which still counts as small.
            int dens = (int) (context.getResources().getDisplayMetrics().density * 160.0F);

            Point p = new Point();
            display2.getSize(p);
            isSmall = p.x <= 480 && p.y < 800 && dens <= 240;
        }
        ViewGroup group;
        if(!isSmall) {
             group = (ViewGroup) LayoutInflater.from(context).inflate(Layouts.cx_picker_keyboard, this, true);
        } else {
            group = (ViewGroup) LayoutInflater.from(context).inflate(Layouts.cx_picker_keyboard_small, this, true);
        }

        group.findViewById(Ids.key_0).setOnClickListener(clickListener);
        group.findViewById(Ids.key_1).setOnClickListener(clickListener);
        group.findViewById(Ids.key_2).setOnClickListener(clickListener);
        group.findViewById(Ids.key_3).setOnClickListener(clickListener);
        group.findViewById(Ids.key_4).setOnClickListener(clickListener);
        group.findViewById(Ids.key_5).setOnClickListener(clickListener);
        group.findViewById(Ids.key_6).setOnClickListener(clickListener);
        group.findViewById(Ids.key_7).setOnClickListener(clickListener);
        group.findViewById(Ids.key_8).setOnClickListener(clickListener);
        group.findViewById(Ids.key_9).setOnClickListener(clickListener);
        group.findViewById(Ids.key_back).setOnClickListener(clickListener);
        group.findViewById(Ids.key_next).setOnClickListener(clickListener);

        // The picker is created only after the keys are inflated and wired, then becomes the key
        // listener.
        keyInput = new KeyboardPicker(this);
        setKeyListener(keyInput);
	}

	@Override
	public void onAttachedToWindow() 
	{
		super.onAttachedToWindow();
	}

    /**
     * Every call restyles the whole keyboard, so the style of the element added last wins.
     */
    public void applyStyle(PickerElement<?> element)
    {
        keyInput.addElement(element);

        PickerStyle style = element.getHost().getStyle();

        setTextColor(style.textColor.getColor());
        setKeyboardDivider(style.dividerRes);
        setTypeface(style.typeface);
    }

    public void setKeyListener(PickerElementBase keyListener) {
        this.keyListener = keyListener;
    }

    /**
     * Every divider id must exist in both layouts, or findViewById returns null and this throws.
     */
    public void setKeyboardDivider(int divider)
    {
        findViewById(Ids.drabedexPicker_divider0a).setBackgroundResource(divider);
        findViewById(Ids.drabedexPicker_divider0b).setBackgroundResource(divider);
        findViewById(Ids.drabedexPicker_divider1).setBackgroundResource(divider);
        findViewById(Ids.drabedexPicker_divider1a).setBackgroundResource(divider);
        findViewById(Ids.drabedexPicker_divider1b).setBackgroundResource(divider);
        findViewById(Ids.drabedexPicker_divider2).setBackgroundResource(divider);
        findViewById(Ids.drabedexPicker_divider2a).setBackgroundResource(divider);
        findViewById(Ids.drabedexPicker_divider2b).setBackgroundResource(divider);
        findViewById(Ids.drabedexPicker_divider3).setBackgroundResource(divider);
        findViewById(Ids.drabedexPicker_divider3a).setBackgroundResource(divider);
        findViewById(Ids.drabedexPicker_divider3b).setBackgroundResource(divider);
    }

    public void setTextColor(int color)
    {
        ((TextView) findViewById(Ids.key_0)).setTextColor(color);
        ((TextView) findViewById(Ids.key_1)).setTextColor(color);
        ((TextView) findViewById(Ids.key_2)).setTextColor(color);
        ((TextView) findViewById(Ids.key_3)).setTextColor(color);
        ((TextView) findViewById(Ids.key_4)).setTextColor(color);
        ((TextView) findViewById(Ids.key_5)).setTextColor(color);
        ((TextView) findViewById(Ids.key_6)).setTextColor(color);
        ((TextView) findViewById(Ids.key_7)).setTextColor(color);
        ((TextView) findViewById(Ids.key_8)).setTextColor(color);
        ((TextView) findViewById(Ids.key_9)).setTextColor(color);
        ((TextView) findViewById(Ids.key_back)).setTextColor(color);
        ((TextView) findViewById(Ids.key_next)).setTextColor(color);
    }

    public void setTypeface(Typeface typeface)
    {
        AppUtils.setTypefaceSafely( (TextView) findViewById(Ids.key_0), typeface);
        AppUtils.setTypefaceSafely((TextView) findViewById(Ids.key_1), typeface);
        AppUtils.setTypefaceSafely((TextView) findViewById(Ids.key_2), typeface);
        AppUtils.setTypefaceSafely((TextView) findViewById(Ids.key_3), typeface);
        AppUtils.setTypefaceSafely((TextView) findViewById(Ids.key_4), typeface);
        AppUtils.setTypefaceSafely((TextView) findViewById(Ids.key_5), typeface);
        AppUtils.setTypefaceSafely((TextView) findViewById(Ids.key_6), typeface);
        AppUtils.setTypefaceSafely((TextView) findViewById(Ids.key_7), typeface);
        AppUtils.setTypefaceSafely((TextView) findViewById(Ids.key_8), typeface);
        AppUtils.setTypefaceSafely((TextView) findViewById(Ids.key_9), typeface);
        AppUtils.setTypefaceSafely((TextView) findViewById(Ids.key_back), typeface);
        AppUtils.setTypefaceSafely((TextView) findViewById(Ids.key_next), typeface);
    }
}
