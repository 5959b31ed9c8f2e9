/*
 * Holds a rectangle's bounds together with cached width and height. setFrame takes an origin and a
 * size and setBounds takes the edges; both keep width and height in step with bounds, so
 * subclasses override setBounds to react to a new size.
 */
package lib.ui.calendar.week.view;

import android.graphics.RectF;

import com.drabedex.android.weekview.WeekView;

import lib.ui.calendar.week.WeekLayout;

/**
 * A rectangular part of the week view: its bounds, its size and the bounds of its content.
 */
public class ColumnView
{
    public final WeekView weekView;
    /**
     * getBounds returns this same instance, so changing it directly leaves width and height
     * unchanged.
     */
    public RectF          bounds        = new RectF();
    public RectF          contentBounds = new RectF();
    public float          width;
    public float          height;
    public WeekLayout     layout;

    public ColumnView(WeekView weekView)
    {
        this.weekView = weekView;
    }

    public void setFrame(float x, float y, float width, float height)
    {
        setBounds(x, y, x + width, y + height);
    }

    public void setBounds(float left, float top, float right, float bottom)
    {
        bounds.set(left, top, right, bottom);
        // E.g. setFrame(10, 20, 100, 50) gives bounds (10, 20, 110, 70), width 100 and height 50.
        width = right - left;
        height = bottom - top;
    }

    public RectF getBounds()
    {
        return bounds;
    }
}
