/*
 * An ArrayList that can go into a Parcel. Writing hands the whole list to ParcelableCodec. CREATOR
 * reads a list back through the same codec and copies it into a new instance. Read failures become
 * a ParcelException.
 */
package com.drabedex.utils.system.android.parcelable;

import android.os.Parcel;

import app.common.utils.system.android.parcelable.ParcelOptions;
import app.common.utils.system.android.parcelable.ParcelableCodec;
import app.common.utils.system.android.parcelable.ParcelableCreator;
import app.common.utils.system.android.parcelable.ParcelException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Класс представляет собой {@link java.util.ArrayList} с возможностью {@link android.os.Parcelable}. */
public class ParcelableArrayList<E> extends ArrayList<E> implements ParcelableCollection<E> {

    public ParcelableArrayList() {
    }

    public ParcelableArrayList(Collection<? extends E> collection) {
        super(collection);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The standard Parcelable path passes null options to the codec.
        writeToParcel(dest, flags, null);
    }

    @Override
    public void writeToParcel(Parcel out, int flags, ParcelOptions parcelOptions) {
        ParcelableCodec.write(out, this, parcelOptions);
    }

    public static final ParcelableCreator<ParcelableArrayList> CREATOR = new ParcelableCreator<ParcelableArrayList>() {
        @Override
        public ParcelableArrayList createFromParcel(Parcel in) {
            // With no class loader, default ParcelOptions are used. The overload below wraps the
            // given loader instead.
            return create(in, new ParcelOptions());
        }

        @Override
        public ParcelableArrayList createFromParcel(Parcel in, ClassLoader classLoader) {
            return create(in, new ParcelOptions(classLoader));
        }

        @Override
        public ParcelableArrayList create(Parcel in, ParcelOptions options) {
            try {
                List collection = ParcelableCodec.read(in, options);
                // The decoded list is copied, so the result is always a ParcelableArrayList
                // whatever List type the codec returned.
                return new ParcelableArrayList(collection);
            } catch (Exception e) {
                e.printStackTrace();
                // The stack trace is printed and the failure is thrown again as a ParcelException,
                // so the caller never gets a partial list.
                throw new ParcelException(e);
            }
        }

        @Override
        public ParcelableArrayList[] newArray(int size) {
            return new ParcelableArrayList[size];
        }
    };
}
