/*
 * Computes and draws numeric y-axis labels for the series at seriesIndex. computeRange finds and
 * caches that series' y min and max. computeLayout uses the range to reserve width for the widest
 * label. update sets the padding, fixes a tick range (a fixed one, or a computed one reused while
 * the data stays close), and stores each tick as a 0..1 fraction. drawOverlay maps those fractions
 * into bounds3 from the bottom upward.
 */
package app.chart.axis.label;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;

import app.chart.ChartData;
import app.chart.ChartData.Point2;
import app.chart.ChartRenderer;
import app.chart.ChartView;
import app.chart.SeriesWindow;
import app.chart.VisibleSeries;
import app.chart.data.array.ArraySeries;
import app.chart.layout.LayoutKey;
import app.common.FloatPoint;

import java.text.DecimalFormat;
import java.util.List;

public class NumberLabelRenderer extends ChartRenderer<Object, Float> {

  public Paint textPaint;
  /**
   * Exactly one fractional digit, so 3 formats as "3.0".
   */
  public DecimalFormat formatter = new DecimalFormat();
  public LabelMode labelMode = LabelMode.ALL;
  public int seriesIndex = 0;
  /**
   * Kept across update calls so the axis does not jump when the data changes slightly.
   */
  public TickRange currentRange;
  public TickRange fixedRange;
  /**
   * Vertical band between the top and bottom padding that tick fractions are mapped into.
   */
  public Rect bounds3;
  /**
   * Cached ranges stay in use after the data changes until reset clears them.
   */
  public SparseArray<TickRange> rangeCache = new SparseArray<>();

  public NumberLabelRenderer(Context context, int seriesIndex) {
    super(context);
    formatter.setMinimumFractionDigits(1);
    formatter.setMaximumFractionDigits(1);
    this.seriesIndex = seriesIndex;
  }

  @Override
  public void layout(ChartData<Object, Float> data) {
    final Rect pad = data.padding;
    bounds3 = new Rect(0, pad.top, bounds.right, bounds.height() - pad.bottom);
  }

  @Override
  public void draw(Canvas c, ChartData<Object, Float> data) {

  }

  @Override
  public boolean isEnabled() {
    List<VisibleSeries<Object, Float>> series = chart.getSeries();
    // A seriesIndex beyond the chart's series list counts as disabled.
    if (series.size() <= seriesIndex) return false;
    return series.get(seriesIndex).isVisible();
  }

  /**
   * find the min/max values of the series at seriesIndex,
   * cached per key index and count. If labelMode is 'ALL'
   * every entry of the series is scanned, if 'VISIBLE'
   * only the entries of its window.
   */
  public TickRange computeRange(LayoutKey<Object, Float> key) {
    int end = key.index;
    int len = key.count();
    Iterable series;
    if (labelMode == LabelMode.ALL) {
      series = key.series.get(seriesIndex);
    } else {
      series = key.windowAt(seriesIndex);
    }
    // For example, index 10 and count 5 give key 315; update later floors the min of this same
    // cached object.
    int cacheKey = end * 31 + len;
    TickRange range = rangeCache.get(cacheKey);
    if (range == null) {
      Float value;

      // With no non-null y, min and max both fall back to 0 after the scan.
      float min = Float.POSITIVE_INFINITY;
      float max = Float.NEGATIVE_INFINITY;

      for (ArraySeries.ArraySeriesEntry<Object, Float> e : (Iterable<ArraySeries.ArraySeriesEntry<Object, Float>>) series) {
        value = e.y;
        if (value != null) {
          if (value > max) {
            max = value;
          }
          if (value < min) {
            min = value;
          }
        }
      }
      if (min > max) {
        min = 0;
        max = 0;
      }
      range = new TickRange(min, max);
      rangeCache.put(cacheKey, range);
    }
    return range;
  }

  @Override
  public void reset() {
    rangeCache.clear();
  }

  @Override
  public void attach(ChartView<Object, Float> chart) {
    this.chart = chart;
    textPaint = new Paint(this.chart.getStyle().labelPaint);
  }

  @Override
  public FloatPoint computeLayout(LayoutKey<Object, Float> key) {
    TickRange range = computeRange(key);
    // Width of the formatted maximum, such as "123.4", with no height reserved.
    return new FloatPoint(textPaint.measureText(formatter.format(range.max)), 0);
  }

  @Override
  public void drawOverlay(Canvas c, ChartData<Object, Float> data) {
    ChartData.SeriesData<Float> info = data.seriesAt(seriesIndex);
    int desc = (int) textPaint.descent();
    int asc = (int) textPaint.ascent();
    // ascent is negative, so this is the offset of the text's vertical midpoint; subtracting it
    // centers each label on its tick.
    float yoffset = (desc + asc) * 0.5f;
    int height = bounds3.height();

    int bottom = bounds3.top + height;
    for (Point2 p : info) {
      // A fraction of 0 lands on the bottom of bounds3 and 1 on its top.
      int y = (int) (bottom - height * p.value);
      c.drawText(p.label, 0, y - yoffset, textPaint);
    }
  }

  @Override
  public void update(ChartData<Object, Float> data) {
    ChartData.SeriesData<Float> info = data.seriesAt(seriesIndex);
    SeriesWindow<Object, Float> window = data.dimensions.windowAt(seriesIndex);

    float textHeight = textPaint.getTextSize();
    final Rect pad = data.padding;
    // Top and bottom padding equal the text height, which leaves room for the labels at both ends.
    pad.set(pad.left, (int) textHeight, pad.right, (int) textHeight);

    bounds3 = new Rect(0, pad.top, bounds.right, bounds.height() - pad.bottom);

    if (fixedRange != null) {
      currentRange = fixedRange;
    } else {

      // One label per three text heights, with at least one: 300 px with 20 px text gives 5.
      int maxTicks = Math.max(1, (int) (bounds3.height() / (textHeight * 3)));

      TickRange range = computeRange(data.dimensions);
      // Keep the last range while it still contains the new one within a
      // margin of 20% of the new span; otherwise compute a new one.
      if (currentRange == null || currentRange.overlaps(range, 0.2f) == false) {
        // Floors toward negative infinity: -2.3 becomes -3 and 2.7 becomes 2.
        if ((int) range.min > range.min) {
          range.min = (int) range.min - 1;
        } else {
          range.min = (int) range.min;
        }

        // no range, so take 1 above and below
        if ((range.max - range.min) == 0) {
          range = new TickRange(range.min - 1, range.max + 1);
          // A flat range at 0 becomes -1..1 and is then clipped to 0..1.
          if (range.min < 0 && range.max > 0) {
            range.min = 0;
          }
        }

        double span = range.max - range.min;
        float mult = 0.5f;
        // Finds the smallest multiple of 0.5 whose maxTicks steps exceed the span: a span of 12
        // with 5 ticks gives a step of 2.5 and a top of min + 12.5.
        while (maxTicks * mult <= span) {
          mult += 0.5;
        }

        range = new TickRange(range.min, range.min + maxTicks * mult, maxTicks, mult);
        currentRange = range;
      }
    }

    float span = Math.abs(currentRange.max - currentRange.min);

    int c = window.getColor();
    // Labels take the color of the series window they belong to.
    textPaint.setColor(c);

    // Produces tickCount + 1 labels that include both ends, with fractions running from 0 to 1
    // over the span.
    for (int i = 0; i <= currentRange.tickCount; i++) {
      double tickValue = currentRange.min + (currentRange.step * (double) i);
      String label = formatter.format((float) tickValue);
      info.points.add(new Point2((float) (((double) i * currentRange.step) / span), label));
    }
    info.min = currentRange.min;
    info.max = currentRange.max;
  }

  public enum LabelMode {VISIBLE, ALL}

  public static class TickRange {
    public float min;
    public float max;
    public int tickCount;
    public double step;

    public TickRange(float min, float max, int tickCount, double step) {
      this.min = min;
      this.max = max;
      this.tickCount = tickCount;
      this.step = step;
    }

    public TickRange(float min, float max) {
      this.min = min;
      this.max = max;
    }

    /**
     * True when this range contains other and each end exceeds it by less than factor times
     * other's span: against 0..10 with 0.2, 0..11 passes but -3..10 fails.
     */
    public boolean overlaps(TickRange other, float factor) {
      float span = Math.abs(other.max - other.min) * factor;
      if (max >= other.max && max - other.max < span) {
        if (min <= other.min && min - other.min > -span) {
          return true;
        }
      }
      return false;
    }
  }
}
