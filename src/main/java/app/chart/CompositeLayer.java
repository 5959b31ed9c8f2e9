/*
 * A renderer that stacks child renderers in one area and forwards layout, update, bounds, attach
 * and drawing to its enabled children. Its required size is the per-axis maximum over its enabled
 * children, and each enabled child gets the same bounds. Drawing makes two passes: first the
 * foregrounds of selected children, then each child's main draw and overlay, with the scroll
 * offset applied as in ChartView.drawLayers.
 */
package app.chart;

import app.common.FloatPoint;
import app.chart.layout.LayoutKey;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

public class CompositeLayer extends ChartRenderer {

    public List<ChartRenderer> layers = new ArrayList<>();

    /**
     * Marked needsUpdate, so ChartView translates by the scroll offset before calling its empty
     * drawOverlay.
     */
    public CompositeLayer() {
        super(null);
        needsUpdate = true;
    }

    public FloatPoint computeLayout(LayoutKey i) {
        FloatPoint p = new FloatPoint();
        for (ChartRenderer l : layers) {
            if (!l.isEnabled())
                continue;
            FloatPoint s = l.computeLayout(i);

            // Sizes are maxima, not sums: children needing 20x0 and 0x15 give 20x15.
            if (s.horizontal > p.horizontal)
                p.horizontal = s.horizontal;

            if (s.vertical > p.vertical)
                p.vertical = s.vertical;
        }
        return p;
    }

    @SuppressWarnings("unchecked")
    public void update(ChartData i) {
        for (ChartRenderer l : layers)
            if (l.isEnabled())
                l.update(i);
    }

    @Override
    public void setBounds(int l, int t, int r, int b) {
        bounds.set(l, t, r, b);
        for (ChartRenderer item : layers)
            if (item.isEnabled())
                item.setBounds(l, t, r, b);
    }

    public boolean addLayer(ChartRenderer r) {
        // A layer added before attach is attached later by attach, which reaches only children
        // whose chart is still null.
        if (chart != null)
            r.attach(chart);
        return layers.add(r);
    }

    public void draw(Canvas canvas, ChartData info) {
        float off = chart.getNavigation().offset;
        for (ChartRenderer l : layers) {
            // Selected children's foregrounds go first, so every main draw paints over them;
            // needsUpdate children are shifted by the scroll offset.
            if (l.selected && l.isEnabled()) {
                canvas.save();
                if (l.needsUpdate) {
                    canvas.translate(off, 0);
                }
                l.drawForeground(canvas, info);
                canvas.restore();
            }
        }
        for (ChartRenderer l : layers) {
            if (!l.isEnabled())
                continue;
            canvas.save();
            l.draw(canvas, info);
            if (l.needsUpdate)
                canvas.translate(off, 0);
            l.drawOverlay(canvas, info);
            canvas.restore();
        }
    }

    public void attach(ChartView chart) {
		this.chart = chart;
        for (ChartRenderer l : layers)
            if (l.chart == null)
                l.attach(chart);
    }

    @Override
    public void layout(ChartData series) {
        for (ChartRenderer l : layers)
            if (l.isEnabled())
                l.layout(series);
    }

    @Override
    public void drawOverlay(Canvas canvas, ChartData info) {
    }
}
