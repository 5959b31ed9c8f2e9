package app.schedule.format;

import a.e.e_2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class FormatCache
{
    public e_2<String>     dayLabels;
    public e_2<String>   monthLabels;

    public boolean       enabled;
    public final DateFormat dayMonthFormat;
    public final DateFormat weekdayFormat;

    public FormatCache()
    {
        dayLabels   = new e_2<String>();
        monthLabels = new e_2<String>();

        enabled        = true;
        dayMonthFormat = new SimpleDateFormat("dd/MM");
        weekdayFormat  = new SimpleDateFormat("E");
    }
}
