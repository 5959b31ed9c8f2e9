/*
 * Draws one localized empty-chart message centered in the renderer's bounds. attach builds the
 * paint from the chart style, so attach must run before draw.
 */
package app.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.chart.layout.LayoutKey;
import app.common.FloatPoint;
import app.strings.StringIds;

public class EmptyMessageRenderer extends ChartRenderer<Object, Object> {

    public String message;
    public Paint paint;

    public EmptyMessageRenderer(Context context) {
        super(context);
        this.message = context.getString(StringIds.chart_empty);

    }

    @Override
    public FloatPoint computeLayout(LayoutKey<Object, Object> layoutKey) {
        return new FloatPoint(0, 0);
    }

    @Override
    public void draw(Canvas canvas, ChartData<Object, Object> data) {
        // With center alignment, x marks the middle of the text. Both coordinates are half the
        // bounds size measured from the canvas origin, not offset by bounds.left or bounds.top.
        canvas.drawText(message, bounds.width()/2f, bounds.height()/2f, paint);

    }

    @Override
    public void attach(ChartView<Object, Object> chart) {
        this.chart = chart;
        // Works on a copy of the style paint, so these changes leave the shared style untouched.
        paint = new Paint(chart.getStyle().textPaint);
        paint.setColor(-10066326);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(paint.getTextSize()  * 2);

    }

    @Override
    public void layout(ChartData<Object, Object> data) {

    }

    @Override
    public void update(ChartData<Object, Object> data) {

    }

    @Override
    public void drawOverlay(Canvas canvas, ChartData<Object, Object> data) {
    }
}
