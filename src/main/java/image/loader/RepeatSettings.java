/*
 * Defers work that needs a view's size until the view has been laid out, using a pre-draw
 * callback.
 */
package image.loader;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Waits for the view's first layout, then reports its size once and removes itself.
 */
public class RepeatSettings implements ViewTreeObserver.OnPreDrawListener {

    public final ImageTarget target;
    public final View view;
    public final ImageRequest.ViewSizeListener listener;

    public RepeatSettings(ImageTarget target, View view, ImageRequest.ViewSizeListener listener) {
        this.target = target;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public boolean onPreDraw() {
        int width = view.getWidth();
        int height = view.getHeight();
        // Before the first layout the width and height are 0, so the listener stays registered and
        // tries again on the next pre-draw.
        if (width != 0 && height != 0) {
            // It is removed before the size is reported, so the size reaches the listener once.
            view.getViewTreeObserver().removeOnPreDrawListener(this);
            listener.onSizeKnown(width, height);
        }
        // Returning true lets the current frame draw.
        return true;
    }
}
