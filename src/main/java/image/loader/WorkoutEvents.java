package image.loader;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of decoded bitmaps by task (source and size), sized in kilobytes.
 */
public class WorkoutEvents extends LruCache<LoadTask, Bitmap> {

    public WorkoutEvents(int maxKilobytes) {
        super(maxKilobytes);
    }

    @Override
    protected int sizeOf(LoadTask key, Bitmap value) {
        return value.getByteCount() / 1024;
    }
}
