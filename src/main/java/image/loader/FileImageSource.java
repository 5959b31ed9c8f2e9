/*
 * Wraps a file on disk as an image source for the loader. Decoding and EXIF reading both go
 * through the file's absolute path, and no preparation step is needed before either. Equality and
 * hashing use that path, so two instances for the same file are equal and hash alike as cache
 * keys, while toString gives only the bare file name.
 */
package image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

public class FileImageSource implements ImageSource {

    public File file;
    public String name;

    /**
     * The context argument is not kept. name stays null until hashCode or toString first fills it.
     */
    public FileImageSource(Context context, File file) {
        this.file = file;
    }

    @Override
    public void prepare(LoadTask request) {

    }

    @Override
    public Bitmap decode(BitmapFactory.Options opts) {
        return BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
    }

    @Override
    public ExifInterface readExif() {
        try {
            return new ExifInterface(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            // Callers get null when the file cannot be read for EXIF data.
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Equality follows the file's absolute path.
        if (!(o instanceof FileImageSource)) {
            return false;
        }
        FileImageSource src = (FileImageSource) o;
        return file.getAbsolutePath().equals(src.file.getAbsolutePath());
    }

    @Override
    public int hashCode() {
        if (name == null) {
            name = file.getName();
        }
        // Identity is the file's absolute path, so same-named files in different folders differ.
        return file.getAbsolutePath().hashCode();
    }

    @Override
    public String toString() {
        if (name == null) {
            name = file.getName();
        }
        return name;
    }
}
