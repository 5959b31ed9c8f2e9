/*
 * Declares a parcelable handle whose getAsync loads data through a LiveDataManager and hands each
 * result to a filter deciding delivery.
 */
package com.drabedex.android.app.data;

import android.os.Parcelable;

public interface LiveDataHolder<T extends Parcelable> extends Parcelable {
    void getAsync(LiveDataManager liveDataManager, DeliveryFilter<T> deliveryFilter);

    public interface DeliveryFilter<T extends Parcelable> {
        boolean shouldDeliver(LiveDataHolder<T> holder, T data);
    }
}
