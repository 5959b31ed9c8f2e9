package b.a.b.a;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the EXIF library's ExifOutputStream (obfuscated name): passes a JPEG through and,
 * right after its start marker, writes an Exif segment built from b_4 (the ExifData of the
 * ExifInterface given), when that holds one.
 */
public class e_2 extends FilterOutputStream {
    public b_2 b_4;
    public final c_2 exif;
    int seen;

    public e_2(OutputStream out, c_2 exif) {
        super(out);
        this.exif = exif;
        this.b_4 = exif.a;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        if (++seen == 2 && b_4 != null && b_4.tiff != null) {
            exif.a = b_4;
            byte[] tiff = exif.buildTiff();
            int length = 2 + 6 + tiff.length;
            out.write(0xFF);
            out.write(0xE1);
            out.write(length >>> 8);
            out.write(length & 0xFF);
            out.write("Exif\0\0".getBytes("ISO-8859-1"));
            out.write(tiff);
        }
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        while (seen < 2 && len > 0) {
            write(b[off++]);
            len--;
        }
        out.write(b, off, len);
        seen += len;
    }
}
