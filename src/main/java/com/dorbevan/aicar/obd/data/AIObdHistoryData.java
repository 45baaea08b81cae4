/*
 * A Parcelable subtype of AIObdData that adds no fields, so its parcel layout is entirely the
 * parent's.
 */
package com.dorbevan.aicar.obd.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AIObdHistoryData extends AIObdData {
    /**
     * 历史数据
     */

    public static final Parcelable.Creator<AIObdHistoryData> CREATOR =new Parcelable.Creator<AIObdHistoryData>() {
        @Override
        public AIObdHistoryData createFromParcel(Parcel source) {
            return new AIObdHistoryData(source);
        }

        @Override
        public AIObdHistoryData[] newArray(int size) {
            return new AIObdHistoryData[size];
        }
    };

    public AIObdHistoryData() {
    }

    /**
     * Its CREATOR uses this constructor, and it reads only what the inherited writeToParcel wrote.
     */
    protected AIObdHistoryData(Parcel in) {
        super(in);
    }
}
