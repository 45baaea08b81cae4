/*
 * Collects the routes returned by a route search on top of the common QueryResult data. Routes are
 * appended through addRouteInfo or addRouteInfoList and are written, after the superclass part,
 * both to a Parcel and to JSON under "routes". The JSON read path restores only the superclass
 * fields, so routeInfoList is not filled from "routes".
 */
package com.dorbevan.ailbs.bean.route.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.route.RouteInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteSearchResult extends QueryResult {
    /**
     * Starts empty so that the add methods and size work without null checks; the Parcel
     * constructor replaces it.
     */
    List<RouteInfo> routeInfoList = new ArrayList<>();

    @Override
    public Object fromJson(String json) throws JSONException {
        return readJson(json);
    }

    public RouteSearchResult() {

    }

    public List<RouteInfo> getRouteInfoList() {
        return routeInfoList;
    }

    public void addRouteInfo(RouteInfo routeInfo) {
        routeInfoList.add(routeInfo);
    }

    /**
     * Appends the given routes after the existing ones instead of replacing them; a null argument
     * makes addAll throw NullPointerException.
     */
    public void addRouteInfoList(List<RouteInfo> routeInfoList) {
        this.routeInfoList.addAll(routeInfoList);
    }

    public int size() {
        return routeInfoList.size();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(routeInfoList);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = super.toJson();
        if (routeInfoList != null) {
            JSONArray routeJsonArray = new JSONArray();
            for (RouteInfo routeInfo : routeInfoList) {
                routeJsonArray.put(routeInfo.toJson());
            }
            jsonObject.put("routes", routeJsonArray);
        }
        return jsonObject;
    }

    /**
     * Delegates only to QueryResult.readJson and returns this instance; routes already in the list
     * stay.
     */
    @Override
    public QueryResult readJson(String json) throws JSONException {
        super.readJson(json);
        return this;
    }

    public static final Parcelable.Creator<RouteSearchResult> CREATOR = new Parcelable.Creator<RouteSearchResult>() {
        @Override
        public RouteSearchResult createFromParcel(Parcel in) {
            return new RouteSearchResult(in);
        }

        @Override
        public RouteSearchResult[] newArray(int size) {
            return new RouteSearchResult[size];
        }
    };

    /**
     * Reads the superclass part first and then the route list, matching the order in
     * writeToParcel.
     */
    protected RouteSearchResult(Parcel in) {
        super(in);
        routeInfoList = in.createTypedArrayList(RouteInfo.CREATOR);
    }


    @Override
    public int describeContents() {
        return 0;
    }
}
