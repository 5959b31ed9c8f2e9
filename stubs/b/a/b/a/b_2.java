package b.a.b.a;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the EXIF library's ExifData (obfuscated name; that library is not served): the
 * IFDs read (a; only IFD0's tags are read), the thumbnail (b_4) and its strips (c), and the raw
 * TIFF block of the input's Exif segment that ExifOutputStream (e_2) writes back.
 */
public class b_2 {
    public i[] a = new i[5];
    public byte[] b_4;
    public List<byte[]> c = new ArrayList<>();
    /** TIFF block of the Exif segment read; null when the input had none. */
    public byte[] tiff;
    public boolean littleEndian;
    /** Offset, in tiff, of IFD0's link to the next IFD (the thumbnail's IFD1). */
    public int nextIfdLink = -1;
    /** Whether the input linked a thumbnail IFD. */
    public boolean hasThumbnail;

    /** Sets the compressed thumbnail; null drops it. */
    public void a(byte[] thumbnail) {
        b_4 = thumbnail;
    }
}
