package b.f.c.a.b;

import java.io.File;

/**
 * Stand-in for the Google HTTP client's FileContent (obfuscated name): a media type and the file to
 * upload.
 */
public class e_2 {
    public final String type;
    public final File file;

    public e_2(String type, File file) {
        this.type = type;
        this.file = file;
    }
}
