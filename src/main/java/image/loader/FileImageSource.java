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
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Compares by hashCode only, so equality follows the file name.
        FileImageSource src = (FileImageSource) o;
        return hashCode() == src.hashCode();
    }

    @Override
    public int hashCode() {
        // name is filled from the file on first use and kept afterwards.
        if (name == null) {
            name = file.getName();
        }
        // Identity is the file name alone. Same-named files in different folders are equal and
        // share disk cache keys.
        return name.hashCode();
    }

    @Override
    public String toString() {
        if (name == null) {
            name = file.getName();
        }
        return name;
    }
}
