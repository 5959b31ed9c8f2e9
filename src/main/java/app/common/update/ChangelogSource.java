package app.common.update;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Where the changelog comes from: the file that ships with the app, read as JSON.
 */
public class ChangelogSource {

    /** One version's changelog: the version name and one line per change. */
    public static class Changelog implements Serializable {
        public String version;
        public ArrayList<String> changes = new ArrayList<>();
    }
}
