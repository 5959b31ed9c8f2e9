package lib.ui.calendar.week;

import com.drabedex.android.weekview.WeekView;

/**
 * Belongs to one week view.
 */
public class ViewFactory
{
    public final WeekView weekView;

    public ViewFactory(WeekView weekView)
    {
        this.weekView = weekView;
    }
}
