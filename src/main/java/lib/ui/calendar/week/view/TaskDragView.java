package lib.ui.calendar.week.view;

import app.schedule.model.ScheduleTask;

import com.drabedex.android.weekview.WeekView;

import java.util.ArrayList;

/**
 * Strip above the header with tasks that have no day yet; they can be dragged onto a day.
 */
public class TaskDragView extends ColumnView
{
    public final ArrayList<ScheduleTask> tasks     = new ArrayList<>();
    public final ArrayList<TaskView>     taskViews = new ArrayList<>();
    public float itemHeight;
    public float padding;

    public TaskDragView(WeekView weekView)
    {
        super(weekView);
        float density = weekView.getResources().getDisplayMetrics().density;
        itemHeight = 40.0F * density;
        padding = 4.0F * density;
    }

    public boolean hasTasks()
    {
        return !tasks.isEmpty();
    }
}
