/*
 * Bundles a day/month formatter (dd/MM) and a short day-name formatter (E pattern) with two
 * long-keyed string caches, one per format, plus a showDate flag that starts true.
 */
package app.schedule.format;

import androidx.collection.LongSparseArray;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class FormatCache
{
    public LongSparseArray<String>     dayNameCache;
    public LongSparseArray<String>   dateCache;

    public boolean       showDate;
    public final DateFormat dateFormat;
    public final DateFormat dayNameFormat;

    public FormatCache()
    {
        dayNameCache   = new LongSparseArray<String>();
        dateCache = new LongSparseArray<String>();

        showDate        = true;
        dateFormat = new SimpleDateFormat("dd/MM");
        dayNameFormat  = new SimpleDateFormat("E");
    }
}
