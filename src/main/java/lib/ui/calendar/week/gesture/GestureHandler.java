/*
 * Feeds each touch event into a velocity tracker and a small state machine, then calls the
 * matching method of the OnGestureListener. A down event is copied and starts a delayed long-press
 * callback. A move beyond the touch slop turns the gesture into a scroll and cancels that
 * callback. An up reports a tap, a fling or nothing, and both up and cancel end with reset.
 * Callbacks run on the main looper.
 */
package lib.ui.calendar.week.gesture;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Turns the week view's touch events into taps, scrolls, flings and long presses. Unlike the
 * platform's GestureDetector it goes on reporting scrolls after a long press, which is how a
 * long-pressed task is dragged.
 */
public class GestureHandler
{
    public final GestureDetector.OnGestureListener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final int     touchSlop;
    public final int     minFlingVelocity;
    public final int     maxFlingVelocity;

    /**
     * Copy of the most recent ACTION_DOWN, passed as the first event to onScroll, onFling and
     * onLongPress; reset leaves it in place, and only the next down recycles and replaces it.
     */
    public MotionEvent     downEvent;
    public VelocityTracker velocityTracker;
    /**
     * Position of the previously reported move, so each onScroll gets the distance since the last
     * call rather than since the down.
     */
    public float   lastX;
    public float   lastY;
    public boolean scrolling;
    public boolean longPressed;

    /**
     * Posted on every down and removed on crossing the slop, on up and on cancel; if it runs
     * first, longPressed makes the following up report neither a tap nor a fling.
     */
    public final Runnable longPress = new Runnable()
    {
        @Override
        public void run()
        {
            longPressed = true;
            listener.onLongPress(downEvent);
        }
    };

    public GestureHandler(Context context, GestureDetector.OnGestureListener listener)
    {
        this.listener = listener;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        // Obtained lazily and recycled in reset, so each gesture after an up or cancel starts with
        // an empty tracker.
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);

        float x = event.getX();
        float y = event.getY();
        boolean handled = false;
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // The previous copy is recycled before a new one is taken; obtain(event) copies
                // because the passed event is reused by the system after dispatch.
                if (downEvent != null)
                    downEvent.recycle();
                downEvent = MotionEvent.obtain(event);
                lastX = x;
                lastY = y;
                scrolling = false;
                longPressed = false;
                handler.removeCallbacks(longPress);
                handler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                handled = listener.onDown(event);
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves with no recorded down are ignored.
                if (downEvent == null)
                    break;
                // Once the slop is crossed, scrolling stays true until reset; e.g. slop 16 px and
                // a move of 10 px right and 13 px down gives hypot about 16.4, which starts the
                // scroll.
                if (!scrolling && Math.hypot(x - downEvent.getX(), y - downEvent.getY()) > touchSlop)
                {
                    scrolling = true;
                    handler.removeCallbacks(longPress);
                }
                if (scrolling)
                {
                    // Distances are previous minus current, as in GestureDetector: a finger moving
                    // 5 px right gives distanceX -5.
                    handled = listener.onScroll(downEvent, event, lastX - x, lastY - y);
                    lastX = x;
                    lastY = y;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (downEvent == null)
                    break;
                handler.removeCallbacks(longPress);
                // A tap needs neither a scroll nor a fired long press.
                if (!scrolling && !longPressed)
                {
                    handled = listener.onSingleTapUp(event);
                }
                else if (scrolling && !longPressed)
                {
                    // Velocity in pixels per second, capped at maxFlingVelocity; a fling is
                    // reported only when at least one axis exceeds minFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocityX = velocityTracker.getXVelocity();
                    float velocityY = velocityTracker.getYVelocity();
                    if (Math.abs(velocityX) > minFlingVelocity || Math.abs(velocityY) > minFlingVelocity)
                        handled = listener.onFling(downEvent, event, velocityX, velocityY);
                }
                reset();
                break;

            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPress);
                reset();
                break;
        }
        return handled;
    }

    public void reset()
    {
        if (velocityTracker != null)
        {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        scrolling = false;
    }
}
