/*
 * Carries a list of point-of-interest entries returned by a query, beside the shared QueryResult
 * fields, and converts it to and from JSON under the key "pois" and to and from Parcels. readJson
 * parses the base fields first, then each array element through PoiInfo.fromJson; toJson rebuilds
 * the same array from the list. The list starts empty, and outside the Parcel constructor, which
 * replaces it, this class only appends to it.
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

public class PoiQueryResult extends QueryResult {
    List<PoiInfo> poiInfoList = new ArrayList<>();

    @Override
    public Object fromJson(String json) throws JSONException {
        return readJson(json);
    }

    public PoiQueryResult() {
    }

    public void addPoi(PoiInfo info){
        this.poiInfoList.add(info);
    }

    public List<PoiInfo> getPoiInfoList() {
        // Returns the live list, so changes made by the caller show up in toJson and size.
        return poiInfoList;
    }

    public void addPoiInfoList(List<PoiInfo> poiInfoList) {
        this.poiInfoList.addAll(poiInfoList);
    }

    public int size(){
        return poiInfoList.size();
    }

    @Override
    public QueryResult readJson(String json) throws JSONException {

        super.readJson(json);

        JSONObject resJsonObject = new JSONObject(json);
        // Entries are appended to whatever the list already holds, so calling readJson twice on
        // one object keeps both sets; a missing "pois" array leaves the list unchanged.
        JSONArray jsonArray = resJsonObject.optJSONArray("pois");

        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                poiInfoList.add((PoiInfo) new PoiInfo().fromJson(jsonArray.optJSONObject(i)));
            }
        }
        return this;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = super.toJson();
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
        dest.writeTypedList(this.poiInfoList);
    }

    protected PoiQueryResult(Parcel in) {
        super(in);
        this.poiInfoList = in.createTypedArrayList(PoiInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PoiQueryResult> CREATOR = new Creator<PoiQueryResult>() {
        @Override
        public PoiQueryResult createFromParcel(Parcel source) {
            return new PoiQueryResult(source);
        }

        @Override
        public PoiQueryResult[] newArray(int size) {
            return new PoiQueryResult[size];
        }
    };
}
