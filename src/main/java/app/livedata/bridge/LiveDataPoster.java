/*
 * Delivery filter that wraps each value in a LoadTask for impl and posts it on the manager's
 * handler.
 */
package app.livedata.bridge;

import android.os.Parcelable;

import com.drabedex.android.app.data.LiveDataHolder;
import com.drabedex.android.app.data.LiveDataManager;

public class LiveDataPoster implements LiveDataHolder.DeliveryFilter
{
    public final LiveDataManager manager;
    public final LiveDataManager.LiveDataHolderImpl impl;

    public LiveDataPoster(LiveDataManager manager, LiveDataManager.LiveDataHolderImpl impl) {
        this.manager = manager;
        this.impl = impl;
    }

    @Override
    public boolean shouldDeliver(LiveDataHolder holder, Parcelable value) {
        // Deliver later on the manager's handler instead of right away
        manager.handler.post(manager.new LoadTask<>(value, impl, manager));
        // Returns false for every holder and value, so values reach impl only through the posted
        // task.
        return false;
    }
}
