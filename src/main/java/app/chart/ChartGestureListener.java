/*
 * Turns touch events on a chart into scroller commands. handleTouch feeds every event to a scale
 * detector and, when no pinch is running, to a gesture detector. The gesture callbacks cancel the
 * scroller, move it by scroll deltas, or post delayed handler messages for pinch and fling. The
 * shared scrolling flag tracks whether the chart is keeping the parent from intercepting touches:
 * it is set on down, cleared on up or cancel, and flipped inside onScroll.
 */
package app.chart;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class ChartGestureListener implements ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener {

    public final HorizontalScroller scroller;
    public ChartView<?, ?> chart;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;

    public ChartGestureListener(ChartView<?, ?> chart) {
        this.chart = chart;
        this.chart.getNavigation();
        this.scroller = this.chart.getScrollerHorizontal();
        Context context = chart.getContext();
        this.scaleDetector = new ScaleGestureDetector(context, this);
        this.gestureDetector = new GestureDetector(context, this);
    }

    public boolean scrolling;

    /**
     * While a pinch is in progress, the event is reported as handled without reaching the gesture
     * detector, so a two-finger zoom does not also scroll.
     */
    public synchronized boolean handleTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scrolling = true;
                chart.getParent().requestDisallowInterceptTouchEvent(scrolling);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                scrolling = false;
                chart.getParent().requestDisallowInterceptTouchEvent(scrolling);
                break;

        }

        scaleDetector.onTouchEvent(ev);
        if (!scaleDetector.isInProgress()) {
            return gestureDetector.onTouchEvent(ev);
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float s = detector.getScaleFactor();

        // Cancelling first stops any running scroll. The scale factor then travels as an int in
        // thousandths: for example, 1.05 becomes 1050.
        scroller.cancel();
        Message msg = scroller.handler.obtainMessage(22);
        msg.arg1 = (int) (s * 1000);
        scroller.handler.sendMessageDelayed(msg, 10);
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        scroller.cancel();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        System.out.println();
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // Example: distanceY 15 with distanceX 3 releases the stream to the parent and skips
        // scrolling for this event. A later, mostly horizontal move takes the stream back.
        if (scrolling && Math.abs(distanceY) > 10 && Math.abs(distanceX) < 10) {
            // mostly vertical movement: let the parent intercept the touch stream
            scrolling = false;
            chart.getParent().requestDisallowInterceptTouchEvent(scrolling);

            return false;
        } else if (!scrolling) {
            // take the touch stream back from the parent
            scrolling = true;
            chart.getParent().requestDisallowInterceptTouchEvent(scrolling);
        }

        // distanceX is the previous position minus the current one, so negating it gives the
        // finger's direction of movement, truncated to whole pixels.
        scroller.fling( (int) -distanceX);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // Horizontal velocities of 10 px/s or less post nothing. The method returns false whether
        // or not a message was posted.
        if (Math.abs(velocityX) > 10) {
            scroller.cancel();
            Message msg = scroller.handler.obtainMessage(20);
            msg.obj = scroller.new FlingState(velocityX, velocityY, SystemClock.uptimeMillis(), SystemClock.uptimeMillis());
            scroller.handler.sendMessageDelayed(msg, 20);
        }
        return false;
    }
}
