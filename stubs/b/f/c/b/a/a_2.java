/*
 * Every request is answered from the local folder; the transport, JSON factory and credential are
 * kept but never used to reach the network.
 */
package b.f.c.b.a;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Google Drive v3 service client (obfuscated name; the Drive client is not
 * served). Keeps the appDataFolder space in a folder on this machine, drive-standin under the
 * credential context's files dir: per file id, ID.properties (name, mimeType, parents,
 * modifiedTime, trashed) and ID.data (content). The folder "appDataFolder" itself is listed as a
 * folder. Queries understand the clauses the app sends, joined by "and": name = '..',
 * mimeType = '..', '..' in parents, trashed = true|false. A write that takes the stored bytes past
 * quotaBytes fails with the storageQuotaExceeded error.
 */
public class a_2 {
    public static final String FOLDER_MIME = "application/vnd.google-apps.folder";
    public static long quotaBytes = Long.MAX_VALUE;
    static long lastModified;

    public final File root;

    public a_2(a_3 builder) {
        root = new File(builder.credential.context.getFilesDir(), "drive-standin");
        root.mkdirs();
        if (!new File(root, "appDataFolder.properties").exists()) {
            b.f.c.b.a.c.a_2 folder = new b.f.c.b.a.c.a_2().b("appDataFolder").a(FOLDER_MIME);
            folder.id = "appDataFolder";
            try {
                save(folder, new byte[0]);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** files() */
    public b_2 a() {
        return new b_2();
    }

    /** Initializes a request: the local store has nothing to set on it. */
    public void a(Object request) {
    }

    /** Builder(transport, jsonFactory, credential); h is the application name. */
    public static class a_3 {
        public final Object transport;
        public final Object jsonFactory;
        public final b.f.c.a.a.c.a.a.a.a_2 credential;
        public String h;

        public a_3(Object transport, Object jsonFactory, b.f.c.a.a.c.a.a.a.a_2 credential) {
            this.transport = transport;
            this.jsonFactory = jsonFactory;
            this.credential = credential;
        }
    }

    static synchronized long nextModifiedTime() {
        lastModified = Math.max(System.currentTimeMillis(), lastModified + 1);
        return lastModified;
    }

    synchronized b.f.c.b.a.c.a_2 load(String id) throws IOException {
        File meta = new File(root, id + ".properties");
        if (!meta.exists())
            return null;
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(meta)) {
            p.load(in);
        }
        b.f.c.b.a.c.a_2 file = new b.f.c.b.a.c.a_2();
        file.id = id;
        file.name = p.getProperty("name");
        file.mimeType = p.getProperty("mimeType");
        String parents = p.getProperty("parents", "");
        file.parents = parents.isEmpty() ? new ArrayList<String>() : Arrays.asList(parents.split(","));
        file.trashed = Boolean.parseBoolean(p.getProperty("trashed"));
        file.modifiedTime = new b.f.c.b.a.c.a_2.Time(Long.parseLong(p.getProperty("modifiedTime", "0")));
        return file;
    }

    synchronized b.f.c.b.a.c.a_2 save(b.f.c.b.a.c.a_2 file, byte[] content) throws IOException {
        File data = new File(root, file.id + ".data");
        long used = 0;
        for (File f : root.listFiles())
            if (f.getName().endsWith(".data") && !f.equals(data))
                used += f.length();
        if (used + content.length > quotaBytes) {
            throw new b.f.c.a.a.d.b_2(new b.f.c.a.a.d.a_2(Collections.singletonList(
                    new b.f.c.a.a.d.a_2.a_3("The user's Drive storage quota has been exceeded.", "storageQuotaExceeded"))));
        }
        file.modifiedTime = new b.f.c.b.a.c.a_2.Time(nextModifiedTime());
        Properties p = new Properties();
        p.setProperty("name", file.name == null ? "" : file.name);
        p.setProperty("mimeType", file.mimeType == null ? "" : file.mimeType);
        p.setProperty("parents", file.parents == null ? "" : String.join(",", file.parents));
        p.setProperty("trashed", String.valueOf(file.trashed));
        p.setProperty("modifiedTime", String.valueOf(file.modifiedTime.b));
        Files.write(data.toPath(), content);
        try (OutputStream out = new FileOutputStream(new File(root, file.id + ".properties"))) {
            p.store(out, null);
        }
        return file;
    }

    static byte[] bytesOf(Object content) throws IOException {
        if (content instanceof b.f.c.a.b.c_2)
            return ((b.f.c.a.b.c_2) content).bytes;
        return Files.readAllBytes(((b.f.c.a.b.e_2) content).file.toPath());
    }

    static final Pattern CLAUSE = Pattern.compile(
            "(name|mimeType)\\s*=\\s*'((?:[^'\\\\]|\\\\.)*)'|'((?:[^'\\\\]|\\\\.)*)'\\s+in\\s+parents|trashed\\s*=\\s*(true|false)");

    static String unescape(String literal) {
        return literal.replaceAll("\\\\(.)", "$1");
    }

    /**
     * Clauses the pattern doesn't recognise, and the words joining clauses, are skipped, so every
     * recognised clause must hold and an "or" query acts as "and"; Drive applies its full query
     * grammar.
     */
    static boolean matches(b.f.c.b.a.c.a_2 file, String q) {
        if (q == null)
            return true;
        Matcher m = CLAUSE.matcher(q);
        while (m.find()) {
            if (m.group(1) != null) {
                String value = "name".equals(m.group(1)) ? file.name : file.mimeType;
                if (!unescape(m.group(2)).equals(value))
                    return false;
            } else if (m.group(3) != null) {
                if (file.parents == null || !file.parents.contains(unescape(m.group(3))))
                    return false;
            } else if (file.trashed != Boolean.parseBoolean(m.group(4))) {
                return false;
            }
        }
        return true;
    }

    /** files(): list, get, create and update requests. */
    public class b_2 {
        /** list() */
        public c_3 a() {
            return new c_3();
        }

        /** get(fileId) */
        public b_3 a(String fileId) {
            return new b_3(fileId);
        }

        /** create(metadata, content) */
        public a_3 a(b.f.c.b.a.c.a_2 metadata, Object content) {
            return new a_3(metadata, content);
        }

        /** List request: c(q) query, d(spaces), a(fields), b(pageToken), c() execute. */
        public class c_3 {
            public String q;

            public c_3 c(String q) {
                this.q = q;
                return this;
            }

            public c_3 d(String spaces) {
                return this;
            }

            public c_3 a(String fields) {
                return this;
            }

            public c_3 b(String pageToken) {
                return this;
            }

            /**
             * Spaces, fields and page token are ignored here: every match comes back in one page
             * with a null next-page token and all fields set, where Drive pages its results and
             * fills only the fields asked for.
             */
            public b.f.c.b.a.c.b_2 c() throws IOException {
                List<b.f.c.b.a.c.a_2> files = new ArrayList<>();
                String[] names = root.list();
                Arrays.sort(names);
                for (String name : names) {
                    if (!name.endsWith(".properties"))
                        continue;
                    b.f.c.b.a.c.a_2 file = load(name.substring(0, name.length() - ".properties".length()));
                    if (matches(file, q))
                        files.add(file);
                }
                return new b.f.c.b.a.c.b_2(files, null);
            }
        }

        /** Get request: j() opens the content, a(out) downloads it. */
        public class b_3 {
            public final String fileId;

            public b_3(String fileId) {
                this.fileId = fileId;
            }

            public InputStream j() throws IOException {
                // An unknown id throws java.io.FileNotFoundException here, where Drive answers
                // with a not-found JSON error.
                return new FileInputStream(new File(root, fileId + ".data"));
            }

            public void a(OutputStream out) throws IOException {
                try (InputStream in = j()) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0)
                        out.write(buffer, 0, n);
                }
            }
        }

        /** Create request: a(fields), c() execute. */
        public class a_3 {
            public final b.f.c.b.a.c.a_2 metadata;
            public final Object content;

            public a_3(b.f.c.b.a.c.a_2 metadata, Object content) {
                this.metadata = metadata;
                this.content = content;
            }

            public a_3 a(String fields) {
                return this;
            }

            public b.f.c.b.a.c.a_2 c() throws IOException {
                metadata.id = UUID.randomUUID().toString();
                return save(metadata, bytesOf(content));
            }
        }

        /** Update request: the stored file keeps its parents and takes the new name and content. */
        public class d_2 {
            public final String fileId;
            public final b.f.c.b.a.c.a_2 metadata;
            public final Object content;

            public d_2(String fileId, b.f.c.b.a.c.a_2 metadata, Object content) {
                this.fileId = fileId;
                this.metadata = metadata;
                this.content = content;
            }

            public d_2 a(String fields) {
                return this;
            }

            public b.f.c.b.a.c.a_2 c() throws IOException {
                b.f.c.b.a.c.a_2 stored = load(fileId);
                // Only the name is taken from the metadata here, and null content ends in a
                // NullPointerException in bytesOf; Drive also applies other metadata fields and
                // allows a metadata-only update without content.
                if (stored == null)
                    throw new java.io.FileNotFoundException(fileId);
                if (metadata.name != null)
                    stored.name = metadata.name;
                return save(stored, bytesOf(content));
            }
        }
    }
}
