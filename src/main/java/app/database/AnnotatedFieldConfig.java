/*
 * Passes the source class to the parent field configuration together with ORMLite's DatabaseField
 * and ForeignCollectionField annotation types, so those are the annotations it is given.
 */
package app.database;

import app.common.utils.android.fields.FieldConfig;

import com.drabedex.utils.system.android.parcelable.SmartParcelable;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

public class AnnotatedFieldConfig<T extends SmartParcelable> extends FieldConfig<T>
{
    public AnnotatedFieldConfig(Class<T> sourceClass)
    {
        super(sourceClass, DatabaseField.class, ForeignCollectionField.class);
    }
}
