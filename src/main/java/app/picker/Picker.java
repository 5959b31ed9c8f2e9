/*
 * Draws a vertical value selector backed by a Values adapter, with each value wrapped in a
 * PickerElement. setAdapter links the adapter back to this view, so the adapter's
 * notifyDataChanged calls reload(), which rebuilds the elements and clamps the selection again.
 * Measuring, drawing and drag stepping all use one row height, twice the text size of the style's
 * paint. A PickerEditor attached through setPickerInput gets this view so it can ask for redraws.
 */
package app.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of values: the selected one in the middle row with its neighbours above and below. A
 * vertical drag steps the selection by one value per row height, never past the first or the last
 * value.
 */
public class Picker<T> extends View
{
    public Values<T> adapter;
    public PickerEditor<T> pickerInput;
    public PickerStyle style;
    public List<PickerElement<T>> elements = new ArrayList<>();
    /**
     * Kept within 0..size-1 by setSelectedIndex. With no elements it becomes 0.
     */
    public int selectedIndex;
    /**
     * Y of the last applied drag step. Any part of a row not yet stepped stays in the difference
     * to the finger.
     */
    public float lastTouchY;

    public Picker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        style = new PickerStyle(context);
    }

    public PickerStyle getStyle()
    {
        return style;
    }

    public Values<T> getAdapter()
    {
        return adapter;
    }

    public void setAdapter(Values<T> adapter)
    {
        this.adapter = adapter;
        adapter.picker = this;
        reload();
    }

    public void setPickerInput(PickerEditor<T> pickerInput)
    {
        this.pickerInput = pickerInput;
        pickerInput.view = this;
    }

    /**
     * Builds the elements again from the adapter; the selection keeps its index where it still
     * exists, else moves to the last value.
     */
    @SuppressWarnings("unchecked")
    public void reload()
    {
        elements.clear();
        for (int i = 0; i < adapter.getCount(); i++)
            elements.add(adapter.createElement(i, this));
        // The old selection is clamped to the new count. For example, selection 7 with 5 values
        // becomes 4.
        setSelectedIndex(selectedIndex);
        // A new layout is requested because the widest text, and so the width, may have changed.
        requestLayout();
    }

    public void setSelectedIndex(int index)
    {
        // For example, index -2 becomes 0, and index 9 with 5 elements becomes 4.
        selectedIndex = Math.max(0, Math.min(index, elements.size() - 1));
        invalidate();
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    public void setSelectedValue(T value)
    {
        int index = adapter.indexOfValue(value);
        // -1 means the adapter does not offer the value, so the selection stays.
        if (index != -1)
            setSelectedIndex(index);
    }

    public T getValue()
    {
        return elements.get(selectedIndex).getValue();
    }

    public int getRowHeight()
    {
        // For example, a text size of 60 px gives 120 px rows.
        return (int) (style.textPaint.getTextSize() * 2);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = 0;
        for (PickerElement<T> element : elements)
            width = Math.max(width, element.getTextWidth());
        // One row height of extra width is added beyond the widest text and the padding.
        width += getPaddingLeft() + getPaddingRight() + getRowHeight();
        // The height is three rows: the selection and one neighbour on each side.
        int height = getRowHeight() * 3 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        int rowHeight = getRowHeight();
        // Centres the selected row. For example, a height of 360 with 120 px rows puts its top at
        // 120.
        float middleTop = (getHeight() - rowHeight) * 0.5f;
        for (int i = selectedIndex - 1; i <= selectedIndex + 1; i++)
        {
            // At the first or last value, only two rows are drawn.
            if (i < 0 || i >= elements.size())
                continue;
            PickerElement<T> element = elements.get(i);
            float top = middleTop + (i - selectedIndex) * rowHeight;
            // Boxes are set on every draw because each element's row depends on the current
            // selection.
            element.layout(0, top, getWidth(), top + rowHeight);
            element.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                // Keeps a scrolling parent from taking over the drag.
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up gives positive steps toward later values. For example, a
                // previous Y of 500, a new Y of 250 and 120 px rows give 2 steps. The cast
                // truncates, so lastTouchY becomes 260 and the 10 px remainder carries over.
                int steps = (int) ((lastTouchY - event.getY()) / getRowHeight());
                if (steps != 0)
                {
                    setSelectedIndex(selectedIndex + steps);
                    lastTouchY -= steps * getRowHeight();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Each release counts as a click, so click listeners and accessibility services
                // see the tap.
                performClick();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick()
    {
        return super.performClick();
    }
}
