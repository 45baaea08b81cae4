/*
 * Describes one named road piece and its integer length, with the name kept in BaseInfo. It
 * converts to and from JSON under the keys "name" and "length", and to and from a Parcel by
 * writing the BaseInfo part first and the length after it. Two instances are equal when their
 * lengths and names match, and two null names count as a match.
 */
package com.dorbevan.ailbs.bean.traffic;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbevan.ailbs.bean.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleRoadInfo extends BaseInfo {
    private int length;

    public Object fromJson(String json) throws JSONException {
        return readJson(json);
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", getName());
        jsonObject.put("length", length);
        return jsonObject;
    }

    @Override
    public String toString() {
        try {
            JSONObject jsonObject = this.toJson();
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toString();
    }

    public BaseInfo readJson(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        return fromJson(jsonObject);
    }

    /**
     * Missing keys do not fail: optString gives "" and optInt gives 0. Returns this instance, so
     * readJson hands back the same object.
     */
    public BaseInfo fromJson(JSONObject jsonObject) {
        setName(jsonObject.optString("name"));
        setLength(jsonObject.optInt("length"));
        return this;
    }

    public static final Parcelable.Creator<SimpleRoadInfo> CREATOR = new Parcelable.Creator<SimpleRoadInfo>() {
        @Override
        public SimpleRoadInfo createFromParcel(Parcel in) {
            return new SimpleRoadInfo(in);
        }

        @Override
        public SimpleRoadInfo[] newArray(int size) {
            return new SimpleRoadInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.length);
    }

    public SimpleRoadInfo() {
    }

    /**
     * Reads the BaseInfo part before the length, mirroring writeToParcel; changing one order
     * without the other misreads the length.
     */
    protected SimpleRoadInfo(Parcel in) {
        super(in);
        this.length = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (null == o) {
            return false;
        }

        if (this == o) {
            return true;
        }

        if (!(o instanceof SimpleRoadInfo)) {
            return false;
        }

        final SimpleRoadInfo p = (SimpleRoadInfo) o;
        // The name test is null-safe; for example, two pieces named "A" with length 10 are equal,
        // while length 10 against length 12 is not.
        return this.getLength() == p.getLength() && (this.getName() == p.getName() || (null != this.getName() &&
                this.getName().equals(p.getName())));
    }
}
