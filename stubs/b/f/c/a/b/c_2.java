package b.f.c.a.b;

/**
 * Stand-in for the Google HTTP client's ByteArrayContent (obfuscated name): a media type and the
 * bytes to upload.
 */
public class c_2 {
    public final String type;
    public final byte[] bytes;

    public c_2(String type, byte[] bytes) {
        this.type = type;
        this.bytes = bytes;
    }
}
