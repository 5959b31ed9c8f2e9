package app.common.utils.system.android.parcelable;

import java.util.ArrayList;
import java.util.IdentityHashMap;

/**
 * State of one parcel write or read: the class loader for the classes named in the parcel and the
 * objects met so far, so that an object met again (a child's link to its parent) is written as a
 * reference to the first one instead of again.
 */
public class ParcelOptions {
    public final ClassLoader classLoader;
    public final IdentityHashMap<Object, Integer> written = new IdentityHashMap<>();
    public final ArrayList<Object> read = new ArrayList<>();

    public ParcelOptions() {
        this(null);
    }

    public ParcelOptions(ClassLoader classLoader) {
        this.classLoader = classLoader != null ? classLoader : ParcelOptions.class.getClassLoader();
    }
}
