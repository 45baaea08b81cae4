/*
 * Holds a set of five route-planning flags and maps single RouteStrategy choices onto them.
 * addStrategy and removeStrategy switch flags on or off and report whether anything changed;
 * addStrategy also clears flags that contradict the one it sets. The flags travel as JSON objects
 * with one boolean per flag and as five Parcel bytes. equals and hashCode cover all five, so two
 * strategies are equal exactly when every flag matches. Name lookups are passed straight to
 * RouteStrategy's static helpers.
 */
package com.dorbevan.ailbs.bean.route;

import android.os.Parcel;
import android.text.TextUtils;

import com.dorbevan.aibase.listener.ParcelableConvertListener;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiRouteStrategy implements ParcelableConvertListener<MultiRouteStrategy> {


    /**
     * 是否多路径
     */
    private boolean multipleRoute = true;
    /**
     * 是否躲避拥堵
     */
    private boolean avoidCongestion = true;
    /**
     * 是否躲避收费
     */
    private boolean avoidCost = false;
    /**
     * 是否不走高速
     */
    private boolean avoidHighway = false;
    /**
     * 是否高速优先
     */
    private boolean prioritiseHighway = false;

    /**
     * Defaults: multiple routes and congestion avoidance are on, and the other three flags are
     * off.
     */
    public MultiRouteStrategy() {
    }

    public boolean isMultipleRoute() {
        return multipleRoute;
    }

    /**
     * Each setter returns this so calls can be chained.
     */
    public MultiRouteStrategy setMultipleRoute(boolean multipleRoute) {
        this.multipleRoute = multipleRoute;
        return this;
    }

    public boolean isAvoidCongestion() {
        return avoidCongestion;
    }

    public MultiRouteStrategy setAvoidCongestion(boolean avoidCongestion) {
        this.avoidCongestion = avoidCongestion;
        return this;
    }

    public boolean isAvoidCost() {
        return avoidCost;
    }

    public MultiRouteStrategy setAvoidCost(boolean avoidCost) {
        this.avoidCost = avoidCost;
        return this;
    }

    public boolean isAvoidHighway() {
        return avoidHighway;
    }

    public MultiRouteStrategy setAvoidHighway(boolean avoidHighway) {
        this.avoidHighway = avoidHighway;
        return this;
    }

    public boolean isPrioritiseHighway() {
        return prioritiseHighway;
    }

    public MultiRouteStrategy setPrioritiseHighway(boolean prioritiseHighway) {
        this.prioritiseHighway = prioritiseHighway;
        return this;
    }

    /**
     * Returns true only if at least one flag actually changed, so repeating the same strategy
     * yields false the second time. For AvoidCost, starting from avoidCost=false and
     * prioritiseHighway=true, both flags flip and the result is true; called again, neither flips
     * and it returns false.
     */
    public boolean addStrategy(RouteStrategy routeStrategy){
        switch (routeStrategy){
            case AvoidCongestionAndFast:
                if(!avoidCongestion){
                    avoidCongestion = true;
                    return true;
                }
                break;

            case AvoidCost:
                boolean isChanged = false;
                if(!avoidCost){
                    avoidCost = true;
                    isChanged = true;
                }

                if(prioritiseHighway){
                    prioritiseHighway = false;
                    isChanged = true;
                }
                return isChanged;

            case AvoidCongestionAndNoExpressways:
                boolean expressnotpay = false;
                if(!avoidHighway){
                    avoidHighway = true;
                    expressnotpay = true;
                }

                if(prioritiseHighway){
                    prioritiseHighway = false;
                    expressnotpay = true;
                }
                return expressnotpay;

            // Turns off avoidHighway and avoidCost and turns on prioritiseHighway. From the
            // defaults (all three false), only the last flag flips and it returns true at once;
            // both clearing steps still run before that return.
            case AvoidCongestionAndExpressways:
                boolean expresspay = false;
                if(avoidHighway){
                    avoidHighway = false;
                    expresspay = true;
                }

                if(avoidCost){
                    avoidCost = false;
                    expresspay = true;
                }

                if(!prioritiseHighway){
                    prioritiseHighway = true;
                    return true;
                }

                return expresspay;
            // Any other strategy leaves the flags untouched and returns false.
            default:
                break;
        }
        return false;
    }

    /**
     * Clears only the single flag tied to the strategy and never sets another; returns false when
     * that flag was already off or when the strategy is not one of the four handled.
     */
    public boolean removeStrategy(RouteStrategy routeStrategy){
        switch (routeStrategy){
            case AvoidCongestionAndFast:
                if(avoidCongestion){
                    avoidCongestion = false;
                    return true;
                }
                break;

            case AvoidCost:
                if(avoidCost){
                    avoidCost = false;
                    return true;
                }
                break;

            case AvoidCongestionAndNoExpressways:
                if(avoidHighway){
                    avoidHighway = false;
                    return true;
                }
                break;
            case AvoidCongestionAndExpressways:
                if(prioritiseHighway){
                    prioritiseHighway = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    public static String getRouteStrategyName(RouteStrategy routeStrategy){
        return RouteStrategy.getRouteSearchStrategyDescrption(routeStrategy);
    }

    public static RouteStrategy getRouteStrategyByName(String name){
        return RouteStrategy.getRouteSearchStrategy(name);
    }


    /**
     * Returns the same instance after readJson updates it.
     */
    public Object fromJson(String json) throws JSONException {
        return readJson(json);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof MultiRouteStrategy)) {
            return false;
        }

        MultiRouteStrategy rs = (MultiRouteStrategy) obj;

        return (multipleRoute == rs.multipleRoute
                && avoidCongestion == rs.avoidCongestion
                && avoidHighway == rs.avoidHighway
                && avoidCost == rs.avoidCost
                && prioritiseHighway == rs.prioritiseHighway);
    }

    @Override
    public int hashCode() {
        // Folds the flags with the usual 31 multiplier over the same five fields that equals
        // compares, so equal objects hash the same; the order differs from the Parcel order, but
        // only consistency with equals matters here.
        int result = multipleRoute ? 1 : 0;
        result = 31 * result + (avoidCongestion ? 1 : 0);
        result = 31 * result + (avoidHighway ? 1 : 0);
        result = 31 * result + (avoidCost ? 1 : 0);
        result = 31 * result + (prioritiseHighway ? 1 : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The byte order here (multipleRoute, avoidCongestion, avoidCost, avoidHighway,
        // prioritiseHighway) must match the reads in the Parcel constructor.
        dest.writeByte(this.multipleRoute ? (byte) 1 : (byte) 0);
        dest.writeByte(this.avoidCongestion ? (byte) 1 : (byte) 0);
        dest.writeByte(this.avoidCost ? (byte) 1 : (byte) 0);
        dest.writeByte(this.avoidHighway ? (byte) 1 : (byte) 0);
        dest.writeByte(this.prioritiseHighway ? (byte) 1 : (byte) 0);
    }

    /**
     * A JSONException from put is caught and printed rather than thrown, and the object is still
     * returned.
     */
    public JSONObject toJson(){
        JSONObject jsonObject = new JSONObject();

        try{
            jsonObject.put("multipleRoute",multipleRoute);
            jsonObject.put("avoidCongestion",avoidCongestion);
            jsonObject.put("avoidCost",avoidCost);
            jsonObject.put("avoidHighway",avoidHighway);
            jsonObject.put("prioritiseHighway",prioritiseHighway);
        }catch (JSONException e){
            e.printStackTrace();
        }

        return jsonObject;
    }

    public MultiRouteStrategy readJson(String json) throws JSONException {
        // Empty or null text leaves the current flags as they are.
        if (TextUtils.isEmpty(json)) {
            return this;
        }

        JSONObject jsonObject = new JSONObject(json);

        // optBoolean gives false for a missing key, so absent keys turn even multipleRoute and
        // avoidCongestion off, unlike their field defaults.
        multipleRoute = jsonObject.optBoolean("multipleRoute");
        avoidCongestion = jsonObject.optBoolean("avoidCongestion");
        avoidCost = jsonObject.optBoolean("avoidCost");
        avoidHighway = jsonObject.optBoolean("avoidHighway");
        prioritiseHighway = jsonObject.optBoolean("prioritiseHighway");

        return this;
    }

    protected MultiRouteStrategy(Parcel in) {
        // Reads the five bytes in the order writeToParcel wrote them; any non-zero byte means
        // true.
        this.multipleRoute = in.readByte() != 0;
        this.avoidCongestion = in.readByte() != 0;
        this.avoidCost = in.readByte() != 0;
        this.avoidHighway = in.readByte() != 0;
        this.prioritiseHighway = in.readByte() != 0;
    }

    public static final Creator<MultiRouteStrategy> CREATOR = new Creator<MultiRouteStrategy>() {
        @Override
        public MultiRouteStrategy createFromParcel(Parcel source) {
            return new MultiRouteStrategy(source);
        }

        @Override
        public MultiRouteStrategy[] newArray(int size) {
            return new MultiRouteStrategy[size];
        }
    };
}
