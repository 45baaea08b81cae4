/*
 * Holds an address and city for a geocoding query and moves them between JSON and Android Parcels,
 * with chained setters that return the same instance. toJson and fromJson form the JSON pair.
 * writeToParcel and the Parcel constructor form the Parcel pair, and they must write and read the
 * same fields in the same order, superclass state first.
 */
package com.dorbevan.ailbs.bean.query.option;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbevan.ailbs.bean.query.QueryOption;

import org.json.JSONException;
import org.json.JSONObject;

public class GeocodeQueryOption extends QueryOption {

    String address;
    String city;

    public static final Parcelable.Creator<GeocodeQueryOption> CREATOR = new Parcelable.Creator<GeocodeQueryOption>() {
        @Override
        public GeocodeQueryOption createFromParcel(Parcel source) {
            return new GeocodeQueryOption(source);
        }

        @Override
        public GeocodeQueryOption[] newArray(int size) {
            return new GeocodeQueryOption[size];
        }
    };

    public GeocodeQueryOption address(String address) {
        this.address = address;
        return this;
    }

    public GeocodeQueryOption city(String city) {
        this.city = city;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    @Override
    public String toString() {
        // If building the JSON fails, the exception is printed and the superclass string is
        // returned instead.
        try {
            return toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return super.toString();
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("address", address);
        json.put("city", city);
        return json;
    }

    /**
     * toJson leaves out a null field, because JSONObject.put removes the key for a null value, and
     * optString then reads the missing key back as "", so null becomes an empty string after a
     * round trip.
     */
    @Override
    public QueryOption fromJson(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        address = jsonObject.optString("address");
        city = jsonObject.optString("city");

        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.address);
        dest.writeString(this.city);
    }

    public GeocodeQueryOption() {
    }

    protected GeocodeQueryOption(Parcel in) {
        super(in);
        this.address = in.readString();
        this.city = in.readString();
    }
}
