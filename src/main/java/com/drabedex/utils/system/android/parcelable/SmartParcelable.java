package com.drabedex.utils.system.android.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import app.common.utils.system.android.parcelable.ParcelOptions;

/**
 * Классы, которые содержать дополнительные опции при записи.
 */
public interface SmartParcelable extends Parcelable {
    /**
     * Write variant that takes ParcelOptions alongside the usual flags.
     */
    void writeToParcel(Parcel out, int flags, ParcelOptions parcelOptions);
}
