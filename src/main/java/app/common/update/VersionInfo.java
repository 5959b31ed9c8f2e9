package app.common.update;

import java.io.Serializable;

/**
 * A version of the app: its code, its name and, for a newer version, what changed in it.
 */
public class VersionInfo implements Serializable {
    public int versionCode;
    public String version;
    public String changes;

    public VersionInfo() {
    }

    public VersionInfo(int versionCode, String version) {
        this.versionCode = versionCode;
        this.version = version;
    }
}
