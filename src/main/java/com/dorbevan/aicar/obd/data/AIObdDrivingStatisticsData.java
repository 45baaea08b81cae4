/*
 * A Parcelable subtype of AIObdData with no fields of its own. Its CREATOR rebuilds instances by
 * handing the Parcel straight to the parent constructor, so its parcel layout is exactly what
 * AIObdData writes.
 */
package com.dorbevan.aicar.obd.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AIObdDrivingStatisticsData extends AIObdData{

    /**
     * 驾驶行程统计
     */

    public static final Parcelable.Creator<AIObdDrivingStatisticsData> CREATOR =new Parcelable.Creator<AIObdDrivingStatisticsData>() {

        @Override
        public AIObdDrivingStatisticsData createFromParcel(Parcel source) {
            return new AIObdDrivingStatisticsData(source);
        }

        @Override
        public AIObdDrivingStatisticsData[] newArray(int size) {
            return new AIObdDrivingStatisticsData[size];
        }
    };



    /**
     * Reads nothing past the parent's fields, which matches the inherited writeToParcel.
     */
    protected AIObdDrivingStatisticsData(Parcel in) {
        super(in);
    }

    public AIObdDrivingStatisticsData() {
    }
}
