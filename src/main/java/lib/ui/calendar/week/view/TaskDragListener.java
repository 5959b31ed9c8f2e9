package lib.ui.calendar.week.view;

import lib.ui.calendar.week.gesture.DragController;

/**
 * A task dragged out of the strip of unplaced tasks: the strip may shrink, so the view's parts are
 * laid out again.
 */
public class TaskDragListener implements DragController.DragListener
{
    public final TaskDragView taskDragView;

    public TaskDragListener(TaskDragView taskDragView)
    {
        this.taskDragView = taskDragView;
    }

    @Override
    public void onDrop(TaskView taskView)
    {
        taskDragView.weekView.requestLayoutElements();
    }
}
