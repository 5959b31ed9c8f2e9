/*
 * Draws one series of date/float entries as Android paths, either as one column per entry or as a
 * polyline, and paints them. attach must run first, because it builds the strokePaint and
 * pointPaint that setFilled and layout use. layout reads the series window, the value range and
 * the padding from ChartData, then rewinds and rebuilds linePath and pointPath. drawForeground
 * paints whatever the last layout left in those paths.
 */
package app.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import java.util.Date;
import java.util.List;

import app.chart.axis.label.NumberLabelRenderer;
import app.chart.data.SeriesEntry;
import app.chart.data.array.ArraySeries;
import app.chart.layout.LayoutKey;
import app.common.FloatPoint;

public class BarRenderer extends ChartRenderer<Date, Float> {
    /**
     * Both paths are rewound at the start of every layout, so they only ever hold the result of
     * the latest call.
     */
    public final Path pointPath = new Path();
    public final Path linePath = new Path();
    public int seriesIndex = 0;
    public boolean drawPoints = false;
    public boolean filled = false;
    public Paint strokePaint;
    public Paint pointPaint;

    public BarRenderer(Context context, int index) {
        super(context);
        seriesIndex = index;
        needsUpdate = true;
        linePath.setFillType(Path.FillType.EVEN_ODD);
    }

    /**
     * This dereferences strokePaint, so attach must have run first; attach applies filled again
     * itself, so a field value set before attach still takes effect.
     */
    public void setFilled(boolean filled) {
        this.filled = filled;
        if (this.filled) {
            strokePaint.setStyle(Paint.Style.FILL);
        } else {
            strokePaint.setStyle(Paint.Style.STROKE);
        }
    }

    /**
     * Puts the number axis of this series on the left edge of the chart or on the right one; when
     * it sits on the other edge, the two side axes change places.
     */
    public void setAxisLeft(boolean left) {
        ChartView.AxisPosition side = left ? ChartView.AxisPosition.LEFT : ChartView.AxisPosition.RIGHT;
        ChartView.AxisPosition other = left ? ChartView.AxisPosition.RIGHT : ChartView.AxisPosition.LEFT;
        // The swap only happens when the opposite slot holds this series' own number axis. The
        // layer on the chosen side then moves to the opposite side, and clearCache is called after
        // the swap.
        ChartRenderer axis = chart.getLayer(other);
        if (axis instanceof NumberLabelRenderer && ((NumberLabelRenderer) axis).seriesIndex == seriesIndex) {
            chart.setLayer(chart.getLayer(side), other);
            chart.setLayer(axis, side);
            chart.clearCache();
        }
    }

    @Override
    public void update(ChartData designer) {

    }

    @Override
    public boolean isEnabled() {
        List<VisibleSeries<Date, Float>> sources = chart.getSeries();
        // An index past the end of the series list disables the renderer instead of failing.
        return sources.size() > seriesIndex && sources.get(seriesIndex).isVisible();
    }

    @Override
    public void layout(ChartData designer) {
        SeriesWindow<Date, Float> window = designer.dimensions.windowAt(seriesIndex);
        strokePaint.setColor(window.getColor());
        pointPaint.setColor(window.getColor());

        // first measure the normalized scale for the plot
        final float scaleMax = (Float) designer.seriesAt(seriesIndex).max;
        final float scaleMin = (Float) designer.seriesAt(seriesIndex).min;
        final float scaleRange = Math.abs(scaleMax - scaleMin);
        // now we layout the points in the plot area.
        final int height = designer.viewport.height();
        final Rect padding = designer.padding;
        final float plotHeight = height - (padding.top + padding.bottom);
        // Example: plotHeight 200 with a range of 0 to 50 gives scaleY 4, so a value of 25 maps to
        // bottom - 100. A flat series (range 0) gets scaleY 0, and every value lands on bottom.
        final float scaleY = scaleRange > 0f ? plotHeight / scaleRange : 0f;
        final float depthX = (float) designer.xValues.step;
        pointPath.rewind();
        linePath.rewind();

        // an optional one-column offset
        final float left = (window.hasOffset() ? (-depthX / 1.0f) : 0.0f) + padding.left;
        final float bottom = plotHeight + padding.top;
        int index = 0;
        // radius of the point markers.
        final float hotSpotSize = (strokePaint.getStrokeWidth() * 1.2f);
        float lastX = 0;

        if (designer.chartProperty.shape == ShapeType.RECT) {
            // Markers are never drawn in bar mode; pointPath stays empty here.
            for (SeriesEntry<Date, Float> entry : window) {
                final Float value = (Float) ((ArraySeries.ArraySeriesEntry) entry).y;
                // A null leaves its column empty, but index still advances so later bars stay in
                // their own columns.
                if (value != null) {
                    final float x = left + (index * depthX);
                    final float y = bottom - ((value - scaleMin) * scaleY);
                    if (this.filled) {
                        // The column runs from the value down to bottom and is 6 pixels narrower
                        // than the step, which leaves a gap between bars.
                        linePath.addRect(x, y, x + depthX - 6, bottom, Path.Direction.CW);
                    } else {
                        // Outline mode draws only a 3-pixel-tall strip at the value's height,
                        // inset 2 on the left and 8 on the right.
                        linePath.addRect(x + 2, y - 3, x + depthX - 8, y, Path.Direction.CCW);
                    }
                }
                ++index;
            }
        } else {
            // the previous entry had no value
            boolean empty = false;
            // the path has not been started yet
            boolean needsMove = true;
            for (SeriesEntry<Date, Float> entry : window) {
                lastX = left + (index * depthX);
                final Float value = (Float) ((ArraySeries.ArraySeriesEntry) entry).y;
                if (value != null) {
                    final float y = bottom - ((value - scaleMin) * scaleY);
                    // A subpath starts at the first value and again after each null. Filled mode
                    // starts 100 below bottom so that the area's edge rises from under the
                    // baseline.
                    if (empty || needsMove) {
                        if (filled) {
                            linePath.moveTo(lastX, 100 + bottom);
                        } else {
                            linePath.moveTo(lastX, y);
                        }
                        needsMove = false;
                    }
                    linePath.lineTo(lastX, y);
                    if (drawPoints) {
                        pointPath.addCircle(lastX, y, hotSpotSize, Path.Direction.CCW);
                    }
                    empty = false;
                } else {
                    // In filled mode a null drops the outline to 100 below bottom, which keeps the
                    // area one shape across gaps; in stroke mode the gap just breaks the line.
                    if (filled) {
                        if (needsMove) {
                            linePath.moveTo(lastX, 100 + bottom);
                            needsMove = false;
                        }
                        linePath.lineTo(lastX, 100 + bottom);
                    }
                    empty = true;
                }
                ++index;
            }
            // This runs down under the last column and back to left; a filled Path closes each
            // contour implicitly.
            if (filled) {
                linePath.lineTo(lastX, bottom + 100);
                linePath.lineTo(left, bottom + 100);
            }
        }
    }

    @Override
    public void drawForeground(Canvas surface, ChartData designer) {
        surface.drawPath(linePath, strokePaint);
        if (drawPoints) {
            surface.drawPath(pointPath, pointPaint);
        }
    }

    @Override
    public FloatPoint computeLayout(LayoutKey key) {
        return new FloatPoint(0f, 0f);
    }

    @Override
    public void draw(Canvas surface, ChartData designer) {

    }

    @Override
    public void attach(ChartView<Date, Float> chart) {
        this.chart = chart;
        strokePaint = new Paint(chart.getStyle().strokePaint);
        strokePaint.setAntiAlias(true);

        if (filled) {
            strokePaint.setStyle(Paint.Style.FILL);
        } else {
            strokePaint.setStyle(Paint.Style.STROKE);
        }

        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        // pointPaint is copied after the join and cap are set, so it shares them, and is then
        // switched to FILL to draw solid dots.
        pointPaint = new Paint(strokePaint);
        pointPaint.setStyle(Paint.Style.FILL);
    }
}
