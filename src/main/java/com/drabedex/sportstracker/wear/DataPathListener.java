/*
 * Base for a handler of data-item changes on one exact path, matched by WearClient.
 */
package com.drabedex.sportstracker.wear;

import com.google.android.gms.wearable.DataEvent;

public abstract class DataPathListener {
    String path;
    public DataPathListener(String path) {
        this.path = path;
    }

    public abstract void onDataEvent(DataEvent dataEvent);
}
