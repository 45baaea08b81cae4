/*
 * Holds a reverse-geocode answer, made up of a full and a short address, province, city, city
 * code, district and nearby POIs, on top of the shared QueryResult fields. Round trips go through
 * readJson and toJson for JSON and through writeToParcel and the Parcel constructor for Parcels;
 * each lets the base class handle its part first. The short address uses the JSON key "simple",
 * not its field name, in both directions. The six strings and the list are written to the Parcel
 * in a fixed order that the constructor reads back exactly, so a new field must be added at the
 * same place in both.
 */
package com.dorbevan.ailbs.bean.query.result;

import android.os.Parcel;

import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.query.QueryResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReverseGeocodeQueryResult extends QueryResult {

    String address;
    String simpleAddress;
    String province;
    String city;
    String cityCode;
    String district;

    List<PoiInfo> poiInfoList = new ArrayList<>();

    @Override
    public Object fromJson(String json) throws JSONException {
        return readJson(json);
    }

    public ReverseGeocodeQueryResult() {
    }

    public void setAddress(String address) {this.address = address;}

    public String getAddress() {
        return address;
    }

    public List<PoiInfo> getPoiInfoList() {
        // Returns the live list, so a caller's edits go straight into later toJson and Parcel
        // output.
        return poiInfoList;
    }

    /**
     * Appends the given entries to the current list instead of replacing it, so calling it twice
     * keeps both batches.
     */
    public void setPoiInfoList(List<PoiInfo> poiInfoList) {
        this.poiInfoList.addAll(poiInfoList);
    }

    public void addPoi(PoiInfo poi){
        poiInfoList.add(poi);
    }

    public void setSimpleAddress(String adcode) {
        this.simpleAddress = adcode;
    }

    public String getSimpleAddress() {
        return simpleAddress;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    @Override
    public QueryResult readJson(String json) throws JSONException {
        super.readJson(json);

        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject != null) {
            // Each optString gives an empty string for an absent key, so after parsing none of the
            // six strings is null, even if it was before.
            address = jsonObject.optString("address");
            simpleAddress = jsonObject.optString("simple");
            province = jsonObject.optString("province");
            city = jsonObject.optString("city");
            cityCode = jsonObject.optString("cityCode");
            district = jsonObject.optString("district");

            // Unlike PoiQueryResult, the entries are parsed into a fresh list that is then swapped
            // in, so readJson replaces earlier entries rather than appending to them; with no
            // "pois" array the list becomes empty.
            List<PoiInfo> temp = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray("pois");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    temp.add((PoiInfo) new PoiInfo().fromJson(jsonArray.optJSONObject(i)));
                }
            }
            poiInfoList = temp;
        }

        return this;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = super.toJson();
        // A null field makes put drop the key, so readJson later reads it back as an empty
        // string.
        jsonObject.put("address", address);
        jsonObject.put("simple", simpleAddress);
        jsonObject.put("province", province);
        jsonObject.put("city", city);
        jsonObject.put("cityCode", cityCode);
        jsonObject.put("district", district);

        JSONArray arr = new JSONArray();
        for(PoiInfo p : poiInfoList){
            arr.put(p.toJson());
        }
        jsonObject.put("pois", arr);

        return jsonObject;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.address);
        dest.writeString(this.simpleAddress);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.cityCode);
        dest.writeString(this.district);
        dest.writeTypedList(this.poiInfoList);
    }

    protected ReverseGeocodeQueryResult(Parcel in) {
        super(in);
        this.address = in.readString();
        this.simpleAddress = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.cityCode = in.readString();
        this.district = in.readString();
        // createTypedArrayList builds a new list using the PoiInfo CREATOR, replacing the initial
        // empty one.
        this.poiInfoList = in.createTypedArrayList(PoiInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReverseGeocodeQueryResult> CREATOR = new Creator<ReverseGeocodeQueryResult>() {
        @Override
        public ReverseGeocodeQueryResult createFromParcel(Parcel source) {
            return new ReverseGeocodeQueryResult(source);
        }

        @Override
        public ReverseGeocodeQueryResult[] newArray(int size) {
            return new ReverseGeocodeQueryResult[size];
        }
    };
}
