/*
 * Builds the 23 hour labels once, in the constructor, using the device's time format, and sets
 * preferredWidth to the widest label plus 8 dp. currentTime and the paints are set here only as
 * fields for the drawing code.
 */
package lib.ui.calendar.week.view;

import android.graphics.Paint;

import com.drabedex.android.weekview.WeekView;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Column left of the days with the hour labels and a line at the current time.
 */
public class TimeLineView extends ColumnView
{
    /** Labels of 1:00 to 23:00. */
    public final String[] hourLabels = new String[23];
    public float preferredWidth;
    /** Time of day in milliseconds. */
    public int   currentTime;

    public final Paint labelPaint       = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint currentTimePaint = new Paint();

    public TimeLineView(WeekView weekView)
    {
        super(weekView);
        float density = weekView.getResources().getDisplayMetrics().density;
        labelPaint.setTextSize(11.0F * density);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(0xFF757575);
        currentTimePaint.setColor(0xFFFF5252);
        currentTimePaint.setStrokeWidth(2.0F * density);

        DateFormat format = android.text.format.DateFormat.getTimeFormat(weekView.getContext());
        Calendar calendar = Calendar.getInstance();
        // Minute 0 makes every label read on the hour; the date part of the calendar does not show
        // in a time format.
        calendar.set(Calendar.MINUTE, 0);
        float widest = 0.0F;
        for (int hour = 1; hour <= 23; hour++)
        {
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            hourLabels[hour - 1] = format.format(calendar.getTime());
            widest = Math.max(widest, labelPaint.measureText(hourLabels[hour - 1]));
        }
        // E.g. a widest label of 60 px at density 2 gives 60 + 16 = 76 px.
        preferredWidth = widest + 8.0F * density;
    }
}
