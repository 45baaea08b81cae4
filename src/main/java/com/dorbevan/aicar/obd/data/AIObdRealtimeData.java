/*
 * Holds twelve public float values and one int on top of AIObdData, and moves them across a Parcel
 * in a fixed order: parent fields first, then values 1 to 12 as floats, then value 13 as an int.
 * The Parcel constructor reads in the same sequence. Adding, removing or reordering a field needs
 * the same change on both sides, or every later field reads the wrong bytes.
 */
package com.dorbevan.aicar.obd.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AIObdRealtimeData extends AIObdData {
    /**
     * 实时数据
     */

    public float realtimeValue1;
    public float realtimeValue2;
    public float realtimeValue3;
    public float realtimeValue4;
    public float realtimeValue5;
    public float realtimeValue6;
    public float realtimeValue7;
    public float realtimeValue8;
    public float realtimeValue9;
    public float realtimeValue10;
    public float realtimeValue11;
    public float realtimeValue12;
    /**
     * The only int among the values. It is written with writeInt and read with readInt, so
     * changing its type means changing both calls.
     */
    public int realtimeValue13;



    public static final Parcelable.Creator<AIObdRealtimeData> CREATOR =new Parcelable.Creator<AIObdRealtimeData>() {
        @Override
        public AIObdRealtimeData createFromParcel(Parcel source) {
            return new AIObdRealtimeData(source);
        }

        @Override
        public AIObdRealtimeData[] newArray(int size) {
            return new AIObdRealtimeData[size];
        }
    };



    /**
     * Leaves every value at zero.
     */
    public AIObdRealtimeData() {
    }

    @Override
    public void writeToParcel(Parcel dest,int flag)
    {
        // Parent fields go first so the constructor's super(in) consumes them before the float
        // reads begin.
        super.writeToParcel(dest, flag);

        dest.writeFloat(realtimeValue1);
        dest.writeFloat(realtimeValue2);
        dest.writeFloat(realtimeValue3);
        dest.writeFloat(realtimeValue4);
        dest.writeFloat(realtimeValue5);
        dest.writeFloat(realtimeValue6);
        dest.writeFloat(realtimeValue7);
        dest.writeFloat(realtimeValue8);
        dest.writeFloat(realtimeValue9);
        dest.writeFloat(realtimeValue10);
        dest.writeFloat(realtimeValue11);
        dest.writeFloat(realtimeValue12);
        dest.writeInt(realtimeValue13);

    }

    protected AIObdRealtimeData(Parcel in)
    {
        super(in);
        // Each read must mirror the write at the same position; for example, swapping values 2 and
        // 3 here without swapping them in writeToParcel would exchange their contents silently.
        realtimeValue1 = in.readFloat();
        realtimeValue2 = in.readFloat();
        realtimeValue3 = in.readFloat();
        realtimeValue4 = in.readFloat();
        realtimeValue5 = in.readFloat();
        realtimeValue6 = in.readFloat();
        realtimeValue7 = in.readFloat();
        realtimeValue8 = in.readFloat();
        realtimeValue9 = in.readFloat();
        realtimeValue10 = in.readFloat();
        realtimeValue11 = in.readFloat();
        realtimeValue12 = in.readFloat();
        realtimeValue13 = in.readInt();
    }

}
