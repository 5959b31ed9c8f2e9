/*
 * Describes one image load and starts it. into binds an ImageView target and a callback, then
 * waits for the view's size when the scale type needs one. load then builds a LoadTask, and either
 * answers from the memory cache at once or hands the task to the owner's executor. Options are
 * public fields, so scaleType, pixelConfig and fadeIn must be set before into is called.
 */
package image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageRequest {

    public ImageSource source;
    public ImageLoader owner;
    public ImageTarget target;
    public ScaleType scaleType = ScaleType.NON;
    public Bitmap.Config pixelConfig = Bitmap.Config.ARGB_8888;
    public LoadTask.LoadCallback callback;
    public boolean fadeIn = true;

    public ImageRequest(Context context, ImageLoader owner, ImageSource src) {
        this.owner = owner;
        this.source = src;
    }

    /**
     * With NON the size is not needed and -1 is passed for both sides. If viewRef yields null,
     * nothing is loaded and the callback is never called.
     */
    public void into(ImageView imageView, LoadTask.LoadCallback loadCallback) {
        HeadingFilter targets = new HeadingFilter(imageView);
        target = targets;
        callback = loadCallback;
        if (owner.destroyed) {
            return;
        }
        ImageRequest request = this;
        if (request.scaleType.equals(ScaleType.NON)) {
            request.load(-1, -1);
            return;
        }
        ViewSizeListener listener = request.new ViewSizeListener(targets);
        if (targets.viewRef.get() != null) {
            ImageView view = targets.viewRef.get();
            int viewWidth = view.getWidth();
            int viewHeight = view.getHeight();
            if (viewWidth != 0 && viewHeight != 0) {
                listener.onSizeKnown(viewWidth, viewHeight);
                return;
            }
            // Wait until the view has been measured
            view.getViewTreeObserver().addOnPreDrawListener(
                    new RepeatSettings(targets, view, listener));
        }
    }

    /**
     * Returns null whenever the owner's memory cache is disabled.
     */
    public Bitmap getFromMemory(LoadTask request) {
        return owner.memoryCacheEnabled ? owner.memoryCache.get(request) : null;
    }

    public class ViewSizeListener implements ImageTarget.SizeListener {

        public ViewSizeListener(ImageTarget target) {
        }

        public void onSizeKnown(int w, int h) {
            load(w, h);
        }
    }

    /**
     * Only a width of 0 is rejected. Height is not checked, and NON's -1 passes. A memory hit is
     * delivered without onLoadStarted. A miss reports onLoadStarted and then queues the task,
     * unless the owner is destroyed.
     */
    public final void load(int width, int height) {
        LoadTask task = new LoadTask(this, source, width, height);
        if (width == 0) {
            task.deliverError(new RuntimeException("Incorrect view size [width=" + width + ", height="
                    + height + "]"));
            return;
        }
        // Registers this task for the target with the owner. The delivery paths in LoadTask check
        // owner.isStale against this same target and task.
        owner.register(target, task);
        Bitmap bitmap = getFromMemory(task);
        if (bitmap != null) {
            // Log text, not used
            new StringBuilder("Get bitmap ")
                    .append(task.source.toString())
                    .append(" from MemoryCache (request = ").append(task.hashCode()).append(")").toString();
            task.deliverBitmap(bitmap);
            return;
        }
        if (callback != null) {
            callback.onLoadStarted();
        }
        // With fadeIn, the target gets a null bitmap for this source while the task runs.
        if (fadeIn) {
            ((HeadingFilter) task.target).setBitmap(source, null);
        }
        // Log text, not used
        new StringBuilder("Get bitmap ")
                .append(task.source.toString())
                .append(" from Source (request = ")
                .append(task.hashCode()).append(")").toString();
        if (!owner.destroyed) owner.executor.execute(task);
    }

    /**
     * CENTER has no branch of its own in LoadTask.decode and takes the general shrink-only path.
     */
    public enum ScaleType {
        NON,
        CENTER,
        CENTER_CROP,
        CENTER_LOWER_RATIO,
        CENTER_TO_WIDTH,
        SCALE_ONLY_DOWNSIZE
    }
}
