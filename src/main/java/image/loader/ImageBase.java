/*
 * An image loader with nothing added, built from a context.
 */
package image.loader;

import android.content.Context;

public class ImageBase extends ImageLoader {

    public ImageBase(Context context) {
        super(context);
    }
}
