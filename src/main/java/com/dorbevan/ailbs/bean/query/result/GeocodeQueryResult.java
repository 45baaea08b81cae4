/*
 * Holds the outcome of a geocode lookup, a coordinate plus an address string, on top of the shared
 * QueryResult fields, and moves it through JSON and Android Parcels. fromJson delegates to
 * readJson, which fills the base fields first and then this class's two. toJson and writeToParcel
 * likewise let the base class write first. The Parcel write order, location then address, must
 * match the order in which the Parcel constructor reads them back.
 */
package com.dorbevan.ailbs.bean.query.result;

import android.os.Parcel;

import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.query.QueryResult;

import org.json.JSONException;
import org.json.JSONObject;

public class GeocodeQueryResult extends QueryResult {

    AILonlat location;
    String addresss;

    @Override
    public Object fromJson(String json) throws JSONException {
        return readJson(json);
    }

    public void setLocation(AILonlat location) {
        this.location = location;
    }

    public AILonlat getLocation() {
        return location;
    }

    public void setAddresss(String addresss) {
        this.addresss = addresss;
    }

    public String getAddresss() {
        return addresss;
    }

    @Override
    public QueryResult readJson(String json) throws JSONException {
        // Base fields are parsed from the same JSON text before this class reads its own keys.
        super.readJson(json);

        JSONObject jsonObject = new JSONObject(json);
        // optString yields an empty string, not null, when the key is absent, so a parsed result
        // never has a null address.
        addresss = jsonObject.optString("addresss");
        location = new AILonlat().fromJson(jsonObject.optJSONObject("location"));

        // Returns this same instance, so fromJson hands back the object it was called on.
        return this;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = super.toJson();
        jsonObject.put("addresss", addresss);
        // Location is left out of the JSON when unset, so a later readJson finds no "location"
        // object.
        if (location != null) {
            jsonObject.put("location", location.toJson());
        }
        return jsonObject;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.location, flags);
        dest.writeString(this.addresss);
    }

    public GeocodeQueryResult() {
    }

    protected GeocodeQueryResult(Parcel in) {
        super(in);
        // Uses AILonlat's class loader so the location is rebuilt as its own type.
        this.location = in.readParcelable(AILonlat.class.getClassLoader());
        this.addresss = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GeocodeQueryResult> CREATOR = new Creator<GeocodeQueryResult>() {
        @Override
        public GeocodeQueryResult createFromParcel(Parcel source) {
            return new GeocodeQueryResult(source);
        }

        @Override
        public GeocodeQueryResult[] newArray(int size) {
            return new GeocodeQueryResult[size];
        }
    };
}
