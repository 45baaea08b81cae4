/*
 * Extends AIObdData with one string of fuel details, parcelled after the parent's fields.
 * writeToParcel and the Parcel constructor must keep the same order, parent first and then the
 * string.
 */
package com.dorbevan.aicar.obd.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AIObdFuelData extends AIObdData{

    /**
     * 油耗详情
     */
    private String fuelInfo;

    public static final Parcelable.Creator<AIObdFuelData> CREATOR =new Parcelable.Creator<AIObdFuelData>() {
        @Override
        public AIObdFuelData createFromParcel(Parcel source) {
            return new AIObdFuelData(source);
        }

        @Override
        public AIObdFuelData[] newArray(int size) {
            return new AIObdFuelData[size];
        }
    };



    public AIObdFuelData() {
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // A null fuelInfo, as in a new instance, is appended as the text "null".
        sb.append(fuelInfo);
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        super.writeToParcel(dest, flags);
        dest.writeString(fuelInfo);
    }

    protected AIObdFuelData(Parcel in)
    {
        super(in);
        // Read after super(in) so the string comes off the Parcel at the position writeToParcel
        // put it.
        fuelInfo= in.readString();
    }
}
