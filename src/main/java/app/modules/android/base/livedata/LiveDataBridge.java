package app.modules.android.base.livedata;

import android.content.Context;

import lib.common.android.app.data.LiveDataStorage;

/**
 * Sets up the storage that LiveDataManager hands values through, once per process.
 */
public final class LiveDataBridge {

    private LiveDataBridge() {
    }

    public static void init(Context context) {
        if (LiveDataStorage.instance == null) {
            LiveDataStorage.instance = new LiveDataStorage();
        }
    }
}
