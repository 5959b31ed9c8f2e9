/*
 * Custom View that renders a chart off the UI thread. scheduleRedraw posts message 0 to a private
 * HandlerThread, and renderChart then sizes the four edge layers, fetches or builds a ChartData
 * for the current LayoutKey, draws all five layers into a pooled bitmap and swaps it in under
 * lock. onDraw only draws the latest bitmap, so the UI thread waits at most for the swap.
 * Navigation holds the scroll window that touch handling, the scroller and the renderers share.
 * Detaching quits the thread and frees bitmaps; reattaching starts a new thread, handler and
 * scroller handler.
 */
package app.chart;

import app.R;
import app.chart.data.Series;
import app.chart.layout.LayoutKey;
import app.common.FloatPoint;
import app.util.AppUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChartView<X, Y> extends View {

    /**
     * Guards only the bitmap field: held while the render thread swaps in a new bitmap and while
     * onDraw reads it.
     */
    public final Object lock = new Object();
    public Style style;
    public ChartGestureListener touchController;
    public Navigation navigation;
    public HorizontalScroller scroller;
    /**
     * One renderer per AxisPosition, indexed by ordinal; the placeholders fill every slot until
     * setLayer replaces one.
     */
    public ChartRenderer[] layers = new ChartRenderer[]{
            new ChartRenderer.EmptyRenderer<>(),
            new ChartRenderer.EmptyRenderer<>(),
            new ChartRenderer.EmptyRenderer<>(),
            new ChartRenderer.EmptyRenderer<>(),
            new ChartRenderer.EmptyRenderer<>()
    };
    /**
     * Copy-on-write, so the render thread can iterate the list while series are added from another
     * thread.
     */
    public List<VisibleSeries<X, Y>> series;
    /**
     * Keyed by layout state, so a render with an equal key skips every layer's update; emptied by
     * reset and clearCache.
     */
    public HashMap<LayoutKey<X, Y>, ChartData<X, Y>> chartInfoCache = new HashMap<>();
    public Handler handler;
    public PlotStyle property = new PlotStyle();
    public ChartData<X, Y> chartInfo;
    public Bitmap bitmap;
    public Paint paint = new Paint();
    public BitmapPool bitmapPool = new BitmapPool();
    /**
     * Every message on this handler triggers a full render; scheduleRedraw sends only what 0.
     */
    public Handler.Callback callback = new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            renderChart();
            return true;
        }
    };
    public HandlerThread thread = new HandlerThread("ChartViewThread", android.os.Process.THREAD_PRIORITY_DEFAULT);
    private boolean threadQuit;

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        series = new CopyOnWriteArrayList<>();
        // The thread must be started before getLooper is called, or the handler has no looper to
        // bind to.
        thread.start();
        handler = new Handler(thread.getLooper(), callback);
        // Must come before Style, whose constructor writes navigation.visiblePoints.
        navigation = new Navigation(this);
        scroller = new HorizontalScroller(this);
        style = new Style(context, attrs);
        touchController=new ChartGestureListener(this);
    }

    public void setLayer(ChartRenderer renderer, AxisPosition position) {
        layers[position.ordinal()] = renderer;
        renderer.attach(this);
    }

    public void scheduleRedraw() {
        // Dropping a pending 0 first folds a burst of requests into one render.
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }

    public void reset() {
        series.clear();
        for (ChartRenderer r : layers) {
            r.reset();
        }
        clearCache();
    }

    public void clearCache()
    {
        chartInfoCache.clear();
    }

    public ChartData<X, Y> getChartInfo() {
        return chartInfo;
    }

    public PlotStyle getChartProperty() {
        return property;
    }

    public Looper getLooper() {
        return thread.getLooper();
    }

    public Navigation getNavigation() {
        return navigation;
    }

    public HorizontalScroller getScrollerHorizontal() {
        return scroller;
    }

    public List<VisibleSeries<X, Y>> getSeries() {
        return series;
    }

    /**
     * Returns the largest series length
     */
    public int getSeriesLength() {
        // Returns 0 when the list is null or empty.
        int l = 0;
        if (series != null && !series.isEmpty()) {
            for (VisibleSeries<X, Y> s : series) {
                if (s.size() > l) l = s.size();
            }
        }
        return l;
    }

    public Style getStyle() {
        return style;
    }

    public ChartGestureListener getTouchController() {
        return touchController;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only rebuild when onDetachedFromWindow quit the previous thread; the first attach uses
        // the thread started in the constructor.
        if (threadQuit) {
            threadQuit = false;
            thread = new HandlerThread("ChartViewThread", android.os.Process.THREAD_PRIORITY_DEFAULT);
            thread.start();
            handler = new Handler(thread.getLooper(), callback);
            // The scroller's old handler is bound to the quit looper, so it must be recreated on
            // the new one.
            scroller.handler = scroller.new ScrollHandler(thread.getLooper());
            scheduleRedraw();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Pending scroll and fling messages are removed before the looper is quit.
            scroller.cancel();

            if (handler != null)
                handler.removeCallbacksAndMessages(null);
            threadQuit = true;
            if (thread != null)
                if (Build.VERSION.SDK_INT >= 18)
                    thread.quitSafely();
                else
                    thread.quit();
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            // Pooled bitmaps are recycled too, so the first renders after reattach allocate new
            // ones.
            bitmapPool.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawing under the swap lock means the shown bitmap cannot be released to the pool
        // mid-draw.
        synchronized (lock) {
            if (bitmap != null)
                canvas.drawBitmap(bitmap, 0, 0, paint);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        scheduleRedraw();
    }

    @Override
    public synchronized boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored until a render has produced chartInfo.
        if (chartInfo == null)
            return false;
        return touchController.handleTouch(event);
    }

    public VisibleSeries<X, Y> addSeries(Series<X, Y> series) {
        VisibleSeries<X, Y> l = new VisibleSeries<>(series, this);
        this.series.add(l);
        return l;
    }

    public ChartRenderer getLayer(AxisPosition type) {
        return layers[type.ordinal()];
    }

    public void renderChart() {
        // pl, pt, pr and pb start as the padded content rectangle and shrink as each edge layer
        // claims space.
        int width = getWidth(), height = getHeight(), pl = getPaddingLeft(), pt = getPaddingTop(), pr = width - getPaddingRight(), pb = height - getPaddingBottom();
        if (width == 0 || height == 0) {
            // not visible skip this
            return;
        }
        LayoutKey<X, Y> info = new LayoutKey<>(this);
        // layout
        ChartRenderer l;
        FloatPoint p;
        // Order matters: TOP and BOTTOM take the full width, LEFT and RIGHT get the height left
        // between them, and CENTER gets the rest. E.g. a 40 px top and 30 px bottom in a 400 px
        // view with no padding give LEFT and RIGHT y from 40 to 370.
        l = getLayer(AxisPosition.TOP);
        if (l.isEnabled()) {
            p = l.computeLayout(info);
            l.setBounds(pl, pt, pr, (int) (pt + p.vertical));
            pt += p.vertical;
        }
        l = getLayer(AxisPosition.BOTTOM);
        if (l.isEnabled()) {
            p = l.computeLayout(info);
            l.setBounds(pl, (int) (pb - p.vertical), pr, pb);
            pb -= p.vertical;
        }
        l = getLayer(AxisPosition.LEFT);
        if (l.isEnabled()) {
            p = l.computeLayout(info);
            l.setBounds(pl, pt, (int) (pl + p.horizontal), pb);
            pl += p.horizontal;
        }
        l = getLayer(AxisPosition.RIGHT);
        if (l.isEnabled()) {
            p = l.computeLayout(info);
            l.setBounds((int) (pr - p.horizontal), pt, pr, pb);
            pr -= p.horizontal;
        }

        l = getLayer(AxisPosition.CENTER);
        if (l.isEnabled())
            l.setBounds(pl, pt, pr, pb);
        // With no data the bounds are set but nothing is drawn, and chartInfo keeps its previous
        // value.
        if (getSeriesLength() == 0)
            return;
		// chart info
		ChartData<X, Y> i = this.chartInfoCache.get(info);
        if (i == null) {
            // Built against the CENTER layer's bounds as set above.
            i = new ChartData<>(this, info, getLayer(AxisPosition.CENTER).bounds);
            // update
            for (int o = 0; o < layers.length; o++) {
				ChartRenderer r = layers[o];
				if (r.isEnabled()) {
                    r.update(i);
                }

            }
			this.chartInfoCache.put(info,i);
		}

		for (int o = 0; o < layers.length; o++) {
			ChartRenderer r = layers[o];
			if (r.isEnabled()) {
                r.layout(i);
            }

		}

        // Set before drawing so drawLayers reads the data just computed; touch handling and the
        // scroller read it too.
        this.chartInfo = i;

        // draw
        // get a pooled bitmap or create a new one
        Bitmap b = bitmapPool.obtain(width, height);
        Canvas c = new Canvas(b);
        // draw
        drawLayers(c);
        // swap pooled bitmap
        synchronized (lock) {
            if (bitmap != null)
                bitmapPool.release(bitmap);
            bitmap = b;
        }
        // postInvalidate may be called from this thread and makes the UI thread run onDraw with
        // the new bitmap.
        postInvalidate();
    }

    public void drawLayers(Canvas canvas) {
        final ChartData<X, Y> info = chartInfo;
        // Offset is read once so every layer in a frame uses the same scroll position.
        final float scrollerOffset = navigation.offset;
        for (ChartRenderer r : layers) {

            Rect b = r.bounds;
            if (b.isEmpty() || !r.isEnabled())
                continue;
            // Each layer is clipped to its bounds and draws in coordinates relative to their
            // top-left, then the canvas is restored.
            canvas.save();
            canvas.clipRect(b);
            canvas.translate(b.left, b.top);
            r.draw(canvas, info);
            // For layers with needsUpdate only the overlay is shifted by the scroll offset; the
            // main draw call is not.
            if (r.needsUpdate)
                canvas.translate(scrollerOffset, 0);
            r.drawOverlay(canvas, info);
            canvas.restore();
        }
    }

    /**
     * Declaration order sets each layer's array index and so the drawing order, CENTER last.
     */
    public enum AxisPosition {
        TOP,
        BOTTOM,
        LEFT,
        RIGHT,
        CENTER
    }

    public class Style {

        public Context context;
        // drawing settings
        public Paint gridPaint = new Paint();
        public Paint labelPaint;
        // paint
        public Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public Style(Context context, AttributeSet attrs) {
            this.context = context;
            // Without XML values the defaults are 4 px path width, 18 px font size and 6 visible
            // points.
            TypedArray a = this.context.obtainStyledAttributes(attrs, R.styleable.ChartView);

            // The typeface is loaded from assets once and shared through a static across all
            // views.
            if (AppUtils.cachedTypeface == null) {
                AppUtils.cachedTypeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
            }
            Typeface cachedTypeface=AppUtils.cachedTypeface;
            strokePaint.setColor(0xffcc1f1f);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            int pathWidth = a.getDimensionPixelSize(R.styleable.ChartView_pathWidth, 4);
            strokePaint.setStrokeWidth(pathWidth);
            textPaint.setColor(a.getColor(R.styleable.ChartView_fontColor, 0xfff0f0f0));
            textPaint.setTextSize(a.getDimensionPixelSize(R.styleable.ChartView_fontSize, 18));
            textPaint.setTypeface(cachedTypeface);
            // labelPaint copies textPaint's colour and flags, then switches to centred text at a
            // fixed size of 24.
            labelPaint = new Paint(textPaint);
            labelPaint.setTextAlign(Paint.Align.CENTER);
            labelPaint.setTextSize(24);
            labelPaint.setTypeface(cachedTypeface);
            gridPaint.setColor(a.getColor(R.styleable.ChartView_gridColor, 0xf0606060));
            navigation.visiblePoints = a.getInt(R.styleable.ChartView_visiblePoints, 6);
            a.recycle();
        }

    }

    public class BitmapPool {
        public List<Bitmap> bitmaps = new ArrayList<>();
        public Bitmap.Config config = Bitmap.Config.ARGB_8888;

        /**
         * Until three bitmaps are pooled each call allocates; after that the oldest pooled bitmap
         * is reused, cleared to transparent, if its size matches, otherwise it is recycled and
         * replaced.
         */
        public synchronized Bitmap obtain(int w, int h) {
            if (bitmaps.size() < 3)
                return Bitmap.createBitmap(w, h, config);
            Bitmap b = bitmaps.remove(0);
            if (b.getWidth() != w || b.getHeight() != h) {
                b.recycle();
                return Bitmap.createBitmap(w, h, config);
            }
            b.eraseColor(0);
            return b;
        }

        public synchronized void release(Bitmap b) {
            bitmaps.add(b);
        }

        public synchronized void clear() {
            for (Bitmap b : bitmaps)
                b.recycle();
            bitmaps.clear();
        }
    }

}
