/*
 * Decays a fling: each step multiplies the velocity by 0.95, divides it by the milliseconds since
 * the last step to get a distance, scrolls by it, and posts the next step 25 ms later, stopping
 * once that distance is 3 or less in magnitude or the chart cannot scroll further.
 */
package app.chart;

import android.os.Message;
import android.os.SystemClock;

public class HorizontalScroller extends ChartScroller {

    public HorizontalScroller(ChartView<?, ?> chart) {
        super(chart);
    }

    @Override
    public void onFling(final FlingState f) {
        long t = SystemClock.uptimeMillis();
        float v = f.velocity * 0.95f;
        float dt = (float) (t - f.lastTime);
        float dx = v / dt;
        int direction = v > 0 ? 1 : v < 0 ? -1 : 0;
        if (direction > 0 && dx > 3f || direction < 0 && dx < -3f) {
            if (chart.getNavigation().scrollBy(dx)) {
                Message e = handler.obtainMessage(20);
                e.obj = new FlingState(v, f.distance, f.startTime, t);
                handler.sendMessageAtTime(e, t + 25);
            }
        }
    }
}
