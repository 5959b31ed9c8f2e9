/*
 * Base class for chart drawing layers. Each renderer gets its chart through attach and its pixel
 * area through setBounds. It implements computeLayout, layout, update and draw against a shared
 * ChartData, and may override the optional no-op hooks for overlay, foreground and reset.
 * EmptyRenderer is a disabled placeholder that draws nothing and reports a zero size.
 */
package app.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import app.chart.layout.LayoutKey;
import app.common.FloatPoint;

public abstract class ChartRenderer<X, Y> {

    /**
     * Plain flags for callers to read. Within this file, only EmptyRenderer changes one of them,
     * by disabling itself.
     */
    public boolean needsUpdate = false;
    public Rect bounds = new Rect();
    public boolean enabled = true;
    public boolean selected = false;
    /** the parent chart **/
    public ChartView<X, Y> chart;

    public ChartRenderer(Context context) {

    }

    public void setBounds(int left, int top, int right, int bottom) {
        this.bounds.set(left, top, right, bottom);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void attach(ChartView<X, Y> chart) {
        this.chart = chart;
    }

    public abstract FloatPoint computeLayout(LayoutKey<X, Y> layoutKey);

    public abstract void draw(Canvas canvas, ChartData<X, Y> data);

    public abstract void layout(ChartData<X, Y> data);

    public abstract void update(ChartData<X, Y> data);

    public void drawOverlay(Canvas canvas, ChartData<X, Y> data) {}

    public void drawForeground(Canvas canvas, ChartData<X, Y> data) {}

    public void reset() {}


    public static class EmptyRenderer<X extends Comparable<X>, Y extends Comparable<Y>> extends ChartRenderer<X, Y> {
        public FloatPoint emptySize = new FloatPoint(0,0);
        public EmptyRenderer() {
            super(null);
            this.enabled = false;
        }

        @Override
        public FloatPoint computeLayout(LayoutKey<X, Y> layoutKey) {
            // Returns the same emptySize instance on every call, so any change a caller makes to
            // it is seen by later calls.
            return emptySize;
        }

        @Override
        public void draw(Canvas canvas, ChartData<X, Y> data) {}

        @Override
        public void layout(ChartData<X, Y> data) {}

        @Override
        public void drawOverlay(Canvas canvas, ChartData<X, Y> data) {}

        @Override
        public void update(ChartData<X, Y> data) {}
    }
}
