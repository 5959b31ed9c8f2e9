/*
 * Each test builds a NumberChartView off screen and sizes it by setting its edges directly instead
 * of measuring it. It fills the chart with ArraySeries of daily points and calls render, which
 * lays the chart out and draws it at once. The checks read the layout from getChartInfo: the
 * column step, padding, viewport and per-series axis data. They compare it with the renderers'
 * paths, cut into columns by markIn, or with the text that ShadowCanvas records.
 */
package app.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.drabedex.ui.chart.number.NumberChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.chart.axis.label.NumberLabelRenderer;
import app.chart.data.array.ArraySeries;

/**
 * The statistics bar chart and the workout curve chart, laid out and drawn by NumberChartView.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartViewTest {

    /**
     * These are the chart size in pixels; the test canvases use the same size so drawing covers
     * the whole view.
     */
    private static final int WIDTH = 600, HEIGHT = 400;

    private NumberChartView chart;

    @Before
    public void setUp() {
        chart = new NumberChartView(RuntimeEnvironment.getApplication(), null);
        // The chart's render thread runs only when a test lets it, so it never lays out at the
        // same time as the test does.
        org.robolectric.Shadows.shadowOf(chart.getLooper()).pause();
        // Setting the four edges gives the view its 600 by 400 size without a layout pass.
        chart.setLeft(0);
        chart.setTop(0);
        chart.setRight(WIDTH);
        chart.setBottom(HEIGHT);
    }

    /**
     * Lays out and draws on the test thread; each test calls this before reading getChartInfo.
     */
    private void render() {
        // Robolectric's Paint(Paint) copies no text size; a device's copy keeps the style's 24 px
        float size = chart.getStyle().labelPaint.getTextSize();
        // Each axis label paint and the date axis paint get the style's size, so label widths and
        // padding match a device.
        for (NumberLabelRenderer axis : chart.axisList) axis.textPaint.setTextSize(size);
        chart.getDateAxisX().textPaint.setTextSize(size);
        chart.renderChart();
    }

    private static Date day(int i) {
        Calendar c = Calendar.getInstance();
        // clear zeroes every field, so only the day and 12:00 are set and repeated calls give
        // equal dates.
        c.clear();
        c.set(2024, Calendar.MARCH, 1 + i, 12, 0);
        return c.getTime();
    }

    /**
     * Adds one point per day, starting from the first day; a null value stays in the series as an
     * empty period.
     */
    private static ArraySeries<Date, Float> series(Float... values) {
        ArraySeries<Date, Float> s = new ArraySeries<>(0xff2060c0, "");
        for (int i = 0; i < values.length; i++) {
            s.addPoint(day(i), values[i]);
        }
        return s;
    }

    /** Sets up the bar chart the way the statistics screen does. */
    private void showBars(int visible, ArraySeries<Date, Float>... series) {
        chart.getChartProperty().shape = ShapeType.RECT;
        for (int i = 0; i < series.length; i++) {
            chart.addSeries(series[i]);
            // Marks each series selected so the chart shows it.
            chart.getSeriesAt(i).selected = true;
        }
        chart.getNavigation().visiblePoints = visible;
        chart.getDateAxisX().halfStepOffset = true;
        render();
    }

    /** The part of the path that lies in one column, in the center layer's coordinates. */
    private static RectF markIn(Path path, float left, float right) {
        Path column = new Path();
        // The column reaches far beyond the 400 px height, so only its left and right edges cut
        // the path.
        column.addRect(left, -1000, right, 1000, Path.Direction.CW);
        column.op(path, Path.Op.INTERSECT);
        RectF r = new RectF();
        // Takes the bounds of what is left of the path; an empty rectangle means the path has
        // nothing in this column.
        column.computeBounds(r, true);
        return r;
    }

    private static List<String> drawnText(Canvas canvas) {
        ShadowCanvas shadow = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        // Collects every text drawn on the canvas, in drawing order.
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    @Test
    public void barChartHasOneMarkPerPeriodWithHeightsInProportion() {
        // Four points and four visible periods give each period its own column, step pixels wide.
        showBars(4, series(0f, 10f, 20f, 40f));

        ChartData<Date, Float> data = chart.getChartInfo();
        assertNotNull(data);
        float step = data.xValues.step;
        float left = data.padding.left;
        BarRenderer bars = chart.getSeriesAt(0);
        // The first period's value is 0, so its mark gives the edge the other heights are measured
        // from.
        float bottom = markIn(bars.linePath, left, left + step).bottom;
        float[] heights = new float[4];
        for (int i = 0; i < 4; i++) {
            RectF mark = markIn(bars.linePath, left + i * step, left + (i + 1) * step);
            assertFalse("period " + i, mark.isEmpty());
            // the mark lies inside its own column
            assertTrue(mark.left >= left + i * step && mark.right <= left + (i + 1) * step);
            heights[i] = bottom - mark.bottom;
        }
        assertEquals(0f, heights[0], 0.01f);
        // Heights are in proportion to the values: 20 over 10 gives 2 and 40 over 10 gives 4,
        // while the 0 value has no height.
        assertEquals(2f, heights[2] / heights[1], 0.01f);
        assertEquals(4f, heights[3] / heights[1], 0.01f);

        // rendered into the bitmap that onDraw shows, and drawn again onto a canvas without error
        assertNotNull(chart.bitmap);
        Canvas canvas = new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888));
        // drawLayers and draw each run on a canvas the size of the chart and must not throw.
        chart.drawLayers(canvas);
        chart.draw(canvas);
    }

    @Test
    public void twoSeriesEachLaidOutOnItsOwnAxis() {
        // The two series' maxima, 40 and 300, are far apart, yet each is laid out against its own
        // scale.
        showBars(4, series(0f, 10f, 20f, 40f), series(0f, 100f, 300f, 200f));

        ChartData<Date, Float> data = chart.getChartInfo();
        float step = data.xValues.step;
        float left = data.padding.left;
        for (int s = 0; s < 2; s++) {
            Path path = chart.getSeriesAt(s).linePath;
            for (int i = 0; i < 4; i++) {
                assertFalse("series " + s + " period " + i,
                        markIn(path, left + i * step, left + (i + 1) * step).isEmpty());
            }
        }
        // the second series fills its own right-hand scale, so its 300 stands as high as the
        // first series' 40
        float top0 = markIn(chart.getSeriesAt(0).linePath, left + 3 * step, left + 4 * step).bottom;
        float top1 = markIn(chart.getSeriesAt(1).linePath, left + 2 * step, left + 3 * step).bottom;
        // 300 over the second axis top and 40 over the first axis top agree within 0.1, so the two
        // marks stand at nearly the same height.
        assertEquals(300f / data.seriesAt(1).max, 40f / data.seriesAt(0).max, 0.1f);
        assertTrue(Math.abs(top0 - top1) < 0.1f * data.viewport.height());
        assertTrue(chart.getLayer(ChartView.AxisPosition.LEFT).isEnabled());
        assertTrue(chart.getLayer(ChartView.AxisPosition.RIGHT).isEnabled());
    }

    @Test
    public void secondSeriesAxisMovesLeftWhileTheFirstIsOff() {
        chart.getChartProperty().shape = ShapeType.RECT;
        // The first series has only null points, so its axis has nothing to show.
        chart.addSeries(series(null, null, null));
        chart.addSeries(series(1f, 2f, 3f));
        chart.getSeriesAt(0).setAxisLeft(true);
        chart.getSeriesAt(1).setAxisLeft(true);
        render();

        ChartRenderer left = chart.getLayer(ChartView.AxisPosition.LEFT);
        // The second series' axis takes the left layer while the first one's axis, with no values,
        // is off, and the right layer stays off.
        assertSame(chart.axisList.get(1), left);
        assertTrue(left.isEnabled());
        assertFalse(chart.getLayer(ChartView.AxisPosition.RIGHT).isEnabled());
        Rect plot = chart.getChartInfo().viewport;
        // The plot starts where the left axis ends and runs to the full width of 600, since
        // nothing sits on the right.
        assertEquals(left.bounds.right, plot.left);
        assertEquals(WIDTH, plot.right);

        // both series shown again: each axis back on its own side
        chart.getSeriesAt(0).setAxisLeft(true);
        // Each axis returns to its own side as soon as the sides are set, with no new render in
        // between.
        chart.getSeriesAt(1).setAxisLeft(false);
        assertSame(chart.axisList.get(0), chart.getLayer(ChartView.AxisPosition.LEFT));
        assertSame(chart.axisList.get(1), chart.getLayer(ChartView.AxisPosition.RIGHT));
    }

    @Test
    public void axesLabelPeriodsWithDatesAndTicksWithValues() {
        showBars(4, series(0f, 10f, 20f, 40f));

        Canvas canvas = new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888));
        chart.drawLayers(canvas);
        List<String> texts = drawnText(canvas);
        // Each of the four periods is labelled with its day and month.
        assertTrue(texts.toString(), texts.containsAll(List.of("01-03", "02-03", "03-03", "04-03")));

        // ticks from 0 in equal steps up to the first one at or above the largest value
        ChartData.SeriesData<Float> ticks = chart.getChartInfo().seriesAt(0);
        // The value axis starts at 0, and its top is at least the largest value, 40.
        assertEquals(0f, ticks.min, 0f);
        assertTrue(ticks.max >= 40f);
        assertTrue(texts.contains("0.0"));
        List<ChartData.Point2> points = ticks.points;
        ChartData.Point2 last = points.get(points.size() - 1);
        // Tick values are fractions of the axis height, so the top tick is at 1.
        assertEquals(1f, last.value, 0.001f);
        assertTrue(texts.contains(last.label));
        // The top tick's label reads the axis maximum, within 0.05 of it.
        assertEquals(ticks.max, Float.parseFloat(last.label), 0.05f);
    }

    @Test
    public void emptyDataShowsTheEmptyMessage() {
        // the statistics screen adds null points for empty periods
        showBars(6, series(null, null, null));

        Canvas canvas = new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888));
        chart.drawLayers(canvas);
        List<String> texts = drawnText(canvas);
        // With no values, the empty message is the only text drawn, and the date axis is switched
        // off.
        assertEquals(List.of(chart.emptyView.message), texts);
        assertFalse(chart.getDateAxisX().isEnabled());
    }

    @Test
    public void emptyPeriodLeavesItsColumnBlank() {
        showBars(4, series(10f, null, 20f, 40f));

        ChartData<Date, Float> data = chart.getChartInfo();
        float step = data.xValues.step;
        float left = data.padding.left;
        Path path = chart.getSeriesAt(0).linePath;
        assertFalse(markIn(path, left, left + step).isEmpty());
        // The null second value leaves its column empty while its neighbours keep their marks.
        assertTrue(markIn(path, left + step, left + 2 * step).isEmpty());
        assertFalse(markIn(path, left + 2 * step, left + 3 * step).isEmpty());
    }

    @Test
    public void scrollingMovesTheWindowAndLaysItOutAgain() {
        Float[] values = new Float[12];
        for (int i = 0; i < values.length; i++) values[i] = (float) i;
        // Twelve points with six visible let the window start anywhere from index 0 to 6.
        showBars(6, series(values));
        ChartData<Date, Float> first = chart.getChartInfo();
        assertEquals(0, first.firstVisibleIndex);

        // a drag to the left by two and a half columns moves two points on
        assertTrue(chart.getNavigation().scrollBy(-2.5f * first.xValues.step));
        assertEquals(2, chart.getNavigation().start);
        // A new start needs a new layout, so renderChart builds new chart data with the first
        // visible index moved to 2.
        chart.renderChart();
        ChartData<Date, Float> moved = chart.getChartInfo();
        assertNotSame(first, moved);
        assertEquals(2, moved.firstVisibleIndex);

        // back at the start the cached layout is used again
        chart.getNavigation().start = 0;
        chart.renderChart();
        // The layout for start 0 was kept, so that same object comes back rather than a new one.
        assertSame(first, chart.getChartInfo());

        // the right end stops the scroll
        chart.getNavigation().start = 6;
        // Start 6 already shows the last of the 12 points, so a further drag is refused and the
        // start stays where it is.
        assertFalse(chart.getNavigation().scrollBy(-10f));
        assertEquals(6, chart.getNavigation().start);
    }

    @Test
    public void workoutCurvePassesThroughEachSample() {
        // the workout details chart: curves over elapsed time
        chart.addSeries(series(2f, 4f, 3f, 5f, 4f));
        CurveRenderer curve = new CurveRenderer(RuntimeEnvironment.getApplication(), 0);
        // Swaps the renderer at index 0 for a curve, keeping the data added above.
        chart.replaceSeries(0, curve);
        chart.getNavigation().visiblePoints = 5;
        render();

        ChartData<Date, Float> data = chart.getChartInfo();
        float step = data.xValues.step;
        float bottom = data.viewport.height() - data.padding.bottom;
        // Pixels per unit of value: the drawable height between the top and bottom padding,
        // divided by the axis range.
        float scale = (bottom - data.padding.top) / (data.seriesAt(0).max - data.seriesAt(0).min);
        // Path.approximate returns triples of fraction, x and y along the curve, each within 0.5
        // px of the true path.
        float[] path = curve.linePath.approximate(0.5f);
        float[] values = {2f, 4f, 3f, 5f, 4f};
        for (int i = 0; i < values.length; i++) {
            float x = data.padding.left + i * step;
            // The expected point for sample i lies i steps right of the left padding. Its y sits
            // up from the bottom by the value minus the axis minimum, times the scale. So the
            // first sample, 2, sits at an x equal to the left padding.
            float y = bottom - (values[i] - data.seriesAt(0).min) * scale;
            boolean found = false;
            for (int p = 0; p < path.length; p += 3) {
                // A sample counts as passed through when some approximated point lies within 0.5
                // px of it in both x and y.
                found |= Math.abs(path[p + 1] - x) < 0.5f && Math.abs(path[p + 2] - y) < 0.5f;
            }
            assertTrue("sample " + i, found);
        }
        Canvas canvas = new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888));
        // Drawing the curve chart must not throw.
        chart.drawLayers(canvas);
    }
}
