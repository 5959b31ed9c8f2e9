/*
 * Collects an object's fields by reflection and passes their values through ParcelableCodec, so
 * writing and reading walk the same list in the same order. getFields scans the class and then
 * each superclass up to Object, skipping static and synthetic fields. writeFields and readFields
 * register the object in the shared ParcelOptions before touching its fields, which lets a nested
 * value point back to it by index.
 */
package app.common.utils.system.android.parcelable;

import android.os.Parcel;

import com.drabedex.database.EmptyForeignCollection;
import com.drabedex.utils.system.android.parcelable.ParcelField;
import com.j256.ormlite.dao.ForeignCollection;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Writes and reads an object's fields in declaration order, the class's own fields first, then
 * those of each superclass. With annotations, only fields carrying one of them; with null, every
 * field that is neither static nor transient.
 */
public final class ParcelFields {
    /** The annotations that mark a field of a BaseParcelable. */
    public static final Class[] MARKERS = {ParcelableMarker.class, ParcelableField.class, ParcelField.class};

    private ParcelFields() {
    }

    public static List<Field> getFields(Class<?> cls, Class<? extends Annotation>... annotations) {
        List<Field> fields = new ArrayList<>();
        // The scan stops at Object or null, so Object's own fields are never scanned. Order is
        // whatever getDeclaredFields gives per class, subclass before superclass, and reading
        // depends on it matching writing.
        for (; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || field.isSynthetic())
                    continue;
                // A null array selects every non-transient field. An array selects only the fields
                // carrying one of its annotations, even transient ones. An empty array, which a
                // call without varargs passes, selects none.
                if (annotations == null ? Modifier.isTransient(modifiers) : !isAnnotated(field, annotations))
                    continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static boolean isAnnotated(Field field, Class<? extends Annotation>[] annotations) {
        for (Class<? extends Annotation> annotation : annotations) {
            if (field.isAnnotationPresent(annotation))
                return true;
        }
        return false;
    }

    public static void writeFields(Object object, Parcel dest, ParcelOptions options, Class<? extends Annotation>... annotations) {
        // The index is the number of objects registered so far, so the third object written gets
        // 2. readFields appends in the same order, so a REFERENCE read back finds the same object.
        options.written.put(object, options.written.size());
        try {
            for (Field field : getFields(object.getClass(), annotations))
                ParcelableCodec.writeValue(dest, field.get(object), options);
        } catch (IllegalAccessException e) {
            throw new ParcelException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static void readFields(Object object, Parcel in, ParcelOptions options, Class<? extends Annotation>... annotations) {
        options.read.add(object);
        try {
            for (Field field : getFields(object.getClass(), annotations)) {
                Object value = ParcelableCodec.readValue(in, options);
                if (value instanceof List && !field.getType().isInstance(value)
                        && field.getType().isAssignableFrom(EmptyForeignCollection.class)) {
                    // a foreign collection comes back as an in-memory one
                    EmptyForeignCollection collection = new EmptyForeignCollection();
                    collection.addAll((Collection) value);
                    value = collection;
                }
                // A null read for a primitive field is skipped, which leaves the value the
                // constructor set instead of failing in Field.set.
                if (value != null || !field.getType().isPrimitive())
                    field.set(object, value);
            }
        } catch (IllegalAccessException e) {
            throw new ParcelException(e);
        }
    }
}
