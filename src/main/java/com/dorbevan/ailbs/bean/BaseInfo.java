/*
 * Keeps a single name and moves it through JSON under the key "name" and through a parcel as one
 * string; the parcel constructor reads back exactly what writeToParcel writes.
 */
package com.dorbevan.ailbs.bean;

import android.os.Parcel;

import com.dorbevan.aibase.listener.ParcelableConvertListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the named LBS beans (POI, tip, route, road): the name, its JSON key and its parcel slot.
 */
public class BaseInfo implements ParcelableConvertListener<BaseInfo> {
    private String name;

    public BaseInfo() {
    }

    protected BaseInfo(Parcel in) {
        name = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", name);
        return json;
    }

    public Object fromJson(String jsonStr) throws JSONException {
        // A missing key yields an empty string, so a null name, which put leaves out, returns
        // empty; this object is updated and returned.
        name = new JSONObject(jsonStr).optString("name");
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }
}
