/*
 * Rebuilds a quantity from a parcel. Each path reads the unit name and then the value, looks the
 * unit up in UnitFamily's global registry, and hands both to the subclass's createQuantity, so the
 * parcel must hold the name before the value.
 */
package app.units;

import android.os.Parcel;

import app.common.utils.system.android.parcelable.ParcelOptions;
import app.common.utils.system.android.parcelable.ParcelableCreator;

import com.drabedex.utils.system.android.parcelable.SmartParcelable;

import java.util.ArrayList;

public abstract class QuantityCreator<T extends SmartParcelable> extends ParcelableCreator {
    public abstract T createQuantity(Unit unit, Object value);

    @Override
    public T create(Parcel parcel, ParcelOptions context) {
        String unitName = parcel.readString();
        Object value = parcel.readValue(context.classLoader);

        // An unregistered name gives a null unit from the registry, and that null is passed on to
        // createQuantity.
        return createQuantity(UnitFamily.registry.get(unitName), value);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        new ArrayList<>();
        // With no loader supplied, the value is read with the loader of ParcelOptions' class.
        ClassLoader classLoader = ParcelOptions.class.getClassLoader();

        String unitName = in.readString();
        Object value = in.readValue(classLoader);

        return createQuantity(UnitFamily.registry.get(unitName), value);
    }

    @Override
    public Object createFromParcel(Parcel in, ClassLoader loader) {
        new ArrayList<>();

        String unitName = in.readString();
        Object value = in.readValue(loader);

        return createQuantity(UnitFamily.registry.get(unitName), value);
    }
}
