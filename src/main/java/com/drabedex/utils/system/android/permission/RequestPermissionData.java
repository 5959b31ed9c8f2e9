/*
 * Carries a permission name and a request code through a Parcel, rebuilding the object on the
 * other side with CREATOR.
 */
package com.drabedex.utils.system.android.permission;

import android.os.Parcel;
import android.os.Parcelable;

public class RequestPermissionData implements Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them, the string first and then the
     * int; changing one side without the other misreads the data.
     */
    public RequestPermissionData(Parcel in) {
        permissionName = in.readString();
        requestCode = in.readInt();
    }

    public String permissionName;
    public int requestCode;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(permissionName);
        parcel.writeInt(requestCode);
    }

    public static final Creator<RequestPermissionData> CREATOR = new Creator<RequestPermissionData>() {
        @Override
        public RequestPermissionData createFromParcel(Parcel in) {
            return new RequestPermissionData(in);
        }

        @Override
        public RequestPermissionData[] newArray(int size) {
            return new RequestPermissionData[size];
        }
    };
}
