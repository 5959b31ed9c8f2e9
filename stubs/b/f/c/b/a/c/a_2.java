package b.f.c.b.a.c;

import java.util.List;

/**
 * Stand-in for the Google Drive v3 File model (obfuscated name; the Drive client is not served).
 * Holds what the local store in b.f.c.b.a.a_2 keeps per file.
 */
public class a_2 {
    public String id;
    public String name;
    public String mimeType;
    public List<String> parents;
    public boolean trashed;
    public Time modifiedTime;

    /** Modification time; the field b holds it in ms. */
    public static class Time {
        public long b;

        public Time(long millis) {
            b = millis;
        }
    }

    public String c() {
        return id;
    }

    public Time d() {
        return modifiedTime;
    }

    public String e() {
        return name;
    }

    public boolean f() {
        return trashed;
    }

    public a_2 b(String name) {
        this.name = name;
        return this;
    }

    public a_2 a(List<String> parents) {
        this.parents = parents;
        return this;
    }

    public a_2 a(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }
}
