package app.wear.sync;

import com.google.android.gms.wearable.DataEvent;

/**
 * Listener on data item changes for a given path
 */

public abstract class PathListener {

    /**
     * Matched exactly against the changed data item's URI path; must not be null.
     */
    public String path;

    public abstract void onDataEvent(DataEvent dataEvent);
}
