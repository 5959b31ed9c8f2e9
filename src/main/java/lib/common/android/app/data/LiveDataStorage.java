package lib.common.android.app.data;

import android.os.Parcelable;

import com.drabedex.android.app.data.LiveDataHolder;
import com.drabedex.android.app.data.LiveDataManager;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Keeps the values handed between screens in memory, by key, until a receiver accepts them. The
 * screens pass only the small holder; the value stays here.
 */
public class LiveDataStorage {
    public static LiveDataStorage instance;

    public final Map<String, Entry> values = new ConcurrentHashMap<>();
    public final Queue<String> pendingRemovals = new ConcurrentLinkedQueue<>();
    public final Executor executor = Executors.newSingleThreadExecutor();
    public final Runnable removalTask = new Runnable() {
        @Override
        public void run() {
            String key;
            while ((key = pendingRemovals.poll()) != null) {
                values.remove(key);
            }
        }
    };

    public static class Entry {
        public final long timestamp;
        public final Parcelable value;

        public Entry(long timestamp, Parcelable value) {
            this.timestamp = timestamp;
            this.value = value;
        }
    }

    public void put(LiveDataManager.LiveDataHolderImpl<?> holder, Parcelable value) {
        values.put(holder.key, new Entry(holder.timestamp, value));
    }

    /** Hands the value stored under key with the given time to the filter, if it is still here. */
    @SuppressWarnings("unchecked")
    public void load(String key, long timestamp, LiveDataHolder.DeliveryFilter filter) {
        Entry entry = values.get(key);
        if (entry != null && entry.timestamp == timestamp) {
            filter.shouldDeliver(null, entry.value);
        }
    }
}
