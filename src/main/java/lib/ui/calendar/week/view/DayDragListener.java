package lib.ui.calendar.week.view;

import lib.ui.calendar.week.gesture.DragController;

/**
 * A task dragged out of a day: that day's task views are rebuilt on the next layout.
 */
public class DayDragListener implements DragController.DragListener
{
    public final DayView dayView;

    public DayDragListener(DayView dayView)
    {
        this.dayView = dayView;
    }

    @Override
    public void onDrop(TaskView taskView)
    {
        dayView.dirty = true;
    }
}
