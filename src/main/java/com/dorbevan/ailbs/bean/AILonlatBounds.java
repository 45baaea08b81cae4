/*
 * Pairs a northeast and a southwest AILonlat and serializes them. toJson writes each non-null
 * corner as a nested object under its own key. fromJson replaces only the corners present in the
 * input and leaves the others untouched. The Parcel form writes southwest then northeast as nested
 * parcelables, and the Parcel constructor reads them back in that same order.
 */
package com.dorbevan.ailbs.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbevan.aibase.listener.ParcelableConvertListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AILonlatBounds implements ParcelableConvertListener<AILonlatBounds> {
    private AILonlat northeast;
    private AILonlat southwest;

    /**
     * Stores both corner references as given; either may be null, which toJson and writeToParcel
     * accept.
     */
    public AILonlatBounds(AILonlat northeast, AILonlat southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    public AILonlat getNortheast() {
        return northeast;
    }

    public AILonlat getSouthwest() {
        return southwest;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (southwest != null)
            jsonObject.put("southwest", southwest.toJson());
        if (northeast != null)
            jsonObject.put("northeast", northeast.toJson());
        return jsonObject;
    }

    @Override
    public AILonlatBounds fromJson(String jsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        JSONObject smallCorner = jsonObject.optJSONObject("southwest");
        JSONObject largeCorner = jsonObject.optJSONObject("northeast");
        if (smallCorner != null)
            southwest = new AILonlat().fromJson(smallCorner);
        if (largeCorner != null)
            northeast = new AILonlat().fromJson(largeCorner);
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(southwest, flags);
        dest.writeParcelable(northeast, flags);
    }

    protected AILonlatBounds(Parcel in) {
        // AILonlat's class loader lets readParcelable find that class's CREATOR; a corner written
        // as null reads back as null.
        this.southwest = in.readParcelable(AILonlat.class.getClassLoader());
        this.northeast = in.readParcelable(AILonlat.class.getClassLoader());
    }

    public static final Parcelable.Creator<AILonlatBounds> CREATOR = new Parcelable.Creator<AILonlatBounds>() {
        @Override
        public AILonlatBounds createFromParcel(Parcel source) {
            return new AILonlatBounds(source);
        }

        @Override
        public AILonlatBounds[] newArray(int size) {
            return new AILonlatBounds[size];
        }
    };
}
