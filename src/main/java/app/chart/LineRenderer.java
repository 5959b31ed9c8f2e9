/*
 * Draws horizontal grid lines from the values of one visible series. update chooses the series;
 * layout rebuilds a path with one full-width line per point; draw strokes that path with a copy of
 * the chart's grid paint made in attach. update must therefore run before layout.
 */
package app.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import app.chart.layout.LayoutKey;
import app.common.FloatPoint;

import java.util.Date;

public class LineRenderer extends ChartRenderer<Date, Float> {

    public final Path path = new Path();
    public Paint paint;
    public ChartData.SeriesData<Float> points;
    public Rect bounds2;

    public LineRenderer(Context context) {
        super(context);
    }

    @Override
    public void update(ChartData<Date, Float> data) {
        // Series 0 is used when visible, otherwise series 1. When neither is visible, points keeps
        // whatever it held before.
        if (((VisibleSeries) chart.getSeries().get(0)).isVisible()) {
            points = data.seriesAt(0);
        } else if (((VisibleSeries) chart.getSeries().get(1)).isVisible()) {
            points = data.seriesAt(1);
        }

    }

    @Override
    public FloatPoint computeLayout(LayoutKey<Date, Float> layoutKey) {
        return new FloatPoint(0, 0);
    }

    @Override
    public void draw(Canvas canvas, ChartData<Date, Float> data) {
        canvas.drawPath(path, paint);
    }

    @Override
    public void layout(ChartData<Date, Float> data) {

        Rect padding = data.padding;
        bounds2 = new Rect(0, padding.top, bounds.right, bounds.height() - padding.bottom);
        // Rewinding clears the lines from the previous layout, so they don't pile up across calls.
        path.rewind();
        float gridHeight = bounds2.height();

        for (ChartData.Point2 point : points) {

            // Values are fractions of the grid height measured up from the bottom: with top 0 and
            // height 200, value 0.25 gives y = 150.
            float y = bounds2.top + gridHeight - point.value * gridHeight;
            // Extending 100 px past each edge makes the line span the whole width.
            path.moveTo(-100, y);
            path.lineTo(bounds.width() + 100, y);

        }
    }

    @Override
    public void attach(ChartView<Date, Float> chart) {
        this.chart = chart;
        paint = new Paint(chart.getStyle().gridPaint);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(1f);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void drawOverlay(Canvas canvas, ChartData<Date, Float> data) {
    }
}
