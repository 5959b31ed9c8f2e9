package lib.ui.calendar.week;

import app.schedule.model.ScheduleTask;

import com.drabedex.android.weekview.WeekView;

import lib.ui.calendar.week.view.TaskView;

import java.util.HashMap;

/**
 * Finds the view currently showing a task; each TaskView registers itself here.
 */
public class TaskAdapter
{
    public final WeekView                     weekView;
    public final HashMap<ScheduleTask, TaskView> taskViews = new HashMap<>();

    public TaskAdapter(WeekView weekView)
    {
        this.weekView = weekView;
    }
}
