/*
 * Builds three Android paths for one date/float series: a smoothed line, an optional filled area
 * under it, and optional circle markers. layout walks the series window and handles each entry by
 * its type: NORMAL, EMPTY or SKIP. For each NORMAL point it asks computeControlPoints for the
 * point's position and Bézier handles, with findNeighbor and indexSpan locating the adjacent
 * values. drawForeground paints the line and markers, and drawOverlay paints the half-transparent
 * area. attach must run before layout because it creates the three paints, and every layout
 * rewinds and rebuilds all three paths.
 */
package app.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import java.util.Date;
import java.util.List;

import app.chart.data.SeriesEntry;
import app.chart.data.array.ArraySeries;
import app.chart.data.array.EntryType;
import app.chart.layout.LayoutKey;
import app.common.FloatPoint;

public class CurveRenderer extends ChartRenderer<Date, Float> {
    public final Path pointPath = new Path();
    public final Path linePath = new Path();
    /**
     * areaPath follows the same curve as linePath but starts and ends 100 below bottom, so filling
     * it shades the region under the line.
     */
    public final Path areaPath = new Path();
    public int seriesIndex = 0;
    public boolean drawPoints = false;
    public boolean drawArea = true;
    public Paint strokePaint;
    public Paint areaPaint;
    public Paint pointPaint;

    public CurveRenderer(Context context, int index) {
        super(context);
        seriesIndex = index;
        needsUpdate = true;
        linePath.setFillType(Path.FillType.EVEN_ODD);
        areaPath.setFillType(Path.FillType.EVEN_ODD);
        selected = true;
    }

    @Override
    public FloatPoint computeLayout(LayoutKey key) {
        return new FloatPoint(0f, 0f);
    }

    @Override
    public void update(ChartData designer) {


    }

    @Override
    public void draw(Canvas surface, ChartData designer) {

    }

    @Override
    public void drawForeground(Canvas surface, ChartData designer) {
        surface.drawPath(linePath, strokePaint);
        if (drawPoints) {
            surface.drawPath(pointPath, pointPaint);
        }
    }

    @Override
    public void drawOverlay(Canvas surface, ChartData designer) {
        super.drawOverlay(surface, designer);
        if (drawArea) {
            surface.drawPath(areaPath, areaPaint);
        }
    }

    @Override
    public boolean isEnabled() {
        List<VisibleSeries<Date, Float>> sources = chart.getSeries();
        return sources.size() > seriesIndex && sources.get(seriesIndex).isVisible();
    }

    @Override
    public void layout(ChartData designer) {
        SeriesWindow<Date, Float> window = designer.dimensions.windowAt(seriesIndex);
        strokePaint.setColor(window.getColor());
        pointPaint.setColor(window.getColor());
        areaPaint.setColor(window.getColor());
        // setColor also replaces the alpha, so the half transparency from attach has to be applied
        // again after each colour change.
        areaPaint.setAlpha(128);

        // first measure the normalized scale for the plot
        final float scaleMax = (Float) designer.seriesAt(seriesIndex).max;
        final float scaleMin = (Float) designer.seriesAt(seriesIndex).min;
        final float scaleRange = Math.abs(scaleMax - scaleMin);

        // now we layout the points in the plot area.
        final int height = designer.viewport.height();
        final Rect padding = designer.padding;
        final float plotHeight = height - (padding.top + padding.bottom);
        // Example: plotHeight 200 over a range of 50 gives scaleY 4. A flat range gives 0, so all
        // points sit on bottom.
        final float scaleY = scaleRange == 0 ? 0 : plotHeight / scaleRange;
        final float depthX = (float) designer.xValues.step;
        pointPath.rewind();
        linePath.rewind();
        areaPath.rewind();

        // an optional one-column offset
        final float left = (window.hasOffset() ? (-depthX / 1) : 0) + padding.left;
        final float bottom = plotHeight + padding.top;
        int index = 0;
        // radius of the point markers.
        final float hotSpotSize = (strokePaint.getStrokeWidth() * 1.3f);
        // These two objects are reused for the previous and current point on every step. After the
        // loop, value1 still holds the last point placed, or zeros if none was.
        final CurvePoint value0 = new CurvePoint();
        final CurvePoint value1 = new CurvePoint();
        EntryType state = EntryType.NORMAL;
        window.lastIndex();
        // empty stays true until a segment has been joined to an earlier point; the EMPTY branch
        // uses it to decide whether areaPath needs a fresh moveTo.
        boolean empty = true;

        for (SeriesEntry<Date, Float> entry : window) {
            ArraySeries.ArraySeriesEntry _entry = (ArraySeries.ArraySeriesEntry) entry;
            final int entryIndex = _entry.index;
            final Float value = (Float) _entry.y;
            final EntryType type = _entry.type;
            // transitioning to populated mode? then start the curve.
            if (type == EntryType.NORMAL) {
                // value1 gets the current point at column index, with handles derived from its own
                // neighbors.
                computeControlPoints(window, entry, index, left, depthX, bottom, scaleY, scaleMin, value1);

                final SeriesEntry<Date, Float> prev = findNeighbor(window, entry, -1);
                // value0 is the nearest earlier NORMAL entry, placed at the column that indexSpan
                // gives. For example, entry.index 10 at column 3 with prev.index 8 puts it at
                // column 1. If there is no such entry, or this is the first column, a new segment
                // starts here instead of joining.
                if (index == 0 || !computeControlPoints(window, prev, indexSpan(entry, index, prev), left, depthX, bottom, scaleY, scaleMin, value0)) {
                    // start a new segment at this point
                    if (drawArea) {
                        areaPath.moveTo(value1.x, bottom + 100);
                        areaPath.lineTo(value1.x, value1.y);
                    }
                    linePath.moveTo(value1.x, value1.y);
                    if (drawPoints) {
                        pointPath.addCircle(value1.x, value1.y, hotSpotSize, Path.Direction.CCW);
                    }
                } else {
                    // draw a line from the last point to this point, either a smooth line or an straight line
                    if (Math.abs(value1.y - value0.y) < 1.0f) {
                        linePath.lineTo(value1.x, value1.y);
                        if (drawArea) {
                            areaPath.lineTo(value1.x, value1.y);
                        }
                    } else {
                        linePath.cubicTo(value0.x + value0.controlX, value0.y + value0.controlY,
                                value1.x - value1.controlX, value1.y - value1.controlY,
                                value1.x, value1.y);
                        if (drawArea) {
                            areaPath.cubicTo(value0.x + value0.controlX, value0.y + value0.controlY,
                                    value1.x - value1.controlX, value1.y - value1.controlY,
                                    value1.x, value1.y);
                        }
                    }
                    if (drawPoints) {
                        pointPath.addCircle(value1.x, value1.y, hotSpotSize, Path.Direction.CCW);
                    }
                    empty = false;
                }
                state = EntryType.NORMAL;
            } else if (type == EntryType.EMPTY) {
                // transitioning to an empty mode?
                final float x = left + (depthX * (index - 1));
                if (state != EntryType.EMPTY) {
                    if (drawArea) {
                        if (empty) {
                            areaPath.moveTo(x, bottom + 100);
                        }
                        areaPath.lineTo(x, bottom + 100);
                    }
                }
                state = EntryType.EMPTY;
            } else if (type == EntryType.SKIP) {
                // A window that opens on a SKIP entry starts both paths at the nearest earlier
                // value, which may lie left of the window. For example, entry.index 5 at column 0
                // with prev.index 3 gives x = left - 2 * depthX. Without such a value, both paths
                // start one column before the window, at the floor.
                if (index == 0) {
                    final SeriesEntry<Date, Float> prev = findNeighbor(window, entry, -1);
                    if (prev != null) {
                        final float x = left + (depthX * indexSpan(entry, index, prev));
                        final float y = bottom - ((((Float) ((ArraySeries.ArraySeriesEntry) prev).y) - scaleMin) * scaleY);
                        if (drawArea) {
                            areaPath.moveTo(x, bottom + 100);
                            areaPath.lineTo(x, y);
                        }
                        linePath.moveTo(x, y);
                    } else {
                        final float x = left + (depthX * (index - 1));
                        if (drawArea) {
                            areaPath.moveTo(x, bottom + 100);
                        }
                        linePath.moveTo(x, bottom + 100);
                    }
                }
            }
            ++index;
        }
        // The area drops from the last placed point to the floor and is closed there.
        if (drawArea) {
            areaPath.lineTo(value1.x, bottom + 100);
            areaPath.close();
        }
    }

    // finds the nearest NORMAL entry in the given direction, stopping at an EMPTY entry
    public final SeriesEntry<Date, Float> findNeighbor(SeriesWindow<Date, Float> window, SeriesEntry<Date, Float> entry, int direction) {
        // Walks the whole series, not only the window, one step at a time in the given direction.
        // SKIP entries are passed over, the first NORMAL entry is returned, and an EMPTY entry or
        // either end yields null.
        int size = window.series.size();
        int index = ((ArraySeries.ArraySeriesEntry) entry).index;
        do {
            SeriesEntry<Date, Float> result = null;
            index += direction;
            if (index < 0 || index >= size) {
                return null;
            }
            int currentSize = window.series.size();
            final SeriesEntry<Date, Float> neighbor = (index >= 0 && index < currentSize)
                    ? (SeriesEntry<Date, Float>) window.series.get(index) : null;
            if (((ArraySeries.ArraySeriesEntry) neighbor).type == EntryType.NORMAL) {
                result = neighbor;
                return result;
            }
            if (((ArraySeries.ArraySeriesEntry) neighbor).type == EntryType.EMPTY) {
                return null;
            }
        } while (true);
    }

    @Override
    public void attach(ChartView<Date, Float> chart) {
        // areaPaint and pointPaint are copied from strokePaint after its setup, so all three share
        // width, join and cap.
        this.chart = chart;
        strokePaint = new Paint(chart.getStyle().strokePaint);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        areaPaint = new Paint(strokePaint);
        areaPaint.setStyle(Paint.Style.FILL);
        pointPaint = new Paint(strokePaint);
        pointPaint.setStyle(Paint.Style.FILL);
        areaPaint.setAlpha(128);
    }

    /**
     * Turns rhs's series index into a column, measured against lhs, which sits at column index:
     * rhs.index + index - lhs.index. The result is 0 when either entry is null.
     */
    public int indexSpan(SeriesEntry<Date, Float> lhs, int index, SeriesEntry<Date, Float> rhs) {
        if (lhs == null || rhs == null) {
            return 0;
        }
        return ((ArraySeries.ArraySeriesEntry) rhs).index + index - ((ArraySeries.ArraySeriesEntry) lhs).index;
    }

    public boolean computeControlPoints(SeriesWindow<Date, Float> window, SeriesEntry<Date, Float> entry,
                                        int space, float left, float span, float bottom, float scaleY, float scaleMin,
                                        CurvePoint result) {
        // The do/while(false) acts as a breakable block: a null entry or value breaks out to
        // return false and leaves result untouched.
        do {
            if (entry == null) {
                break;
            }
            final Object value = ((ArraySeries.ArraySeriesEntry) entry).y;
            if (value == null) {
                break;
            }
            // x and y are written before the neighbor check. So when neither neighbor has a value,
            // the method returns false with a new position, but controlX and controlY keep their
            // earlier values.
            result.x = left + (space * span);
            result.y = bottom - (((Float) value - scaleMin) * scaleY);
            final SeriesEntry<Date, Float> prev = findNeighbor(window, entry, -1);
            final SeriesEntry<Date, Float> next = findNeighbor(window, entry, 1);
            if ((prev != null && ((ArraySeries.ArraySeriesEntry) prev).y != null) || (next != null && ((ArraySeries.ArraySeriesEntry) next).y != null)) {
                float x2, y2, x1, y1;
                if (prev != null && ((ArraySeries.ArraySeriesEntry) prev).y != null) {
                    if (next != null && ((ArraySeries.ArraySeriesEntry) next).y != null) {
                        x2 = left + (indexSpan(entry, space, next) * span);
                        y2 = bottom - ((((Float) ((ArraySeries.ArraySeriesEntry) next).y) - scaleMin) * scaleY);
                        x1 = left + (span * indexSpan(entry, space, prev));
                        y1 = bottom - ((((Float) ((ArraySeries.ArraySeriesEntry) prev).y) - scaleMin) * scaleY);
                        // With both neighbors, the handle is one eighth of the vector from prev to
                        // next. Example with span 20: prev at column 1 with y 100 and next at
                        // column 3 with y 60 give controlX 40/8 = 5 and controlY -40/8 = -5.
                        result.controlX = (x2 - x1) / 8.0f;
                        result.controlY = (y2 - y1) / 8.0f;
                        return true;
                    }
                    x1 = left + (span * indexSpan(entry, space, prev));
                    y1 = bottom - ((((Float) ((ArraySeries.ArraySeriesEntry) prev).y) - scaleMin) * scaleY);
                    // With only one neighbor, the handle is one eighth of the vector from that
                    // neighbor to this point, or from this point to next in the branch below.
                    result.controlX = (result.x - x1) / 8.0f;
                    result.controlY = (result.y - y1) / 8.0f;
                    return true;
                }
                x2 = left + (indexSpan(entry, space, next) * span);
                y2 = bottom - ((((Float) ((ArraySeries.ArraySeriesEntry) next).y) - scaleMin) * scaleY);
                result.controlX = (x2 - result.x) / 8.0f;
                result.controlY = (y2 - result.y) / 8.0f;
                return true;
            }
        } while (false);
        return false;
    }

    /**
     * A point in canvas pixels plus its handle offset: layout adds the offset when leaving a point
     * and subtracts it when arriving.
     */
    public class CurvePoint {
        public float x, y;
        public float controlX, controlY;

        @Override
        public String toString() {
            return x + ", " + y;
        }
    }
}
