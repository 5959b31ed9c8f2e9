/*
 * Holds the header's density-scaled paints and its day-name and date strings, which start as empty
 * arrays. getPreferredHeight gives the height needed: one line of day-name text with padding above
 * and below, plus one line of date text when the week view's date formatter has showDate set.
 */
package lib.ui.calendar.week.view;

import android.graphics.Paint;

import com.drabedex.android.weekview.WeekView;

/**
 * Row above the days with the day names and, when the format shows them, the dates.
 */
public class HeaderView extends ColumnView
{
    public boolean  twoLines;
    public String[] dayNames = new String[0];
    public String[] dates    = new String[0];
    public final float padding;

    public final Paint backgroundPaint = new Paint();
    public final Paint markerPaint     = new Paint();
    public final Paint dayNamePaint    = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint datePaint       = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HeaderView(WeekView weekView)
    {
        super(weekView);
        float density = weekView.getResources().getDisplayMetrics().density;
        // Padding in pixels is 6 dp; at density 2 it is 12 px.
        padding = 6.0F * density;
        backgroundPaint.setColor(0xFFFFFFFF);
        markerPaint.setColor(0xFF5C6BC0);
        markerPaint.setStrokeWidth(3.0F * density);
        dayNamePaint.setTextSize(13.0F * density);
        dayNamePaint.setTextAlign(Paint.Align.CENTER);
        dayNamePaint.setColor(0xFF424242);
        datePaint.setTextSize(11.0F * density);
        datePaint.setTextAlign(Paint.Align.CENTER);
        datePaint.setColor(0xFF757575);
    }

    public float getPreferredHeight()
    {
        // E.g. font spacing 34 px and padding 12 px give 34 + 24 = 58; with dates shown at a
        // spacing of 29 px the height becomes 87.
        float height = dayNamePaint.getFontSpacing() + 2.0F * padding;
        if (weekView.getDateFormatter().showDate)
            height += datePaint.getFontSpacing();
        return height;
    }
}
