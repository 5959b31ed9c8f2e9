/*
 * Wraps one ScheduleTask and registers itself with the task adapter under that task when built.
 * prepare takes the fill and highlight colours from the task and builds a StaticLayout wrapped to
 * the width minus padding, so it must run again after a width change; draw builds the layout
 * itself only if none exists. Drawing covers (0, 0) to (width, height), so the canvas must already
 * be moved to the view's origin. Equality and hashing follow the task's identity.
 */
package lib.ui.calendar.week.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import app.schedule.model.ScheduleTask;

import com.drabedex.android.weekview.WeekView;

/**
 * Draws one task: a box in the task's colour with its text. Bounds are relative to the parent
 * (a day column or the strip of unplaced tasks).
 */
public class TaskView extends ColumnView
{
    public final ScheduleTask task;
    public ColumnView         parent;
    /**
     * Starts true; while false, draw paints the fill at alpha 80 instead of 255.
     */
    public boolean            dropped = true;
    public StaticLayout       textLayout;
    public final float        padding;

    public final Paint     fillPaint      = new Paint();
    public final Paint     highlightPaint = new Paint();
    public final Paint     borderPaint    = new Paint();
    public final TextPaint textPaint      = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public TaskView(WeekView weekView, ScheduleTask task)
    {
        super(weekView);
        this.task = task;
        float density = weekView.getResources().getDisplayMetrics().density;
        padding = 2.0F * density;
        textPaint.setTextSize(11.0F * density);
        textPaint.setColor(0xFFFFFFFF);
        borderPaint.setColor(0xFF212121);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the rectangle's edge, so its inner half is as wide as the
        // padding; at density 2 the padding is 4 px and the stroke 8 px.
        borderPaint.setStrokeWidth(2.0F * padding);
        weekView.getTaskAdapter().taskViews.put(task, this);
    }

    public void prepare()
    {
        fillPaint.setColor(task.color);
        highlightPaint.setColor(task.color);
        // The same colour as the fill, at alpha 96 of 255.
        highlightPaint.setAlpha(96);
        // Clamped at zero because StaticLayout throws on a negative width; e.g. width 3 px and
        // padding 4 px give -5, so 0 is used.
        int textWidth = Math.max(0, (int) (width - 2.0F * padding));
        String text = task.text != null ? task.text : "";
        textLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
    }

    public void refresh()
    {
        prepare();
    }

    public void setDropped(boolean dropped)
    {
        this.dropped = dropped;
    }

    public boolean isSelected()
    {
        TaskView selected = weekView.getSelectedTaskView();
        return selected != null && selected.task == task;
    }

    public void draw(Canvas canvas)
    {
        if (textLayout == null)
            prepare();
        // a task being dragged stays in its place as a faint copy
        fillPaint.setAlpha(dropped ? 255 : 80);
        canvas.drawRect(0.0F, 0.0F, width, height, fillPaint);
        // Selection is compared by task, so another view of the same task also counts as selected.
        if (isSelected())
            canvas.drawRect(0.0F, 0.0F, width, height, borderPaint);
        // save and restore keep the clip and translation from reaching whatever the caller draws
        // next.
        canvas.save();
        canvas.clipRect(0.0F, 0.0F, width, height);
        canvas.translate(padding, padding);
        textLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof TaskView && ((TaskView) o).task == task;
    }

    @Override
    public int hashCode()
    {
        // Uses the task's identity hash to match equals, which compares tasks by reference.
        return System.identityHashCode(task);
    }
}
