package app.common.utils.system.android.parcelable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that BaseParcelable writes to and reads from a parcel; name is its key in JSON and
 * listClass the element class of a list field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ParcelableField {
    String name() default "";

    Class<?> listClass() default Object.class;
}
