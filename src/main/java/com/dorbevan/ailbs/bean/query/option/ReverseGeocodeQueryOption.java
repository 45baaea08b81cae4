/*
 * Holds one coordinate for a reverse-geocoding query. It converts that coordinate to and from JSON
 * under the key "location", and to and from a Parcel after the superclass state.
 */
package com.dorbevan.ailbs.bean.query.option;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.query.QueryOption;

import org.json.JSONException;
import org.json.JSONObject;

public class ReverseGeocodeQueryOption extends QueryOption {

    AILonlat location;

    public static final Parcelable.Creator<ReverseGeocodeQueryOption> CREATOR = new Parcelable.Creator<ReverseGeocodeQueryOption>() {
        @Override
        public ReverseGeocodeQueryOption createFromParcel(Parcel source) {
            return new ReverseGeocodeQueryOption(source);
        }

        @Override
        public ReverseGeocodeQueryOption[] newArray(int size) {
            return new ReverseGeocodeQueryOption[size];
        }
    };

    public ReverseGeocodeQueryOption location(AILonlat location) {
        this.location = location;
        return this;
    }

    public AILonlat getLocation() {
        return location;
    }

    @Override
    public QueryOption fromJson(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        // optJSONObject yields null when "location" is missing or not an object, and that null is
        // passed to AILonlat.fromJson.
        location = new AILonlat().fromJson(jsonObject.optJSONObject("location"));
        return this;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // With no location the result is an empty object, which fromJson turns into a null passed
        // to AILonlat.fromJson.
        if (location != null) {
            json.put("location", location.toJson());
        }
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass state; the Parcel constructor reads super(in) first and
        // then the location, in this order.
        dest.writeParcelable(this.location, flags);
    }

    public ReverseGeocodeQueryOption() {
    }

    protected ReverseGeocodeQueryOption(Parcel in) {
        super(in);
        this.location = in.readParcelable(AILonlat.class.getClassLoader());
    }

}
