package b.a.b.a;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the EXIF library's IfdData (obfuscated name): the tags of one IFD by tag id.
 */
public class i {
    public final int ifd;
    public Map<Short, h_2> b_4 = new HashMap<>();

    public i(int ifd) {
        this.ifd = ifd;
    }
}
