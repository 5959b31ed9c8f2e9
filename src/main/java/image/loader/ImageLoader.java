package image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads bitmaps off the UI thread through ImageRequest and LoadTask, with a memory cache and a
 * disk cache, and delivers them on the UI thread. Each view keeps only its latest task.
 */
public class ImageLoader {

    public final Context context;
    public volatile boolean destroyed = false;
    public boolean memoryCacheEnabled = true;
    public boolean diskCacheEnabled = true;
    public final WorkoutEvents memoryCache;
    public final ImageDiskCache diskCache;
    public final ExecutorService executor = Executors.newFixedThreadPool(2);
    public int errorResId = 0;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Map<ImageView, LoadTask> targets = new WeakHashMap<>();

    public ImageLoader(Context context) {
        this.context = context;
        // An eighth of the heap for decoded bitmaps, in kilobytes.
        memoryCache = new WorkoutEvents((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
        diskCache = new ImageDiskCache(context);
    }

    /**
     * Makes task the current one for the target's view; an earlier task of that view goes stale.
     */
    public void register(ImageTarget target, LoadTask task) {
        ImageView view = ((HeadingFilter) target).viewRef.get();
        if (view != null) {
            synchronized (targets) {
                targets.put(view, task);
            }
        }
    }

    /**
     * True when the target's view is gone or now waits for another image.
     */
    public boolean isStale(ImageTarget target, LoadTask task) {
        ImageView view = ((HeadingFilter) target).viewRef.get();
        if (view == null) {
            return true;
        }
        synchronized (targets) {
            return !task.equals(targets.get(view));
        }
    }

    public void clearMemory() {
        memoryCache.evictAll();
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void release() {
        destroyed = true;
        executor.shutdownNow();
        handler.removeCallbacksAndMessages(null);
        synchronized (targets) {
            targets.clear();
        }
        clearMemory();
    }
}
