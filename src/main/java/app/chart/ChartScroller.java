/*
 * Drives chart scrolling and zooming on the chart's render looper by posting numbered messages to
 * a handler bound to that looper. fling queues message 21, whose case scrolls the chart's
 * Navigation by the given value. Message 20 hands a FlingState to the subclass's onFling. Message
 * 22 rescales the visible point count and re-centres the window. cancel drops every pending
 * message of all three kinds, so Navigation is only changed from that looper's thread while the
 * scroller runs.
 */
package app.chart;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class ChartScroller {

    public ChartView<?, ?> chart;
    public Handler handler;

    public ChartScroller(ChartView<?, ?> chart) {
        this.chart = chart;
        // The handler runs on the chart's render-thread looper, not the UI thread; ChartView
        // replaces it when it recreates that thread after the view is reattached.
        handler = new ScrollHandler(chart.getLooper());
    }

    /**
     * Starts flinging at the specified velocity.
     *
     * @param velocity the initial velocity
     */
    public void fling(int velocity) {
        // Magnitudes 0 to 2 return before cancel, so a tiny movement leaves a fling in progress
        // untouched.
        if (Math.abs(velocity) < 3)
            return;
        cancel();
        // Message 21 carries the velocity in arg1 and is delayed 10 ms; its handler case passes it
        // straight to scrollBy as a distance.
        Message flingVelocity = handler.obtainMessage(21);
        flingVelocity.arg1 = velocity;
        handler.sendMessageDelayed(flingVelocity, 10);
    }

    public void cancel() {
        handler.removeMessages(22);
        handler.removeMessages(21);
        handler.removeMessages(20);
    }

    /**
     * Runs on the handler's looper for each message 20; an implementation may post a new
     * FlingState to continue the animation.
     */
    public abstract void onFling(final FlingState f);

    /**
     * Immutable snapshot of one fling step; lastTime lets the next step measure the elapsed time
     * since this one.
     */
    public class FlingState {
        public final float velocity;
        public final float distance;
        public final long startTime;
        public final long lastTime;

        public FlingState(float v, float distance, long startRealTime, long t) {
            this.velocity = v;
            this.distance = distance;
            this.startTime = startRealTime;
            this.lastTime = t;
        }

    }

    public final class ScrollHandler extends Handler {
        public ScrollHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 20:
                    FlingState f = (FlingState) msg.obj;
                    onFling(f);

                    break;
                case 21:
                    chart.getNavigation().scrollBy(msg.arg1);
                    break;
                case 22:
                    // arg1 is a scale factor in thousandths, e.g. 2000 is a factor of 2, which
                    // halves 6 visible points to 3.
                    float f2 = msg.arg1 / 1000f;
                    Navigation r = chart.getNavigation();
                    ChartData<?, ?> i = r.chart.getChartInfo();
                    if (i != null && f2 != 1.0f) {
                        int l = r.chart.getSeriesLength();
                        float p = 1f / f2 * r.visiblePoints;
                        // The new count is clamped to between 2 and 3600; if it exceeds the series
                        // length but not 3600, the whole series is shown and the window jumps to
                        // its start.
                        if (p < 2) {
                            p = 2;
                        } else if (p > l && p <= 3600) {
                            p = l;
                            r.start = 0;
                            r.offset = 0;
                        } else if (p > 3600) {
                            p = 3600;
                        }
                        float a = p - r.visiblePoints;
                        double point = i.xValues.step;
                        r.visiblePoints = p;
                        int steps;
                        // Half the change in visible width, in x units, is applied as a scroll to
                        // keep the zoom centred, e.g. going from 6 to 8 points with step 10 gives
                        // 2 * 10 * 0.5 = 10.
                        float altered = (float) (a * point * 0.5);
                        float delta = altered;
                        if (altered < 0 && r.canScrollRight() || altered > 0 && r.canScrollLeft()) {
                            // Same carry as Navigation.scrollBy: whole steps move start and the
                            // remainder stays in offset.
                            altered += r.offset;
                            steps = (int) (altered / point); // check to how many points the distance corresponds
                            if (steps != 0) {
                                altered -= steps * point;
                                r.shift(steps);
                            }
                            r.offset = altered;
                            // If the shift reached an end of the series, the fractional offset is
                            // zeroed.
                            if (!r.canScroll(delta))
                                r.offset = 0;
                        }
                        r.chart.scheduleRedraw();
                    }
                    break;
            }
        }
    }
}
