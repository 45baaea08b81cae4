/*
 * Wraps one long status value in a Parcelable that does not extend AIObdData and writes and reads
 * just that long.
 */
package com.dorbevan.aicar.obd.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AIObdStatus implements Parcelable{
    /**
     * Obd运行状态
     */
    private long status;

    public AIObdStatus() {
        super();
        // A fresh instance holds -1 rather than 0, so toString prints [obdStatus:-1] until a
        // Parcel supplies another value.
        status = -1;
    }
    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[obdStatus:"+status+"]");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        dest.writeLong(status);
    }



    public static final Creator<AIObdStatus> CREATOR = new Creator<AIObdStatus>() {

        @Override
        public AIObdStatus createFromParcel(Parcel source) {
            return new AIObdStatus(source);
        }

        @Override
        public AIObdStatus[] newArray(int size) {
            return new AIObdStatus[size];
        }
    };
    protected AIObdStatus(Parcel in)
    {
        // Reads the single long written by writeToParcel.
        status = in.readLong();

    }
}
