/*
 * Keeps the action buttons, the paints for title and time, and the bitmap the panel is drawn into.
 * Adding an action creates a TaskInfoItem and asks the week view to lay out its parts again.
 * Whether the panel shows depends only on the week view's selected task view. The slide-in runs on
 * the main looper: while bitmapOffset is above zero, each message lowers it by a quarter of
 * buttonSize, invalidates, and queues the next step 16 ms later, ending at exactly zero.
 */
package lib.ui.calendar.week.view;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;

import androidx.core.content.ContextCompat;

import com.drabedex.android.weekview.WeekView;

import java.text.DateFormat;
import java.util.ArrayList;

/**
 * Panel at the bottom with the selected task's title and time and one button per action. It is
 * drawn into a bitmap that slides up when a task gets selected.
 */
public class TaskInfoView extends ColumnView
{
    public final ArrayList<TaskInfoItem> items = new ArrayList<>();
    public TaskView      shownTaskView;
    public boolean       taskChanged;
    public final float   buttonSize;
    public final float   padding;
    public final DateFormat timeFormat;

    public final Drawable background       = new ColorDrawable(0xFFF5F5F5);
    public final Rect     backgroundPadding = new Rect();
    public Bitmap         bitmap;
    /** Where the bitmap is drawn below the panel's top; -1 while the panel is hidden. */
    public float          bitmapOffset     = -1.0F;

    public final TextPaint titlePaint  = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final TextPaint timePaint   = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final Paint     colorPaint  = new Paint();
    public final Paint     bitmapPaint = new Paint();

    public final Handler animationHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The check also keeps a hidden panel (-1) and a finished one (0) still. E.g. with
            // buttonSize 96 px, an offset of 96 goes 72, 48, 24, 0 over four steps.
            if (bitmapOffset > 0.0F)
            {
                bitmapOffset = Math.max(0.0F, bitmapOffset - buttonSize * 0.25F);
                weekView.postInvalidate();
                if (bitmapOffset > 0.0F)
                    sendEmptyMessageDelayed(0, 16);
            }
        }
    };

    public TaskInfoView(WeekView weekView)
    {
        super(weekView);
        float density = weekView.getResources().getDisplayMetrics().density;
        buttonSize = 48.0F * density;
        padding = 8.0F * density;
        titlePaint.setTextSize(16.0F * density);
        titlePaint.setColor(0xFFFFFFFF);
        timePaint.setTextSize(13.0F * density);
        timePaint.setColor(0xFFFFFFFF);
        // Read once here; getTouchBounds uses its left value to place the buttons.
        background.getPadding(backgroundPadding);
        // The time format follows the device's locale and 12/24-hour setting when the view is
        // built.
        timeFormat = android.text.format.DateFormat.getTimeFormat(weekView.getContext());
    }

    public boolean isShowing()
    {
        // Tied to the selection alone, not to bitmapOffset, so the panel counts as showing while
        // it is still sliding in.
        return weekView.getSelectedTaskView() != null;
    }

    public void addAction(int iconRes, WeekView.OnSelectTaskListener listener)
    {
        Drawable icon = ContextCompat.getDrawable(weekView.getContext(), iconRes);
        items.add(new TaskInfoItem(this, icon, listener));
        weekView.requestLayoutElements();
    }

    /**
     * A button of the panel; its bounds are relative to the panel's bitmap.
     */
    public static class TaskInfoItem extends ColumnView
    {
        public final TaskInfoView                 infoView;
        public final Drawable                     icon;
        public final WeekView.OnSelectTaskListener listener;

        public TaskInfoItem(TaskInfoView infoView, Drawable icon, WeekView.OnSelectTaskListener listener)
        {
            super(infoView.weekView);
            this.infoView = infoView;
            this.icon = icon;
            this.listener = listener;
        }

        @Override
        public void setBounds(float left, float top, float right, float bottom)
        {
            super.setBounds(left, top, right, bottom);
            // The icon is inset by half the padding and placed relative to the item's own origin,
            // not its position in the panel; e.g. padding 16 px on a 96 x 96 item gives icon
            // bounds (8, 8, 88, 88).
            int inset = (int) (infoView.padding * 0.5F);
            icon.setBounds(inset, inset, (int) width - inset, (int) height - inset);
        }

        /**
         * The bounds on the screen.
         */
        public RectF getTouchBounds()
        {
            // A new rectangle is returned on each call; it is shifted from bitmap coordinates by
            // the panel's left edge plus the background's left padding, and by its top plus the
            // slide offset, with the hidden value -1 counted as 0.
            RectF touch = new RectF(bounds);
            touch.offset(infoView.bounds.left + infoView.backgroundPadding.left,
                         infoView.bounds.top + Math.max(0.0F, infoView.bitmapOffset));
            return touch;
        }
    }
}
