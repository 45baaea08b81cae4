/*
 * Carries the inputs of a route search: start and end points, optional waypoints, the strategies
 * to plan with, a backup-route flag, a car number and type, and a list of pushed locations. The
 * builder-style methods start, end, strategy and multiBackupRoute return the same instance, so
 * calls can be chained. The object travels either as a Parcel, which writes every field, or as
 * JSON through toJson and readJson, which leave out carType and locationList. readJson fills the
 * instance it is called on, so fields the JSON does not mention can keep earlier values.
 */
package com.dorbevan.ailbs.bean.route.option;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.SeparableOption;
import com.dorbevan.ailbs.bean.route.CarType;
import com.dorbevan.ailbs.bean.route.MultiRouteStrategy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteSearchOption extends SeparableOption<MultiRouteStrategy> {
    private PoiInfo startPoi;
    private List<PoiInfo> wayPoints;
    private PoiInfo endPoi;
    private String carNumber;
    private MultiRouteStrategy[] strategyList;
    private boolean multiBackupRoute;

    /**
     * Starts as an empty list so pushLocation can append without a null check; the Parcel
     * constructor replaces it with the list read from the parcel.
     */
    private List<PoiInfo> locationList = new ArrayList<>();

    //车辆类型
    private CarType carType = CarType.OIL_CAR;

    /**
     * Parses into this instance through readJson and returns it, not a new object.
     */
    @Override
    public QueryOption fromJson(String json) throws JSONException {
        return readJson(json);
    }

    public RouteSearchOption() {
    }


    public RouteSearchOption start(PoiInfo poi) {
        this.startPoi = poi;
        return this;
    }

    public PoiInfo getStartPoi() {
        return startPoi;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this option and in
     * later toJson output.
     */
    public List<PoiInfo> getWayPoints() {
        return wayPoints;
    }

    public void setWayPoints(List<PoiInfo> wayPoints) {
        this.wayPoints = wayPoints;
    }

    public RouteSearchOption end(PoiInfo poi) {
        this.endPoi = poi;
        return this;
    }

    public PoiInfo getEndPoi() {
        return endPoi;
    }

    public List<PoiInfo> getLocationList() {
        return locationList;
    }

    /**
     * Appends in call order and keeps duplicates.
     */
    public void pushLocation(PoiInfo locationInfo) {
        locationList.add(locationInfo);
    }

    public RouteSearchOption strategy(MultiRouteStrategy[] strategyList) {
        this.strategyList = strategyList;
        return this;
    }

    public RouteSearchOption multiBackupRoute(boolean multiRouteShow) {
        this.multiBackupRoute = multiRouteShow;
        return this;
    }

    public boolean getMultiBackupRoute() {
        return multiBackupRoute;
    }

    public MultiRouteStrategy[] getStrategyList() {
        return strategyList;
    }

    /**
     * Hands the strategy array to SeparableOption as its condition; it is null until strategy is
     * called.
     */
    @Override
    public MultiRouteStrategy[] getSeparableCondition() {
        return strategyList;
    }

    @Override
    public String toString() {
        // Falls back to Object's default text when a nested toJson throws JSONException.
        try {
            JSONObject jsonObject = this.toJson();
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toString();
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject option = new JSONObject();
        if (startPoi != null) {
            option.put("start", startPoi.toJson());
        }
        if (endPoi != null) {
            option.put("end", endPoi.toJson());
        }
        option.put("carNumber", carNumber);
        // Each waypoint is wrapped in its own object under the key "waypoint", and readJson
        // unwraps that same key, so both sides must change together.
        if (wayPoints != null) {
            JSONArray waypointArray = new JSONArray();
            for (PoiInfo waypoint : wayPoints) {
                JSONObject waypointObject = new JSONObject();
                JSONObject locationJsonObject = waypoint.toJson();
                waypointObject.put("waypoint", locationJsonObject);
                waypointArray.put(waypointObject);
            }
            option.put("waypoints", waypointArray);
        }
        // Each strategy becomes a JSON object; readJson reads the elements back as text and parses
        // them again.
        if (strategyList != null) {
            JSONArray strategyArray = new JSONArray();
            for (MultiRouteStrategy strategy : strategyList) {
                JSONObject strategyJsonObject = strategy.toJson();
                strategyArray.put(strategyJsonObject);
            }
            option.put("strategy", strategyArray);
        }
        // The flag is written even when false, while carType and locationList are never written,
        // so a JSON round trip does not carry them.
        option.put("multiBackupRoute", multiBackupRoute);
        return option;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public CarType getCarType() {
        return carType;
    }

    public void setCarType(CarType carType) {
        this.carType = carType;
    }

    public static final Parcelable.Creator<RouteSearchOption> CREATOR = new Parcelable.Creator<RouteSearchOption>() {
        @Override
        public RouteSearchOption createFromParcel(Parcel in) {
            return new RouteSearchOption(in);
        }

        @Override
        public RouteSearchOption[] newArray(int size) {
            return new RouteSearchOption[size];
        }
    };

    /**
     * The reads must follow the same sequence as the writes in writeToParcel: start, waypoints,
     * end, strategies, car number, car type, backup flag, locations.
     */
    protected RouteSearchOption(Parcel in) {
        startPoi = in.readParcelable(PoiInfo.class.getClassLoader());
        wayPoints = in.createTypedArrayList(PoiInfo.CREATOR);
        endPoi = in.readParcelable(PoiInfo.class.getClassLoader());
        strategyList = in.createTypedArray(MultiRouteStrategy.CREATOR);
        carNumber = in.readString();
        int tmpCarType = in.readInt();
        // The car type travels as its ordinal, with -1 for null; for example 0 maps back to
        // CarType.values()[0], so reordering the CarType constants changes what stored parcels
        // decode to.
        carType = tmpCarType == -1 ? null : CarType.values()[tmpCarType];
        // The flag is stored as one byte: 1 for true, 0 for false.
        multiBackupRoute = in.readByte() != 0;
        locationList = in.createTypedArrayList(PoiInfo.CREATOR);

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(startPoi, flags);
        dest.writeTypedList(wayPoints);
        dest.writeParcelable(endPoi, flags);
        dest.writeTypedArray(strategyList, flags);
        dest.writeString(carNumber);
        // A null carType is encoded as -1, which the Parcel constructor turns back into null.
        dest.writeInt(this.carType != null ? this.carType.ordinal() : -1);
        dest.writeByte((byte) (this.multiBackupRoute ? 1 : 0));
        dest.writeTypedList(locationList);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public QueryOption readJson(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);

        JSONObject locationJsonObject = jsonObject.optJSONObject("start");
        // start and end are replaced on every call from whatever optJSONObject returns, even when
        // the key is absent.
        startPoi = (PoiInfo) new PoiInfo().fromJson(locationJsonObject);

        locationJsonObject = jsonObject.optJSONObject("end");
        endPoi = (PoiInfo) new PoiInfo().fromJson(locationJsonObject);

        JSONArray waypointArray = jsonObject.optJSONArray("waypoints");
        // Waypoints are replaced only when the array is present; otherwise the earlier list stays.
        if (waypointArray != null) {
            wayPoints = new ArrayList<>();
            for (int i = 0; i < waypointArray.length(); i++) {
                JSONObject waypointObject = waypointArray.optJSONObject(i);
                wayPoints.add((PoiInfo) new PoiInfo().fromJson(waypointObject.optJSONObject("waypoint")));
            }
        }

        // optString gives "" when the key is missing, so a null car number comes back as "" after
        // toJson and readJson.
        carNumber = jsonObject.optString("carNumber");
        // A missing or non-boolean flag reads as false.
        multiBackupRoute = jsonObject.optBoolean("multiBackupRoute", false);

        JSONArray strategyArray = jsonObject.optJSONArray("strategy");
        if (strategyArray != null) {
            int strategySize = strategyArray.length();
            // An empty strategy array leaves strategyList as it was; a non-empty one is rebuilt at
            // the array's length.
            if (strategySize > 0) {
                strategyList = new MultiRouteStrategy[strategySize];
                for (int i = 0; i < strategySize; i++) {
                    String strategyJson = strategyArray.optString(i);
                    // optString on an object element gives its JSON text, which
                    // MultiRouteStrategy.readJson parses into a new strategy.
                    strategyList[i] = new MultiRouteStrategy().readJson(strategyArray.optString(i));
                }
            }

        }

        return this;
    }
}
