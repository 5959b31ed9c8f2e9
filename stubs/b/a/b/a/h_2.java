package b.a.b.a;

/**
 * Stand-in for the EXIF library's ExifTag (obfuscated name): one IFD entry, where it sits in the
 * TIFF block, and an ASCII value set by a(String) that ExifOutputStream (e_2) writes back.
 */
public class h_2 {
    public static final int TYPE_ASCII = 2;

    public final short tagId;
    public final int type;
    /** Offset of the 12-byte entry in the TIFF block. */
    public final int entryOffset;
    /** New ASCII value, or null when unchanged. */
    public String newValue;

    public h_2(short tagId, int type, int entryOffset) {
        this.tagId = tagId;
        this.type = type;
        this.entryOffset = entryOffset;
    }

    /** Whether ifd names one of the five IFDs (0, 1, EXIF, GPS, interoperability). */
    public static boolean d(int ifd) {
        return ifd >= 0 && ifd < 5;
    }

    /** Sets an ASCII value; false for a tag of another type. */
    public boolean a(String value) {
        if (type != TYPE_ASCII || value == null)
            return false;
        newValue = value;
        return true;
    }
}
