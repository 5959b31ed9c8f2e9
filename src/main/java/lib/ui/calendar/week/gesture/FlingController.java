package lib.ui.calendar.week.gesture;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drabedex.android.weekview.WeekView;

import lib.ui.calendar.week.WeekLayout;

/**
 * Animates scrolling in 16 ms steps: a fling that slows down, or a horizontal move by a given
 * distance (paging by a day, snapping to a day edge).
 */
public class FlingController
{
    public static final float DECAY        = 0.92F;
    public static final float MIN_VELOCITY = 30.0F;

    public enum ScrollDirection
    {
        HORIZONTAL,
        VERTICAL
    }

    public interface ScrollListener
    {
        void onScroll(float dx, float dy);
    }

    public final WeekView   weekView;
    public ScrollDirection  direction = ScrollDirection.VERTICAL;
    public float            velocityX;
    public float            velocityY;
    /** Pixels left of a move started by flingBy. */
    public int              remaining;
    public ScrollListener   scrollListener;

    public final Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            step();
        }
    };

    public FlingController(Context context, WeekView weekView)
    {
        this.weekView = weekView;
    }

    public void stop()
    {
        handler.removeMessages(0);
        velocityX = 0.0F;
        velocityY = 0.0F;
        remaining = 0;
    }

    public void stopAtEdge()
    {
        stop();
    }

    /**
     * Moves the content by distance pixels; a positive distance shows earlier days.
     */
    public void flingBy(float distance)
    {
        stop();
        remaining = (int) (distance > 0 ? Math.ceil(distance) : Math.floor(distance));
        if (remaining != 0)
            handler.sendEmptyMessage(0);
    }

    /**
     * Finishes a horizontal scroll on a day edge: past half a day it goes on to the next day,
     * otherwise it goes back.
     */
    public void snapToDay()
    {
        WeekLayout layout = weekView.getLayout();
        int scrollX = weekView.getScrollX();
        if (layout == null || scrollX == 0)
            return;

        float dayWidth = layout.dayWidth;
        if (scrollX > dayWidth * 0.5F)
            flingBy(-(dayWidth - scrollX));
        else if (scrollX < -dayWidth * 0.5F)
            flingBy(dayWidth + scrollX);
        else
            flingBy(scrollX);
    }

    public void step()
    {
        if (remaining != 0)
        {
            int delta = remaining / 3;
            if (delta == 0)
                delta = remaining;
            remaining -= delta;
            scrollListener.onScroll(delta, 0.0F);
            if (remaining != 0)
                handler.sendEmptyMessageDelayed(0, 16);
        }
        else
        {
            float dt = 0.016F;
            if (direction == ScrollDirection.HORIZONTAL)
                scrollListener.onScroll(velocityX * dt, 0.0F);
            else
                scrollListener.onScroll(0.0F, velocityY * dt);
            velocityX *= DECAY;
            velocityY *= DECAY;

            float velocity = direction == ScrollDirection.HORIZONTAL ? velocityX : velocityY;
            if (Math.abs(velocity) > MIN_VELOCITY)
            {
                handler.sendEmptyMessageDelayed(0, 16);
            }
            else
            {
                boolean horizontal = direction == ScrollDirection.HORIZONTAL && velocity != 0.0F;
                velocityX = 0.0F;
                velocityY = 0.0F;
                if (horizontal)
                    snapToDay();
            }
        }
        weekView.postInvalidate();
    }
}
