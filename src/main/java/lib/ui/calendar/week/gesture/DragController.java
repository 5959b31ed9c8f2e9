package lib.ui.calendar.week.gesture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.drabedex.android.weekview.WeekView;

import lib.ui.calendar.week.view.TaskView;

/**
 * Holds the task being dragged: a picture of it and where it is on the screen.
 */
public class DragController
{
    public final WeekView weekView;
    public final RectF    dragRect = new RectF();
    public TaskView       taskView;
    public DragListener   dragListener;
    public Bitmap         bitmap;
    public long           lastPageChangeTime;

    public DragController(WeekView weekView)
    {
        this.weekView = weekView;
    }

    public boolean isDragging()
    {
        return taskView != null;
    }

    public void startDrag(TaskView taskView, DragListener dragListener)
    {
        this.taskView = taskView;
        this.dragListener = dragListener;
        taskView.setDropped(false);

        bitmap = Bitmap.createBitmap(Math.max(1, (int) taskView.width), Math.max(1, (int) taskView.height), Bitmap.Config.ARGB_8888);
        taskView.draw(new Canvas(bitmap));

        // task bounds are relative to its parent, the parent's are content coordinates
        RectF parentBounds = taskView.parent.bounds;
        dragRect.set(taskView.bounds);
        dragRect.offset(parentBounds.left - weekView.getScrollX(), parentBounds.top - weekView.getScrollY());
        weekView.postInvalidate();
    }

    public interface DragListener
    {
        void onDrop(TaskView taskView);
    }
}
