package b.f.c.b.a.c;

import java.util.List;

/**
 * Stand-in for the Google Drive v3 FileList (obfuscated name): one page of files and the token of
 * the next page (null on the last).
 */
public class b_2 {
    public final List<a_2> files;
    public final String nextPageToken;

    public b_2(List<a_2> files, String nextPageToken) {
        this.files = files;
        this.nextPageToken = nextPageToken;
    }

    public List<a_2> c() {
        return files;
    }

    public String d() {
        return nextPageToken;
    }
}
