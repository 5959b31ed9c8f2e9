/*
 * Runs one image load and returns the result through the owner. run stops for a destroyed owner or
 * a stale target. It then tries the memory cache, the disk cache and finally a fresh decode, and
 * writes the result back to whichever caches are enabled. decode samples large images down at read
 * time, then scales, crops and rotates them by scale type and EXIF rotation. Results and errors
 * are posted through owner.post, where both checks run again before the target is touched.
 */
package image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import image.loader.ImageRequest.ScaleType;

public class LoadTask implements Runnable {

    /**
     * Requested size; -1 on both sides for NON loads.
     */
    public int width;
    public int height;
    public final Context context;
    public final ImageLoader owner;
    public final ImageTarget target;
    public final LoadCallback callback;
    public ImageRequest request;
    /**
     * Set on the first Throwable so that only one retry is scheduled.
     */
    public boolean failed = false;
    public ImageSource source;

    public interface LoadCallback {
        void onLoadStarted();

        void onLoadComplete();
    }

    public LoadTask(ImageRequest request, ImageSource src, int width, int height) {
        this.request = request;
        owner = request.owner;
        context = owner.context;
        target = request.target;
        callback = request.callback;
        this.width = width;
        this.height = height;
        this.source = src;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Equality ignores target and callback, and of the request reads only its scale type. Tasks
     * for different views with the same source, size and scale type are therefore equal and share
     * a memory cache entry.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact class, so a subclass instance never compares equal.
        if (obj == null || LoadTask.class != obj.getClass()) {
            return false;
        }
        LoadTask that = (LoadTask) obj;
        if (height != that.height) {
            return false;
        }
        if (width != that.width) {
            return false;
        }
        if (!source.equals(that.source)) {
            return false;
        }
        return request.scaleType == that.request.scaleType;
    }

    /**
     * Uses the same four fields as equals, so equal tasks hash alike.
     */
    @Override
    public int hashCode() {
        int result = width;
        result = 31 * result + height;
        result = 31 * result + source.hashCode();
        result = 31 * result + request.scaleType.hashCode();
        return result;
    }

    @Override
    public void run() {
        try {
            if (owner.destroyed) {
                return;
            }
            if (owner.isStale(target, this)) {
                return;
            }
            ImageRequest request = this.request;
            ImageLoader stateTracker = request.owner;
            ImageDiskCache localCache = stateTracker.diskCache;
            WorkoutEvents memCache = stateTracker.memoryCache;
            // Checked again because an equal task may have filled the memory cache after load
            // looked it up.
            Bitmap result = request.getFromMemory(this);
            if (result != null) {
                deliverBitmap(result);
                return;
            }
            if (stateTracker.diskCacheEnabled) {
                result = localCache.get(this);
            }
            if (result == null) {
                // Reached only on a disk miss or with disk caching off. The fresh bitmap goes to
                // disk before it goes to memory.
                result = decode(source, width, height, request.scaleType);
                if (stateTracker.diskCacheEnabled) {
                    localCache.put(result, this);
                }
            }
            if (stateTracker.memoryCacheEnabled) {
                memCache.put(this, result);
            }
            if (result != null) {
                deliverBitmap(result);
            } else {
                // A null result becomes an exception here, and the catch below hands it to
                // deliverError.
                throw new NullPointerException("Can't create bitmap");
            }
        } catch (Exception error) {
            error.printStackTrace();
            deliverError(error);
        } catch (Throwable e) {
            owner.clearMemory();
            System.gc();
            // Retry once after a short delay
            if (!failed) {
                failed = true;
                if (!owner.destroyed) {
                    owner.executor.execute(new GpsState(owner, 500, this));
                }
            } else {
                deliverError(new RuntimeException(e));
            }
        }
    }

    /**
     * Sets the pixel config and runs the source's prepare before any decode. For NON the source is
     * decoded once as is. Otherwise a bounds-only pass reads the size, a sample size is chosen,
     * and the sampled bitmap is transformed by the scale type.
     */
    public final Bitmap decode(ImageSource source, int width, int height, ScaleType scaleType) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = request.pixelConfig;
        Bitmap bmp;
        source.prepare(this);
        if (!scaleType.equals(ScaleType.NON)) {
            opts.inJustDecodeBounds = true;
            source.decode(opts);
            int imageHeight = opts.outHeight;
            int imageWidth = opts.outWidth;
            int turn = ExifUtils.getRotation(source.readExif());
            int roundedRatio = 1;
            // Samples only when the image exceeds the target on some side. Taking the smaller
            // floored ratio keeps both sides at or above the target, and a 90 or 270 turn swaps
            // the image sides against it. Example: 4000x3000 into 1000x500 with no turn gives 4
            // and 6, so 4, decoding about 1000x750.
            if ((imageHeight > height) || (imageWidth > width)) {
                final int heightRatio = (int) Math.floor(turn == 90 || turn == 270 ? (float) imageHeight / (float) width : (float) imageWidth / width);
                final int widthRatio = (int) Math.floor(turn == 90 || turn == 270 ? (float) imageWidth / (float) height : (float) imageHeight / height);
                roundedRatio = heightRatio < widthRatio ? heightRatio : widthRatio;
            }
            int sampleSize = roundedRatio;
            // BitmapFactory treats values below 1 as 1 and rounds others down to a power of two. A
            // ratio of 0, as for 800x600 into 1000x500, decodes at full size.
            opts.inSampleSize = sampleSize;
            opts.inJustDecodeBounds = false;
            bmp = source.decode(opts);
            if (!scaleType.equals(ScaleType.NON)) {
                Matrix matrix;
                int x = 0, y = 0;
                int bitmapWidth = bmp.getWidth();
                int bitmapHeight = bmp.getHeight();
                float scaleX, scaleY;
                matrix = new Matrix();
                // Example: 1000x750 into 400x400 gives scaleX 0.4 and scaleY about 0.533. The
                // width branch keeps a 750 px wide strip from x 125 and scales it by 0.533 to
                // 400x400.
                if (scaleType.equals(ScaleType.CENTER_CROP)) {
                    // Scale by the larger factor and crop the other side around the center
                    scaleX = width / (float) bitmapWidth;
                    scaleY = height / (float) bitmapHeight;
                    if (scaleX > scaleY) {
                        // Crop the height
                        int croppedHeight = (int) Math.ceil(scaleY / scaleX * bitmapHeight);
                        y = (bitmapHeight - croppedHeight) / 2;
                        bitmapHeight = croppedHeight;
                    } else {
                        // Crop the width
                        int croppedWidth = (int) Math.ceil(scaleX / scaleY * bitmapWidth);
                        x = (bitmapWidth - croppedWidth) / 2;
                        bitmapWidth = croppedWidth;
                        scaleX = scaleY;
                    }
                    matrix.preScale(scaleX, scaleX);
                } else if (scaleType.equals(ScaleType.CENTER_LOWER_RATIO)) {
                    // Fits inside the target by the smaller ratio, which can also enlarge a small
                    // bitmap.
                    scaleY = scaleX = ((float) width / bitmapWidth) < ((float) height / bitmapHeight) ? (float) width / bitmapWidth
                            : (float) height / bitmapHeight;
                    matrix.preScale(scaleX, scaleX);
                } else if (scaleType.equals(ScaleType.SCALE_ONLY_DOWNSIZE)) {
                    // Same fitting ratio, applied only when it shrinks. The early return also
                    // skips the rotation below, so a bitmap that is not shrunk keeps its EXIF turn
                    // unapplied.
                    scaleX = ((float) width / bitmapWidth) < ((float) height / bitmapHeight) ? (float) width / bitmapWidth : (float) height
                            / bitmapHeight;
                    if (scaleX < 1) {
                        scaleY = scaleX;
                        matrix.preScale(scaleX, scaleX);
                    } else {
                        // bitmap downsizing is not required
                        return bmp;
                    }
                } else if (scaleType.equals(ScaleType.CENTER_TO_WIDTH)) {
                    // Matches the target width with a uniform scale. It measures against the
                    // bitmap's height when a 90 or 270 turn will make that side the width.
                    scaleX = turn == 90 || turn == 270 ? (float) width / bitmapHeight : (float) width / bitmapWidth;
                    scaleY = turn == 90 || turn == 270 ? (float) width / bitmapHeight : (float) width / bitmapWidth;
                    matrix.preScale(scaleX, scaleY);
                } else if (width > 0 && height > 0 && (!(width == bitmapWidth) || !(height == bitmapHeight))) {
                    scaleX = turn == 90 || turn == 270 ? (float) width / bitmapHeight : (float) width / bitmapWidth;
                    scaleY = turn == 90 || turn == 270 ? (float) height / bitmapWidth : (float) height / bitmapHeight;
                    float scale = Math.max(scaleX, scaleY);
                    if (scale < 1) {
                        matrix.preScale(scale, scale);
                    }
                }
                if (turn != 0) {
                    // preRotate puts the rotation ahead of the scale, so source pixels are turned
                    // first and then scaled.
                    matrix.preRotate(turn);
                }

                Bitmap subBitmap = Bitmap.createBitmap(bmp, x, y, bitmapWidth, bitmapHeight, matrix, true);
                // createBitmap can return the same bitmap when nothing changes; the old one is
                // recycled only when a new one was made.
                if (subBitmap != bmp) {
                    bmp.recycle();
                    bmp = subBitmap;
                }
            }
        } else {
            bmp = source.decode(opts);
        }
        return bmp;
    }

    /**
     * Nothing is delivered, and the callback is not called, when errorResId is 0. The error image
     * is decoded on the calling thread at the task size with CENTER, then posted like a normal
     * result. Exceptions here are only printed.
     */
    public void deliverError(final Exception e) {
        try {
            if (owner.destroyed) {
                return;
            }
            final int resId = owner.errorResId;
            if (resId != 0) {
                final Bitmap errorBitmap = decode(new ResourceImageSource(context, resId), width, height, ScaleType.CENTER);
                request.owner.post(new Runnable() {
                    @Override
                    public void run() {
                        if (owner.destroyed) {
                            return;
                        }
                        if (owner.isStale(target, LoadTask.this)) {
                            return;
                        }
                        if (errorBitmap != null) {
                            ((HeadingFilter) request.target).setBitmap(source, errorBitmap);
                        }
                        if (callback != null) {
                            callback.onLoadComplete();
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A failure while posting falls back to deliverError.
     */
    public void deliverBitmap(final Bitmap loaded) {
        try {
            if (owner.destroyed) {
                return;
            }
            request.owner.post(new Runnable() {
                @Override
                public void run() {

                    if (owner.destroyed) {
                        return;
                    }
                    if (owner.isStale(target, LoadTask.this)) {
                        return;
                    }
                    if (loaded != null) {
                        ((HeadingFilter) request.target).setBitmap(source, loaded);
                    }
                    if (callback != null) {
                        callback.onLoadComplete();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            deliverError(e);
        }
    }
}
