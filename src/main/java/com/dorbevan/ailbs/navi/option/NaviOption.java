/*
 * Carries the inputs for one navigation session: start, end and via points, car type and plate,
 * route strategy, and the simulation and backup-route flags. These are set through chained setters
 * that return this. The fields travel two ways: toJson and fromJson for a JSON string, and
 * writeToParcel with the Parcel constructor and CREATOR for Android parcels. The activity and
 * container references stay in memory only, since neither JSON nor the parcel carries them, so a
 * copy rebuilt from either has them null.
 */
package com.dorbevan.ailbs.navi.option;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.route.CarType;
import com.dorbevan.ailbs.bean.route.MultiRouteStrategy;
import com.dorbevan.ailbs.navi.widget.NaviContainer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NaviOption extends QueryOption{

    private Activity activity;
    private PoiInfo startPoi;
    private PoiInfo endPoi;
    /**
     * Has no setter and is filled only when the option is rebuilt from a parcel; toJson leaves it
     * out.
     */
    private List<PoiInfo> poiList;
    /**
     * Starts empty and grows through addLocation. getLocationList hands out this same list, so
     * changes made through it show up here.
     */
    private List<PoiInfo> locationList = new ArrayList<PoiInfo>();
    private NaviContainer container;
    private boolean simulator = false;
    private MultiRouteStrategy strategy;
    /**
     * Defaults to OIL_CAR, yet the Parcel constructor can still restore it as null.
     */
    private CarType carType = CarType.OIL_CAR;
    private String carNumber;
    private boolean multiBackupRoute;

    public NaviOption() {
    }

    public NaviOption setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public Activity getActivity() {
        return activity;
    }

    public NaviOption setStartPoi(PoiInfo startPoi) {
        this.startPoi = startPoi;
        return this;
    }

    public PoiInfo getStartPoi() {
        return startPoi;
    }

    public List<PoiInfo> getLocationList() {
        return locationList;
    }

    public void addLocation(PoiInfo locationInfo) {
        locationList.add(locationInfo);
    }

    public NaviOption setEndPoi(PoiInfo endPoi) {
        this.endPoi = endPoi;
        return this;
    }

    public PoiInfo getEndPoi() {
        return endPoi;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    public NaviOption setSimulator(boolean simulator) {
        this.simulator = simulator;
        return this;
    }

    public boolean isSimulator() {
        return simulator;
    }

    public NaviOption setContainer(NaviContainer container){
        this.container = container;
        return this;
    }

    public NaviOption setStrategy(MultiRouteStrategy strategy) {
        this.strategy = strategy;
        return this;
    }

    public MultiRouteStrategy getStrategy() {
        return strategy;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public NaviOption setCarNumber(String carNumber) {
        this.carNumber = carNumber;
        return this;
    }

    public CarType getCarType() {
        return carType;
    }

    public NaviOption setCarType(CarType carType) {
        this.carType = carType;
        return this;
    }

    public NaviOption setMultiBackupRoute(boolean multiBackupRoute) {
        this.multiBackupRoute = multiBackupRoute;
        return this;
    }

    public boolean isMultiBackupRoute() {
        return multiBackupRoute;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        if(startPoi != null) {
            json.put("start", startPoi.toJson());
        }
        if(endPoi != null) {
            json.put("end", endPoi.toJson());
        }
        if(strategy != null){
            json.put("strategy", getStrategy().toJson());
        }
        json.put("isSimulator", simulator);
        JSONArray locationArray = new JSONArray();
        for (PoiInfo locationInfo : locationList){
            locationArray.put(locationInfo.toJson());
        }
        json.put("locationList", locationArray);
        if(carNumber != null){
            json.put("carNumber", carNumber);
        }
        if(carType != null){
            // Stored by ordinal, so reordering the CarType constants would change how saved values
            // map back.
            json.put("carType", carType.ordinal());
        }
        json.put("multiBackupRoute", multiBackupRoute);
        return json;
    }

    @Override
    public QueryOption fromJson(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        // Fields are overwritten in place and this same object is returned. Keys that are missing
        // take the opt defaults; for example, isSimulator and multiBackupRoute become false.
        startPoi = (PoiInfo) new PoiInfo().fromJson(json.optJSONObject("start"));
        endPoi = (PoiInfo) new PoiInfo().fromJson(json.optJSONObject("end"));
        // toJson stores the strategy as a JSON object, but here it is read back as a string and
        // parsed by readJson.
        strategy = new MultiRouteStrategy().readJson(json.optString("strategy"));
        simulator = json.optBoolean("isSimulator");
        // optString yields an empty string rather than null when the key is absent, so a null
        // carNumber omitted by toJson does not come back as null.
        carNumber = json.optString("carNumber");
        // An absent carType falls back to the OIL_CAR ordinal.
        carType = CarType.values()[json.optInt("carType", CarType.OIL_CAR.ordinal())];
        JSONArray locationArray = json.optJSONArray("locationList");
        // Parsed entries are appended without clearing locationList first, so an option that
        // already holds locations keeps the old ones ahead of the new.
        for (int i = 0; i < locationArray.length(); i++){
            locationList.add((PoiInfo)new PoiInfo().fromJson(locationArray.optJSONObject(i)));
        }
        multiBackupRoute = json.optBoolean("multiBackupRoute", false);
        return this;
    }

    @Override
    public String toString() {
        try {
            // If building the JSON fails, the stack trace is printed and the toString inherited
            // from QueryOption is returned instead.
            return toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in NaviOption(Parcel) field for field,
        // starting with the QueryOption part.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.startPoi, flags);
        dest.writeParcelable(this.endPoi, flags);
        dest.writeTypedList(this.poiList);
        dest.writeTypedList(this.locationList);
        // Booleans are written as one byte, 1 for true and 0 for false, and reading treats any
        // non-zero byte as true.
        dest.writeByte(this.simulator ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.strategy, flags);
        // A null carType is written as -1 and read back as null. Any other value is written as its
        // ordinal; for example, OIL_CAR writes OIL_CAR.ordinal() and reads back through
        // CarType.values().
        dest.writeInt(this.carType != null ? this.carType.ordinal() : -1);
        dest.writeString(this.carNumber);
        dest.writeByte(this.multiBackupRoute ? (byte) 1 : (byte) 0);
    }

    protected NaviOption(Parcel in) {
        super(in);
        this.startPoi = in.readParcelable(PoiInfo.class.getClassLoader());
        this.endPoi = in.readParcelable(PoiInfo.class.getClassLoader());
        this.poiList = in.createTypedArrayList(PoiInfo.CREATOR);
        this.locationList = in.createTypedArrayList(PoiInfo.CREATOR);
        this.simulator = in.readByte() != 0;
        this.strategy = in.readParcelable(MultiRouteStrategy.class.getClassLoader());
        int tmpCarType = in.readInt();
        this.carType = tmpCarType == -1 ? null : CarType.values()[tmpCarType];
        this.carNumber = in.readString();
        this.multiBackupRoute = in.readByte() != 0;
    }

    /**
     * Required by Parcelable so the framework can rebuild a NaviOption through the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<NaviOption> CREATOR = new Parcelable.Creator<NaviOption>() {
        @Override
        public NaviOption createFromParcel(Parcel source) {
            return new NaviOption(source);
        }

        @Override
        public NaviOption[] newArray(int size) {
            return new NaviOption[size];
        }
    };
}
