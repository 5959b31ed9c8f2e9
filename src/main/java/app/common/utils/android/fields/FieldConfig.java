package app.common.utils.android.fields;

import app.common.utils.system.android.parcelable.ParcelableCreator;

import com.drabedex.utils.system.android.parcelable.SmartParcelable;

import java.lang.annotation.Annotation;

/**
 * CREATOR of a class whose parcel holds the fields carrying the given annotations, as its
 * writeToParcel writes them through ParcelFields.
 */
public class FieldConfig<T extends SmartParcelable> extends ParcelableCreator<T> {
    @SafeVarargs
    public FieldConfig(Class<T> sourceClass, Class<? extends Annotation>... annotations) {
        super(sourceClass, annotations);
    }
}
