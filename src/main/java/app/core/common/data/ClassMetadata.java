package app.core.common.data;

import app.common.utils.system.android.parcelable.ParcelableClass;

/** The name a class is stored under: its ParcelableClass name, else its simple name. */
public class ClassMetadata
{
    public final String name;

    public ClassMetadata(String name)
    {
        this.name = name;
    }

    public static ClassMetadata getMetadata(Class<?> cls)
    {
        ParcelableClass annotation = cls.getAnnotation(ParcelableClass.class);
        return new ClassMetadata(annotation != null ? annotation.name() : cls.getSimpleName());
    }
}
