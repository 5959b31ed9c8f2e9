/*
 * Turns the EXIF orientation tag of an image into the clockwise angle a loader should rotate it
 * by.
 */
package image.loader;

import android.media.ExifInterface;

public final class ExifUtils {

    private ExifUtils() {
    }

    /**
     * Clockwise turn in degrees that the EXIF orientation asks for; 0 without EXIF data.
     */
    public static int getRotation(ExifInterface exif) {
        if (exif == null) {
            return 0;
        }
        // A missing tag reads as ORIENTATION_NORMAL and so gives 0.
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            // Mirrored and transposed orientations also land here and give 0, because only pure
            // rotations are mapped.
            default:
                return 0;
        }
    }
}
