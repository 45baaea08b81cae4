/*
 * Lists three drive types and sends them through Parcels as their ordinal.
 */
package com.dorbevan.ailbs.bean.route;

import android.os.Parcel;
import android.os.Parcelable;

public enum CarType implements Parcelable {
    OIL_CAR,//燃油车
    MIX_CAR,//混合动力车
    NEW_ENERGY_CAR;//新能源车


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the ordinal is written, so reordering or inserting constants changes how existing
        // parcels decode.
        dest.writeInt(ordinal());
    }

    public static final Parcelable.Creator<CarType> CREATOR = new Parcelable.Creator<CarType>() {
        @Override
        public CarType createFromParcel(Parcel source) {
            // An index outside 0..2 throws ArrayIndexOutOfBoundsException.
            return CarType.values()[source.readInt()];
        }

        @Override
        public CarType[] newArray(int size) {
            return new CarType[size];
        }
    };
}
