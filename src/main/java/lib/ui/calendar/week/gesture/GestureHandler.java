package lib.ui.calendar.week.gesture;

import android.content.Context;
import android.view.GestureDetector;

/**
 * Turns the week view's touch events into taps, scrolls, flings and long presses.
 */
public class GestureHandler extends GestureDetector
{
    public GestureHandler(Context context, GestureDetector.OnGestureListener listener)
    {
        super(context, listener);
    }
}
