/*
 * An ImageSource that decodes a bitmap from an app drawable resource and needs no preparation.
 */
package image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

/**
 * Image from a drawable resource; such images carry no EXIF data.
 */
public class ResourceImageSource implements ImageSource {

    public final Context context;
    public final int resId;

    public ResourceImageSource(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }

    /**
     * The resource is packaged with the app, so there is nothing to fetch first.
     */
    @Override
    public void prepare(LoadTask request) {
    }

    @Override
    public Bitmap decode(BitmapFactory.Options opts) {
        // The caller's options apply here, so flags such as inJustDecodeBounds and inSampleSize
        // work as with other sources.
        return BitmapFactory.decodeResource(context.getResources(), resId, opts);
    }

    @Override
    public ExifInterface readExif() {
        // Returning null makes ExifUtils.getRotation give 0, so resource images are never rotated.
        return null;
    }
}
