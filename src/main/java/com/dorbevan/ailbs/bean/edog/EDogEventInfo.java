/*
 * Holds one EDog event: a type code, a distance, a speed limit and a longitude/latitude pair. It
 * converts to and from JSON through toJson and fromJson, and to and from an Android Parcel through
 * writeToParcel, the Parcel constructor and CREATOR.
 */
package com.dorbevan.ailbs.bean.edog;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbevan.aibase.listener.ParcelableConvertListener;

import org.json.JSONException;
import org.json.JSONObject;

public class EDogEventInfo implements ParcelableConvertListener<EDogEventInfo> {
    public int mEventType;
    //事件的距离
    public int mDistance;
    public int mLimitSpeed;
    public double mLon;
    public double mLat;

    public EDogEventInfo() {

    }

    /**
     * Zero counts as invalid, and zero is also what a new instance or a JSON string without a
     * "distance" key leaves in mDistance.
     */
    public boolean isValid() {
        return mDistance > 0;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("eventType", mEventType);
        json.put("distance", mDistance);
        // The key is all lowercase, "limitspeed", and must match the key fromJson reads.
        json.put("limitspeed", mLimitSpeed);
        json.put("longitude", mLon);
        json.put("latitude", mLat);
        return json;
    }

    /**
     * Overwrites this object's fields rather than building a new one, and returns this so the call
     * can be chained after the no-arg constructor. A missing int key becomes 0 and a missing
     * double key becomes NaN. Text that is not a JSON object throws JSONException.
     */
    public EDogEventInfo fromJson(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        mEventType = json.optInt("eventType");
        mDistance = json.optInt("distance");
        mLimitSpeed = json.optInt("limitspeed");
        mLon = json.optDouble("longitude");
        mLat = json.optDouble("latitude");
        return this;
    }

    @Override
    public String toString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only when toJson throws, for example when fromJson left NaN coordinates, since
        // JSONObject.put rejects NaN doubles.
        return super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of three ints and then two doubles must match the read order in the
        // Parcel constructor exactly.
        dest.writeInt(this.mEventType);
        dest.writeInt(this.mDistance);
        dest.writeInt(this.mLimitSpeed);
        dest.writeDouble(this.mLon);
        dest.writeDouble(this.mLat);
    }

    protected EDogEventInfo(Parcel in) {
        this.mEventType = in.readInt();
        this.mDistance = in.readInt();
        this.mLimitSpeed = in.readInt();
        this.mLon = in.readDouble();
        this.mLat = in.readDouble();
    }

    public static final Parcelable.Creator<EDogEventInfo> CREATOR = new Parcelable.Creator<EDogEventInfo>() {
        @Override
        public EDogEventInfo createFromParcel(Parcel source) {
            return new EDogEventInfo(source);
        }

        @Override
        public EDogEventInfo[] newArray(int size) {
            return new EDogEventInfo[size];
        }
    };
}
