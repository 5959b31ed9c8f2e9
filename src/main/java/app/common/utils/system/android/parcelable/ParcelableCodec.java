/*
 * Encodes each value as an int kind tag followed by its payload, and decodes it by switching on
 * that tag, so both sides must agree on the tags and their order. Objects already seen are sent as
 * an index into the ParcelOptions tables, which writeFields and readFields fill. Nested values
 * recurse through writeValue and readValue with the same options.
 */
package app.common.utils.system.android.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.drabedex.utils.system.android.parcelable.SmartParcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Writes and reads single values and lists. SmartParcelable values are stored with their class
 * name and read back through the class's CREATOR; one met earlier in the same write is stored as a
 * reference to it. Other collections are stored element by element and read back as lists; enums
 * by name; everything else through Parcel.writeValue.
 */
public final class ParcelableCodec {
    /**
     * These numbers are written into the parcel, so changing one makes the writer and the reader
     * disagree.
     */
    static final int NULL = 0;
    static final int VALUE = 1;
    static final int OBJECT = 2;
    static final int REFERENCE = 3;
    static final int COLLECTION = 4;
    static final int ENUM = 5;

    private ParcelableCodec() {
    }

    public static void write(Parcel out, Collection<?> values, ParcelOptions options) {
        // Here options may be null and a fresh set is made. writeValue and readValue need non-null
        // options.
        if (options == null)
            options = new ParcelOptions();
        out.writeInt(values.size());
        for (Object value : values)
            writeValue(out, value, options);
    }

    public static List read(Parcel in, ParcelOptions options) {
        if (options == null)
            options = new ParcelOptions();
        int size = in.readInt();
        // Math.max keeps a negative size from reaching ArrayList, which throws on a negative
        // capacity; with a negative size the loop adds nothing. Every collection comes back as an
        // ArrayList, so a Set of 3 becomes a List of 3.
        List<Object> values = new ArrayList<>(Math.max(size, 0));
        for (int i = 0; i < size; i++)
            values.add(readValue(in, options));
        return values;
    }

    public static void writeValue(Parcel out, Object value, ParcelOptions options) {
        if (value == null) {
            out.writeInt(NULL);
        } else if (value instanceof SmartParcelable) {
            Integer index = options.written.get(value);
            if (index != null) {
                out.writeInt(REFERENCE);
                out.writeInt(index);
            } else {
                out.writeInt(OBJECT);
                // The full getName class name is stored, not the ParcelableClass name, because
                // readValue loads it with Class.forName.
                out.writeString(value.getClass().getName());
                ((SmartParcelable) value).writeToParcel(out, 0, options);
            }
        } else if (value instanceof Collection) {
            out.writeInt(COLLECTION);
            write(out, (Collection<?>) value, options);
        } else if (value instanceof Enum) {
            out.writeInt(ENUM);
            // getDeclaringClass names the enum itself even for a constant with its own body, whose
            // getClass is an anonymous subclass.
            out.writeString(((Enum<?>) value).getDeclaringClass().getName());
            out.writeString(((Enum<?>) value).name());
        } else {
            out.writeInt(VALUE);
            out.writeValue(value);
        }
    }

    @SuppressWarnings("unchecked")
    public static Object readValue(Parcel in, ParcelOptions options) {
        int kind = in.readInt();
        try {
            switch (kind) {
                case NULL:
                    return null;
                case REFERENCE:
                    return options.read.get(in.readInt());
                case OBJECT: {
                    Class<?> cls = Class.forName(in.readString(), true, options.classLoader);
                    Object creator = cls.getField("CREATOR").get(null);
                    // ParcelableCreator is checked first because it is also a ClassLoaderCreator.
                    // Only its create call passes the shared options, which keeps references
                    // across nested objects valid.
                    if (creator instanceof ParcelableCreator)
                        return ((ParcelableCreator<?>) creator).create(in, options);
                    if (creator instanceof Parcelable.ClassLoaderCreator)
                        return ((Parcelable.ClassLoaderCreator<?>) creator).createFromParcel(in, options.classLoader);
                    return ((Parcelable.Creator<?>) creator).createFromParcel(in);
                }
                case COLLECTION:
                    return read(in, options);
                case ENUM: {
                    Class cls = Class.forName(in.readString(), true, options.classLoader);
                    // An unknown constant name makes Enum.valueOf throw IllegalArgumentException,
                    // which is not wrapped in ParcelException.
                    return Enum.valueOf(cls, in.readString());
                }
                case VALUE:
                    return in.readValue(options.classLoader);
                default:
                    throw new ParcelException("Unknown value kind " + kind);
            }
        } catch (ReflectiveOperationException e) {
            throw new ParcelException(e);
        }
    }
}
