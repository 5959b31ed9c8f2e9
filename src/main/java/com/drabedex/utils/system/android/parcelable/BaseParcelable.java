package com.drabedex.utils.system.android.parcelable;

import android.os.Parcel;

import app.common.utils.system.android.parcelable.ParcelFields;
import app.common.utils.system.android.parcelable.ParcelOptions;

/**
 * Parcelable written through its fields: those marked with ParcelableMarker, ParcelableField or
 * ParcelField, or, when isAutoParcelable is true, every field that is neither static nor
 * transient. Its ParcelableCreator reads them back in the same order.
 */
public abstract class BaseParcelable implements SmartParcelable {

    public boolean isAutoParcelable() {
        return false;
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in, ParcelOptions options) {
        ParcelFields.readFields(this, in, options, isAutoParcelable() ? null : ParcelFields.MARKERS);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void writeToParcel(Parcel dest, int flags, ParcelOptions options) {
        ParcelFields.writeFields(this, dest, options, isAutoParcelable() ? null : ParcelFields.MARKERS);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeToParcel(dest, flags, new ParcelOptions());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
