package com.dorbevan.aicar.obd.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the OBD data parcels. It has no fields of its own, so subclasses write and read theirs
 * after calling super.
 */
public abstract class AIObdData implements Parcelable {

    public AIObdData() {
    }

    protected AIObdData(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
