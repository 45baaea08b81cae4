/*
 * Holds an integer x/y pair, converts it to an AILonlat through TileCoordUtils.tilePointToLonLat
 * with a fixed 20 as the last argument, and serializes it to JSON under keys x and y and to a
 * Parcel as two ints.
 */
package com.dorbevan.ailbs.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbevan.aibase.listener.ParcelableConvertListener;
import com.dorbevan.ailbs.utils.TileCoordUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AIGeoPoint implements ParcelableConvertListener<AIGeoPoint> {
    public int x;
    public int y;

    public AIGeoPoint() {
        this.x = 0;
        this.y = 0;
    }

    public AIGeoPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public AILonlat toLonlat() {
        return TileCoordUtils.tilePointToLonLat(x, y, 20);
    }

    /**
     * Builds a fresh AILonlat on every call and returns its city, so the result is whatever
     * tilePointToLonLat stored there, possibly null.
     */
    public String getCity() {
        return toLonlat().getCity();
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("x", x);
        jsonObject.put("y", y);
        return jsonObject;
    }

    @Override
    public AIGeoPoint fromJson(String jsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        // optInt yields 0 for a missing or non-numeric key, so absent fields reset to 0; the
        // object is changed in place and returned for chaining.
        x = jsonObject.optInt("x");
        y = jsonObject.optInt("y");
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.x);
        dest.writeInt(this.y);
    }

    /**
     * Reads x then y, the same order writeToParcel writes them.
     */
    protected AIGeoPoint(Parcel in) {
        this.x = in.readInt();
        this.y = in.readInt();
    }

    public static final Parcelable.Creator<AIGeoPoint> CREATOR = new Parcelable.Creator<AIGeoPoint>() {
        @Override
        public AIGeoPoint createFromParcel(Parcel source) {
            return new AIGeoPoint(source);
        }

        @Override
        public AIGeoPoint[] newArray(int size) {
            return new AIGeoPoint[size];
        }
    };
}
