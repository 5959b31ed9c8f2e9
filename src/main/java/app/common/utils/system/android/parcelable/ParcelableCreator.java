package app.common.utils.system.android.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.drabedex.utils.system.android.parcelable.BaseParcelable;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;

/**
 * CREATOR of a class parcelled through its fields: makes an instance with the no-argument
 * constructor and reads back the fields that the instance wrote (those with the given annotations,
 * or, when none are given, those that the BaseParcelable writes).
 */
public class ParcelableCreator<T> implements Parcelable.ClassLoaderCreator<T> {
    public final Class<T> sourceClass;
    public final Class<? extends Annotation>[] annotations;

    public ParcelableCreator() {
        this(null);
    }

    @SafeVarargs
    public ParcelableCreator(Class<T> sourceClass, Class<? extends Annotation>... annotations) {
        this.sourceClass = sourceClass;
        this.annotations = annotations;
    }

    @Override
    public T createFromParcel(Parcel in) {
        return create(in, new ParcelOptions());
    }

    @Override
    public T createFromParcel(Parcel in, ClassLoader classLoader) {
        return create(in, new ParcelOptions(classLoader));
    }

    public T create(Parcel in, ParcelOptions options) {
        try {
            Constructor<T> constructor = sourceClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            if (annotations != null && annotations.length > 0)
                ParcelFields.readFields(object, in, options, annotations);
            else if (object instanceof BaseParcelable)
                ((BaseParcelable) object).readFromParcel(in, options);
            else
                throw new ParcelException(sourceClass.getName() + " has no fields to read");
            return object;
        } catch (ReflectiveOperationException e) {
            throw new ParcelException(e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public T[] newArray(int size) {
        return (T[]) Array.newInstance(sourceClass, size);
    }
}
