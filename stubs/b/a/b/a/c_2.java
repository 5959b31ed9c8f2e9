package b.a.b.a;

import android.util.SparseIntArray;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Stand-in for the EXIF library's ExifInterface (obfuscated name; that library is not served).
 * a(InputStream) reads a JPEG's Exif segment and IFD0's entries into a (ExifData); a() gives the
 * defined tags (tag id = ifd << 16 | TIFF tag), b(tag) a tag's IFD.
 */
public class c_2 {
    /** TAG_SOFTWARE: IFD0, TIFF tag 0x0131. */
    public static final int g0 = 0x0131;

    public b_2 a = new b_2();

    public SparseIntArray a() {
        SparseIntArray defined = new SparseIntArray();
        defined.put(g0, 1);
        return defined;
    }

    public static int b(int tagId) {
        return tagId >>> 16;
    }

    public void a(InputStream input) throws IOException {
        DataInputStream in = new DataInputStream(input);
        if (in.readUnsignedShort() != 0xFFD8)
            throw new IOException("Not a JPEG");
        try {
            while (true) {
                int marker = in.readUnsignedShort();
                if (marker == 0xFFDA || marker == 0xFFD9)
                    return;
                int length = in.readUnsignedShort() - 2;
                byte[] segment = new byte[length];
                in.readFully(segment);
                if (marker == 0xFFE1 && length > 6 && new String(segment, 0, 6, "ISO-8859-1").equals("Exif\0\0")) {
                    readTiff(Arrays.copyOfRange(segment, 6, length));
                    return;
                }
            }
        } catch (EOFException e) {
            // a JPEG without an Exif segment before its end
        }
    }

    void readTiff(byte[] tiff) {
        b_2 data = a;
        data.tiff = tiff;
        data.littleEndian = tiff[0] == 'I';
        int ifd0 = readInt(tiff, 4);
        int count = readShort(tiff, ifd0);
        i ifd = new i(0);
        for (int n = 0; n < count; n++) {
            int entry = ifd0 + 2 + 12 * n;
            ifd.b_4.put((short) readShort(tiff, entry), new h_2((short) readShort(tiff, entry), readShort(tiff, entry + 2), entry));
        }
        data.a[0] = ifd;
        data.nextIfdLink = ifd0 + 2 + 12 * count;
        data.hasThumbnail = readInt(tiff, data.nextIfdLink) != 0;
        if (data.hasThumbnail)
            data.c.add(new byte[0]);
    }

    int readShort(byte[] b, int off) {
        return a.littleEndian ? (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 : (b[off] & 0xFF) << 8 | (b[off + 1] & 0xFF);
    }

    int readInt(byte[] b, int off) {
        return a.littleEndian ? readShort(b, off) | readShort(b, off + 2) << 16 : readShort(b, off) << 16 | readShort(b, off + 2);
    }

    /**
     * The TIFF block to write: changed ASCII values go inline (up to 4 bytes) or are appended, and
     * the thumbnail link is cut when the thumbnail was dropped.
     */
    byte[] buildTiff() {
        b_2 data = a;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] tiff = data.tiff.clone();
        ByteArrayOutputStream extra = new ByteArrayOutputStream();
        if (data.a[0] != null) {
            for (h_2 tag : data.a[0].b_4.values()) {
                if (tag.newValue == null)
                    continue;
                byte[] value = (tag.newValue + "\0").getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
                writeInt(tiff, tag.entryOffset + 4, value.length);
                if (value.length <= 4) {
                    System.arraycopy(value, 0, tiff, tag.entryOffset + 8, value.length);
                } else {
                    writeInt(tiff, tag.entryOffset + 8, tiff.length + extra.size());
                    extra.write(value, 0, value.length);
                }
            }
        }
        if (data.hasThumbnail && data.b_4 == null && data.c.isEmpty())
            writeInt(tiff, data.nextIfdLink, 0);
        out.write(tiff, 0, tiff.length);
        out.write(extra.toByteArray(), 0, extra.size());
        return out.toByteArray();
    }

    void writeInt(byte[] b, int off, int v) {
        for (int n = 0; n < 4; n++)
            b[off + n] = (byte) (a.littleEndian ? v >>> (8 * n) : v >>> (24 - 8 * n));
    }
}
