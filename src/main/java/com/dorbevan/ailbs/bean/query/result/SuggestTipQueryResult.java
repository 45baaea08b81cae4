/*
 * Carries a list of input-suggestion tips from a query alongside the shared QueryResult fields,
 * converting it to and from JSON and Parcels. readJson parses the base fields, then each element
 * of the "pois" array through TipInfo.fromJson, and toJson writes the tips back under that same
 * key, so the two stay symmetric. Parsed tips are appended to the existing list, while the Parcel
 * constructor replaces the list with one built by TipInfo.CREATOR.
 */
package com.dorbevan.ailbs.bean.query.result;

import android.os.Parcel;

import com.dorbevan.ailbs.bean.TipInfo;
import com.dorbevan.ailbs.bean.query.QueryResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestTipQueryResult extends QueryResult {
    List<TipInfo> tipInfoList = new ArrayList<>();

    @Override
    public Object fromJson(String json) throws JSONException {
        return readJson(json);
    }

    public SuggestTipQueryResult() {
    }

    public void addTip(TipInfo info){
        this.tipInfoList.add(info);
    }

    public List<TipInfo> getTipInfoList() {
        // Returns the live list, not a copy.
        return tipInfoList;
    }

    public void addTipInfoList(List<TipInfo> tipInfoList) {
        this.tipInfoList.addAll(tipInfoList);
    }

    public int size(){
        // Counts the tips currently held, including any added before readJson.
        return tipInfoList.size();
    }

    @Override
    public QueryResult readJson(String json) throws JSONException {

        super.readJson(json);

        JSONObject resJsonObject = new JSONObject(json);
        // Tips are read from the "pois" key, matching what toJson writes; a missing array leaves
        // the list as it was.
        JSONArray jsonArray = resJsonObject.optJSONArray("pois");

        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                tipInfoList.add((TipInfo) new TipInfo().fromJson(jsonArray.optJSONObject(i)));
            }
        }
        return this;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = super.toJson();
        JSONArray arr = new JSONArray();
        for(TipInfo tipInfo : tipInfoList){
            arr.put(tipInfo.toJson());
        }
        jsonObject.put("pois", arr);
        return jsonObject;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.tipInfoList);
    }

    protected SuggestTipQueryResult(Parcel in) {
        super(in);
        this.tipInfoList = in.createTypedArrayList(TipInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SuggestTipQueryResult> CREATOR = new Creator<SuggestTipQueryResult>() {
        @Override
        public SuggestTipQueryResult createFromParcel(Parcel source) {
            return new SuggestTipQueryResult(source);
        }

        @Override
        public SuggestTipQueryResult[] newArray(int size) {
            return new SuggestTipQueryResult[size];
        }
    };
}
