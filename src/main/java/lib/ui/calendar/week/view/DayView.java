package lib.ui.calendar.week.view;

import android.graphics.Paint;

import app.schedule.model.ScheduleDay;
import app.schedule.model.ScheduleTask;

import com.drabedex.android.weekview.WeekView;

import java.util.ArrayList;
import java.util.Date;

/**
 * One day column with the views of its tasks. Task bounds are relative to the column.
 */
public class DayView extends ColumnView
{
    public final Date                  date;
    public ScheduleDay<ScheduleTask>   day;
    public boolean                     today;
    public boolean                     dirty;
    public final ArrayList<TaskView>   taskViews = new ArrayList<>();
    /** One line (x0, y0, x1, y1) for each full hour from 1:00 to 23:00. */
    public final float[]               hourLines = new float[23 * 4];

    public final Paint backgroundPaint = new Paint();
    public final Paint todayPaint      = new Paint();
    public final Paint linePaint       = new Paint();

    public DayView(WeekView weekView, Date date)
    {
        super(weekView);
        this.date = date;
        backgroundPaint.setColor(0xFFFAFAFA);
        todayPaint.setColor(0xFFFFF8E1);
        linePaint.setColor(0xFFE0E0E0);
    }

    /**
     * @param x content x
     * @param y content y
     */
    public TaskView findTaskView(float x, float y)
    {
        float localX = x - bounds.left;
        float localY = y - bounds.top;
        for (TaskView taskView : taskViews)
        {
            if (taskView.bounds.contains(localX, localY))
                return taskView;
        }
        return null;
    }

    public void release()
    {
        taskViews.clear();
        dirty = true;
    }
}
