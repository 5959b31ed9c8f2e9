/*
 * Computes and draws date labels along the x axis. update takes the first window whose series has
 * entries and picks a time or day-month format once. It then sets the left padding and the pixel
 * step per entry, and adds a label point to data.xValues every slotsNeeded entries so labels do
 * not overlap. drawOverlay later draws each collected label centered on its x. attach must run
 * before computeLayout, update or drawOverlay, because it creates textPaint.
 */
package app.chart.axis.label;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import app.chart.ChartData;
import app.chart.ChartData.Point2;
import app.chart.ChartRenderer;
import app.chart.ChartView;
import app.chart.SeriesWindow;
import app.chart.ShapeType;
import app.chart.data.Series;
import app.chart.data.SeriesEntry;
import app.chart.data.array.ArraySeries;
import app.chart.layout.LayoutKey;
import app.common.FloatPoint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

public class DateLabelRenderer extends ChartRenderer<Date, Float> {

  public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
  public SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM");
  /**
   * Chosen on the first update that finds data and kept afterwards; setting it back to null makes
   * the next update choose again.
   */
  public DateFormat formatter;
  public Paint textPaint;

  /**
   * When true, every label moves right by half a step, which centers it between entries instead of
   * on them.
   */
  public boolean halfStepOffset = false;

  public DateLabelRenderer(Context context) {
    super(context);
    this.needsUpdate = true;
  }

  @Override
  public FloatPoint computeLayout(LayoutKey<Date, Float> key) {
    // Reserves no width and a height equal to the text size in pixels.
    return new FloatPoint(0, (int) textPaint.getTextSize());
  }

  @Override
  public void layout(ChartData<Date, Float> data) {
  }

  @Override
  public void draw(Canvas c, ChartData<Date, Float> data) {
  }

  @Override
  public void drawOverlay(Canvas c, ChartData<Date, Float> data) {
    ChartData.SeriesData<Date> info = data.xValues;
    Point2 p;
    // ascent is negative, so drawing at -ascent puts the top of the text at y 0 of the canvas.
    final int yoffset = (int) textPaint.ascent();
    for (Iterator<Point2> itr = info.iterator(); itr.hasNext(); ) {
      p = itr.next();
      final int x = (int) p.value;
      c.drawText(p.label, x, -yoffset, textPaint);
    }
  }

  @Override
  public void attach(ChartView<Date, Float> chart) {
    this.chart = chart;
    // The style's label paint is copied, so center alignment applies only to this renderer.
    textPaint = new Paint(this.chart.getStyle().labelPaint);
    textPaint.setTextAlign(Paint.Align.CENTER);
  }

  @Override
  public void update(ChartData<Date, Float> data) {
    // If every window's series is empty, window stays null and update returns without adding
    // points.
    final Iterator<SeriesWindow<Date, Float>> itr = data.dimensions.windows.iterator();
    SeriesWindow<Date, Float> window = null;
    while (itr.hasNext()) {
      window = itr.next();
      if (window.series.size() != 0) break;
      window = null;
    }
    if (window == null) return;
    final int stride = 1;
    final int visiblePoints = data.visiblePoints;
    final ChartData.SeriesData<Date> info = data.xValues;
    Date firstDate;
    Date secondDate;
    final Rect pad = data.padding;
    final int len = data.seriesLength;
    if (formatter == null) {
      // Entries are assumed to be ArraySeriesEntry instances with a Date x; 86400000 ms is one
      // day, so a window spanning 6 hours gets "HH:mm" and one spanning 3 days gets "dd-MM".
      firstDate = ((ArraySeries.ArraySeriesEntry<Date, Float>) window.series.get(window.start)).x;
      secondDate = ((ArraySeries.ArraySeriesEntry<Date, Float>) window.series.get(window.lastIndex())).x;
      long diff = Math.abs(secondDate.getTime() - firstDate.getTime());
      if (diff < 86400000) {
        formatter = timeFormat;
      } else {
        formatter = dateFormat;
      }
    }

    final Rect viewport = data.viewport;
    // The label of the window's first entry serves as the typical label width for padding and
    // spacing.
    final float stringLen = textPaint.measureText(
        formatter.format(((ArraySeries.ArraySeriesEntry<Date, Float>) window.series.get(window.start)).x));
    float unitsPerWidth;

    ChartRenderer r = this.chart.getLayer(ChartView.AxisPosition.LEFT);
    // With no enabled left axis, the left padding is raised to half a label width so the centered
    // first label is not clipped.
    if (r == null || r.isEnabled() == false) {
      // no axis on left-hand side
      // so the first item is not adjacent to the edge
      if (pad.left < stringLen * 0.5f) {
        pad.left = (int) (stringLen * 0.5f);
      }
    }

    ShapeType shape = data.chartProperty.shape;

    // RECT divides the free width into visiblePoints slots, other shapes into visiblePoints - 1
    // gaps: 300 px and 4 points gives 75 px or 100 px.
    if (shape == ShapeType.RECT) {
      unitsPerWidth = ((float) (viewport.width() - (pad.left + pad.right))) / (visiblePoints - 0);
    } else {
      unitsPerWidth = ((float) (viewport.width() - (pad.left + pad.right))) / (visiblePoints - 1);
    }
    info.step = unitsPerWidth;

    // This runs after the step is computed, so it only shifts xpos and leaves the spacing
    // unchanged.
    if (len == 1) { // single item, offset so it's in the middle
      pad.left = (int) ((float) viewport.width() * 0.5f);
    }

    // Each label gets 1.2 times its width: 40 px labels with a 15 px step give 3.2, which rounds
    // to 3 and is bumped to 4, so every 4th entry is labeled.
    float freeSlots = 1.2f*stringLen / unitsPerWidth;
    int slotsNeeded = Math.round(freeSlots);
    if (slotsNeeded < freeSlots) {
      slotsNeeded += 1;
    } else if (slotsNeeded < stride) {
      slotsNeeded = stride;
    }

    int start = window.start;
    int end = window.lastIndex();
    // Places the entry at index start at viewport.left + pad.left, relative to this renderer's
    // bounds; entry i then sits at i * step + xpos.
    float xpos = -(start * info.step) + (viewport.left + pad.left) - bounds.left;

    if (halfStepOffset) {
      xpos += info.step * 0.5f;
    }

    // Entries within 20% of visiblePoints outside the window are still labeled, for example 2
    // entries on each side when 10 are visible.
    int xpoff = (int) (data.visiblePoints * 0.2);
    Series<Date, Float> series = window.series;
    int size = series.size();
    int i = 0;
    // Stepping always starts from index 0, so labeled indices are multiples of slotsNeeded and
    // stay the same as the window scrolls.
    while (i < size) {
      if (i < start - xpoff || i > xpoff + end) {
        i = i + slotsNeeded;
        continue;
      }
      SeriesEntry<Date, Float> e = series.get(i);
      String txt = formatter.format(((ArraySeries.ArraySeriesEntry<Date, Float>) e).x);
      // Points are only appended here, so xValues must be emptied elsewhere between updates.
      info.points.add(new Point2(e, i * unitsPerWidth + xpos, txt));
      i = i + slotsNeeded;
    }
  }
}
