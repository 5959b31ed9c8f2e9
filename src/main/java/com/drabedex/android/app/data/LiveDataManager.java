/*
 * Stores parcelable values in one shared LiveDataStorage under keys namespaced by the manager's
 * name, and hands back parcelable holders for them. A holder's getAsync records a delivery filter
 * and asks storage to load by key and creation timestamp. deliver runs the filter, and once it
 * accepts a value, the holder drops its filter and queues its key for removal on the storage
 * executor.
 */
package com.drabedex.android.app.data;

import android.os.Handler;
import android.os.Parcelable;

import app.livedata.bridge.LiveDataPoster;
import lib.common.android.app.data.LiveDataStorage;
import app.common.utils.system.android.parcelable.ParcelableMarker;

import com.drabedex.utils.system.android.parcelable.BaseParcelable;

public class LiveDataManager {
    public final LiveDataStorage storage;
    public Handler handler = new Handler();
    public String name;

    public LiveDataManager(String name) {
        this.name = name;
        // The storage must be set up before any manager is built; every manager then points at
        // that same shared instance.
        LiveDataStorage instance = LiveDataStorage.instance;
        if (instance == null) {
            throw new RuntimeException("Call LiveDataStorage.init()");
        }
        this.storage = instance;
    }

    public <T extends Parcelable> LiveDataHolder<T> getHolder(String key, T value) {
        // For example, name "feed" and key "items" give "feed:items", so equal keys from managers
        // with different names stay apart.
        key = name + ":" + key;
        // unused log arguments
        Object[] logArgs = {"getHolder: ", key};
        // The creation time is kept with the key and passed back to storage.load in getAsync.
        LiveDataHolderImpl<T> holder = new LiveDataHolderImpl<>(key, System.currentTimeMillis());
        storage.put(holder, value);
        return holder;
    }

    public class LoadTask<T extends Parcelable> implements Runnable {
        public T value;
        public LiveDataHolderImpl<T> holder;
        public LiveDataManager manager;

        public LoadTask(T value, LiveDataHolderImpl<T> holder, LiveDataManager manager) {
            this.value = value;
            this.holder = holder;
            this.manager = manager;
        }

        @Override
        public void run() {
            // A set holder gets the value; with no holder the task only drops its references.
            if (holder != null)
                holder.deliver(manager, value);
            else {
                manager = null;
                holder = null;
                value = null;
            }
        }
    }

    public static class LiveDataHolderImpl<T extends Parcelable> extends BaseParcelable implements LiveDataHolder<T> {
        @ParcelableMarker
        public String key;
        @ParcelableMarker
        public long timestamp;
        /**
         * Set by getAsync and cleared by scheduleRemoval; deliver does nothing while it is null.
         */
        public DeliveryFilter<T> callback;

        public LiveDataHolderImpl() {
        }

        public LiveDataHolderImpl(String key, long timestamp) {
            this.key = key;
            this.timestamp = timestamp;
        }

        @Override
        public void getAsync(LiveDataManager manager, DeliveryFilter<T> deliveryFilter) {
            this.callback = deliveryFilter;
            // unused log arguments
            Object[] logArgs = {"getAsync: ", key};
            manager.storage.load(this.key, this.timestamp, new LiveDataPoster(manager, this));
        }

        public void deliver(LiveDataManager liveDataManager, T data) {
            // Reads the field once, so the null check and the call use the same filter.
            DeliveryFilter<T> callback = this.callback;
            if (callback != null) {
                // An accepting filter ends this holder's deliveries: its callback is cleared, so
                // later deliver calls are dropped.
                if (callback.shouldDeliver(this, data))
                    scheduleRemoval(liveDataManager);
            }
        }

        public void scheduleRemoval(LiveDataManager manager) {
            callback = null;
            LiveDataStorage storage = manager.storage;
            // The key is queued before the task is submitted, so the removal task can see it.
            storage.pendingRemovals.add(key);
            storage.executor.execute(storage.removalTask);
        }
    }
}
