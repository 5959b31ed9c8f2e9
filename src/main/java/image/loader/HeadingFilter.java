package image.loader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Target that shows the loaded bitmap in an ImageView, held weakly so a load does not keep the
 * view alive.
 */
public class HeadingFilter implements ImageTarget {

    public final WeakReference<ImageView> viewRef;

    public HeadingFilter(ImageView view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * A null bitmap clears the view.
     */
    public void setBitmap(ImageSource source, Bitmap bitmap) {
        ImageView view = viewRef.get();
        if (view != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
