/*
 * Supplies image data to a LoadTask: a preparation step, decoding with options, and EXIF data.
 */
package image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

public interface ImageSource {

    void prepare(LoadTask request);

    Bitmap decode(BitmapFactory.Options opts);

    ExifInterface readExif();
}
