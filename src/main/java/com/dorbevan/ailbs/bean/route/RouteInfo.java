/*
 * Holds one planned route: totals such as length, time, toll and light count, start and end POIs,
 * a strategy, an optional restriction, and an ordered list of RouteStep objects, each built from
 * RouteLink segments and coordinates. The full coordinate list is built lazily from the steps'
 * points, and getBounds reads it. Routes move between components as Parcelables, where each
 * class's Parcel constructor must read fields in exactly the order its writeToParcel writes them.
 * Routes are dumped to JSON through toJson, toString and getTrafficString, while equality and
 * hashing look only at total time, total length and toll cost.
 */
package com.dorbevan.ailbs.bean.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbevan.aibase.listener.ParcelableConvertListener;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.AILonlatBounds;
import com.dorbevan.ailbs.bean.BaseInfo;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.traffic.TrafficStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条路线
 */

public class RouteInfo extends BaseInfo {
    private int routeId;

    private MultiRouteStrategy strategy;

    private int allLength;

    private int allTime;

    private int tollCost;

    private int lightCount;

    /**
     * 总步骤数目
     */
    private int stepCount;

    /**
     * 总节点数目
     */
    private int pointCount;

    private PoiInfo startPoiInfo;

    private PoiInfo endPoiInfo;

    private String routeLabel;

    /**
     * Starts as an empty list because setRouteSteps appends into it rather than replacing it; the
     * Parcel constructor replaces it with whatever list was written, which is null if a null list
     * was written.
     */
    private List<RouteStep> routeSteps = new ArrayList<>();

    /**
     * setTrafficStatuses replaces this by reference, so a route built by the copy constructor
     * shares this very list with its source.
     */
    private List<TrafficStatus> trafficStatuses = new ArrayList<>();

    private RestrictionInfo restrictionInfo = null;

    /**
     * Cache of every step's points in step order; it stays null until getLonlatList first runs,
     * and toJson writes it only once it exists.
     */
    private List<AILonlat> lonlatList;

    public RouteInfo() {
    }

    /**
     * Copies through the setters. Steps are appended into this object's own fresh list, so the
     * step objects are shared but the list is not, while the traffic-status list itself is shared.
     * lonlatList is not copied, so getLonlatList rebuilds it from the copied steps on first call.
     */
    public RouteInfo(RouteInfo src) {
        setAllLength(src.getAllLength());
        setName(src.getName());
        setRouteSteps(src.getRouteSteps());
        setTrafficStatuses(src.getTrafficStatuses());
        setTollCost(src.getTollCost());
        setAllTime(src.getAllTime());
        setEndPoiInfo(src.getEndPoiInfo());
        setStartPoiInfo(src.getStartPoiInfo());
        setStrategy(src.getStrategy());
        setRestrictionInfo(src.getRestrictionInfo());
        setRouteId(src.getRouteId());
        setLightCount(src.getLightCount());
        setPointCount(src.getPointCount());
        setStepCount(src.getStepCount());
        setRouteLabel(src.getRouteLabel());
    }

    public MultiRouteStrategy getStrategy() {
        return strategy;
    }

    public void setStrategy(MultiRouteStrategy strategy) {
        this.strategy = strategy;
    }

    public int getAllLength() {
        return allLength;
    }

    public void setAllLength(int allLength) {
        this.allLength = allLength;
    }

    public int getAllTime() {
        return allTime;
    }

    public void setAllTime(int allTime) {
        this.allTime = allTime;
    }

    public int getTollCost() {
        return tollCost;
    }

    public void setTollCost(int tollCost) {
        this.tollCost = tollCost;
    }

    public PoiInfo getStartPoiInfo() {
        return startPoiInfo;
    }

    public void setStartPoiInfo(PoiInfo startPoiInfo) {
        this.startPoiInfo = startPoiInfo;
    }

    public PoiInfo getEndPoiInfo() {
        return endPoiInfo;
    }

    public void setEndPoiInfo(PoiInfo endPoiInfo) {
        this.endPoiInfo = endPoiInfo;
    }

    public String getRouteLabel() {
        return routeLabel;
    }

    public void setRouteLabel(String routeLabel) {
        this.routeLabel = routeLabel;
    }

    /**
     * The title shown for the route's strategy, which is its label.
     */
    public String getStragegyTitle() {
        return routeLabel;
    }

    public List<RouteStep> getRouteSteps() {
        return routeSteps;
    }

    public void setRouteSteps(List<RouteStep> routeSteps) {
        // Appends rather than replaces: two calls with lists of 3 and 2 steps leave 5 steps, and
        // ArrayList.addAll throws on a null argument.
        this.routeSteps.addAll(routeSteps);
    }

    public List<TrafficStatus> getTrafficStatuses() {
        return trafficStatuses;
    }

    public void setTrafficStatuses(List<TrafficStatus> trafficStatuses) {
        this.trafficStatuses = trafficStatuses;
    }

    public RestrictionInfo getRestrictionInfo() {
        return restrictionInfo;
    }

    public void setRestrictionInfo(RestrictionInfo restrictionInfo) {
        this.restrictionInfo = restrictionInfo;
    }

    public int getRouteId() {
        return routeId;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    /**
     * Concatenates every step's points once, in step order, so steps holding 4 and 3 points give 7
     * entries, then keeps returning that same cached list; steps added after the first call are
     * not reflected because the list is no longer null.
     */
    public List<AILonlat> getLonlatList() {
        if (lonlatList == null) {
            lonlatList = new ArrayList<>();
            for (RouteStep routeStep : routeSteps) {
                lonlatList.addAll(routeStep.getPoints());
            }
        }
        return lonlatList;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public int getStepCount() {
        return stepCount;
    }

    public int getPointCount() {
        return pointCount;
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }


    /**
     * Two routes are equal when total time, total length and toll cost all match, whatever their
     * id, steps, endpoints or strategy; for example, two different routes with time 1200, length
     * 15000 and toll 0 compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if ((obj == null) || (!(obj instanceof RouteInfo))) {
            return false;
        }
        RouteInfo other = (RouteInfo) obj;
        if ((this.getAllTime() != other.getAllTime()) || (this.getAllLength() != other.getAllLength()
                || (this.getTollCost() != other.getTollCost()))) {
            return false;
        }
        return true;
    }

    /**
     * Mixes the same three fields that equals compares, so equal routes get equal hashes; time 10,
     * length 20, toll 5 gives (31*10+20)*31+5 = 10235, and larger values wrap around in int
     * arithmetic.
     */
    @Override
    public int hashCode() {
        int result = allTime;
        result = 31 * result + allLength;
        result = 31 * result + tollCost;
        return result;
    }

    /**
     * 获取矩形
     */
    public AILonlatBounds getBounds() {
        // Each minimum starts at Double.MAX_VALUE and each maximum at -Double.MAX_VALUE, because
        // Double.MIN_VALUE is the smallest positive value; this way the first point sets all four.
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (AILonlat lonlat : this.getLonlatList()) {
            if (lonlat.getLon() < minX) {
                minX = lonlat.getLon();
            }
            if (lonlat.getLat() < minY) {
                minY = lonlat.getLat();
            }
            if (lonlat.getLon() > maxX) {
                maxX = lonlat.getLon();
            }
            if (lonlat.getLat() > maxY) {
                maxY = lonlat.getLat();
            }
        }
        // The first corner gets (max lon, max lat) and the second gets (min lon, min lat); points
        // (116.3, 39.9) and (116.5, 39.8) give (116.5, 39.9) and (116.3, 39.8). With no points the
        // starting extremes are kept, so the first corner is (-MAX_VALUE, -MAX_VALUE).
        return new AILonlatBounds(new AILonlat(maxX, maxY), new AILonlat(minX, minY));
    }


    /**
     * 获取剩余距离
     */
    public int getPathRetainDistance() {
        // Returns the full route length as is; nothing here subtracts distance already travelled.
        return getAllLength();
    }

    /**
     * 获取红绿灯数
     */
    public int getLightCount() {
        return lightCount;
    }

    public void setLightCount(int lightCount) {
        this.lightCount = lightCount;
    }

    /**
     * Reads the BaseInfo part first, then every field in exactly the order writeToParcel writes
     * it. A change on one side must be mirrored on the other, or every later field is read from
     * the wrong position.
     */
    protected RouteInfo(Parcel in) {
        super(in);
        routeId = in.readInt();
        routeLabel = in.readString();
        strategy = in.readParcelable(MultiRouteStrategy.class.getClassLoader());
        allLength = in.readInt();
        allTime = in.readInt();
        tollCost = in.readInt();
        lightCount = in.readInt();
        stepCount = in.readInt();
        pointCount = in.readInt();
        startPoiInfo = in.readParcelable(PoiInfo.class.getClassLoader());
        endPoiInfo = in.readParcelable(PoiInfo.class.getClassLoader());
        // A lonlatList that was never built is written as null and comes back as null, so
        // getLonlatList can still rebuild it from the steps.
        lonlatList = in.createTypedArrayList(AILonlat.CREATOR);
        routeSteps = in.createTypedArrayList(RouteStep.CREATOR);
        trafficStatuses = in.createTypedArrayList(TrafficStatus.CREATOR);
        restrictionInfo = in.readParcelable(RestrictionInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(routeId);
        dest.writeString(routeLabel);
        dest.writeParcelable(strategy, flags);
        dest.writeInt(allLength);
        dest.writeInt(allTime);
        dest.writeInt(tollCost);
        dest.writeInt(lightCount);
        dest.writeInt(stepCount);
        dest.writeInt(pointCount);
        dest.writeParcelable(startPoiInfo, flags);
        dest.writeParcelable(endPoiInfo, flags);
        dest.writeTypedList(lonlatList);
        dest.writeTypedList(routeSteps);
        dest.writeTypedList(trafficStatuses);
        dest.writeParcelable(restrictionInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable contract needs this; createFromParcel goes through the protected Parcel
     * constructor above.
     */
    public static final Parcelable.Creator<RouteInfo> CREATOR = new Parcelable.Creator<RouteInfo>() {
        @Override
        public RouteInfo createFromParcel(Parcel in) {
            return new RouteInfo(in);
        }

        @Override
        public RouteInfo[] newArray(int size) {
            return new RouteInfo[size];
        }
    };

    /**
     * One step of the route: a named stretch with a distance, its coordinate points and the
     * RouteLink segments it is made of, plus optional traffic statuses. Its Parcel constructor
     * reads fields in the same order writeToParcel writes them.
     */
    public static class RouteStep implements ParcelableConvertListener<RouteStep> {
        String name;
        int distance;
        List<AILonlat> points = new ArrayList<>();
        List<RouteLink> links = new ArrayList<>();
        /**
         * Stays null until addTrafficStatus first runs, so getTrafficStatus can return null, and
         * toJson then leaves the key out.
         */
        List<TrafficStatus> trafficStatusList;

        protected RouteStep(Parcel in) {
            name = in.readString();
            distance = in.readInt();
            points = in.createTypedArrayList(AILonlat.CREATOR);
            links = in.createTypedArrayList(RouteLink.CREATOR);
            trafficStatusList = in.createTypedArrayList(TrafficStatus.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeInt(distance);
            dest.writeTypedList(points);
            dest.writeTypedList(links);
            dest.writeTypedList(trafficStatusList);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<RouteStep> CREATOR = new Parcelable.Creator<RouteStep>() {
            @Override
            public RouteStep createFromParcel(Parcel in) {
                return new RouteStep(in);
            }

            @Override
            public RouteStep[] newArray(int size) {
                return new RouteStep[size];
            }
        };

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getDistance() {
            return distance;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public List<AILonlat> getPoints() {
            return points;
        }

        /**
         * Appends to the existing points rather than replacing them; the owning route's
         * getLonlatList concatenates this list.
         */
        public void setPoints(List<AILonlat> points) {
            this.points.addAll(points);
        }

        public List<RouteLink> getLinks() {
            return links;
        }

        public void setLinks(List<RouteLink> links) {
            this.links.addAll(links);
        }

        /**
         * Creates the list on first use and then appends, keeping any duplicates.
         */
        public void addTrafficStatus(TrafficStatus trafficStatus) {
            if (trafficStatusList == null) {
                this.trafficStatusList = new ArrayList<>();
            }
            trafficStatusList.add(trafficStatus);
        }

        public RouteStep() {
        }


        @Override
        public RouteStep fromJson(String json) {
            return this;
        }

        public List<TrafficStatus> getTrafficStatus() {
            return trafficStatusList;
        }

        /**
         * Writes name and distance, then each list as an array of its elements' JSON under points,
         * links and trafficStatuses, and skips any list that is null.
         */
        @Override
        public JSONObject toJson() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", name);
            jsonObject.put("distance", distance);
            if (points != null) {
                JSONArray pointsArray = new JSONArray();
                for (AILonlat point : points) {
                    pointsArray.put(point.toJson());
                }
                jsonObject.put("points", pointsArray);
            }

            if (links != null) {
                JSONArray linksArray = new JSONArray();
                for (RouteLink link : links) {
                    linksArray.put(link.toJson());
                }
                jsonObject.put("links", linksArray);
            }

            if (trafficStatusList != null) {
                JSONArray trafficStatuseArray = new JSONArray();
                for (TrafficStatus trafficStatusItem : trafficStatusList) {
                    trafficStatuseArray.put(trafficStatusItem.toJson());
                }
                jsonObject.put("trafficStatuses", trafficStatuseArray);
            }
            return jsonObject;
        }
    }

    /**
     * One road segment inside a step: its distance, name, traffic-light flag, travel time, a
     * traffic status code, coordinates, type and road class.
     */
    public static class RouteLink implements ParcelableConvertListener<RouteLink> {
        int distance;
        String name;
        boolean trafficLight;
        int time;
        int trafficStatus;
        List<AILonlat> coords = new ArrayList<>();
        int type;
        int roadClass;

        protected RouteLink(Parcel in) {
            distance = in.readInt();
            name = in.readString();
            // The boolean travels as one byte, 1 for true and 0 for false, matching writeToParcel.
            trafficLight = in.readByte() != 0;
            time = in.readInt();
            trafficStatus = in.readInt();
            coords = in.createTypedArrayList(AILonlat.CREATOR);
            type = in.readInt();
            roadClass = in.readInt();
        }

        @Override
        public RouteLink fromJson(String json) {
            return this;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(distance);
            dest.writeString(name);
            dest.writeByte((byte) (trafficLight ? 1 : 0));
            dest.writeInt(time);
            dest.writeInt(trafficStatus);
            dest.writeTypedList(coords);
            dest.writeInt(type);
            dest.writeInt(roadClass);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<RouteLink> CREATOR = new Parcelable.Creator<RouteLink>() {
            @Override
            public RouteLink createFromParcel(Parcel in) {
                return new RouteLink(in);
            }

            @Override
            public RouteLink[] newArray(int size) {
                return new RouteLink[size];
            }
        };

        public List<AILonlat> getCoords() {
            return coords;
        }

        /**
         * Appends to the existing coordinates rather than replacing them.
         */
        public void setCoords(List<AILonlat> coords) {
            this.coords.addAll(coords);
        }

        public int getDistance() {
            return distance;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int times) {
            this.time = times;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getRoadClass() {
            return roadClass;
        }

        public void setRoadClass(int roadClass) {
            this.roadClass = roadClass;
        }

        public boolean hasTrafficLight() {
            return trafficLight;
        }

        public void setTrafficLight(boolean trafficLight) {
            this.trafficLight = trafficLight;
        }

        public void setTrafficStatus(int trafficStatus) {
            this.trafficStatus = trafficStatus;
        }

        public int getTrafficStatus() {
            return trafficStatus;
        }

        public RouteLink() {
        }


        /**
         * Exports name, distance, trafficLight, time, trafficStatus and coords; type and roadClass
         * are not written.
         */
        @Override
        public JSONObject toJson() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", name);
            jsonObject.put("distance", distance);
            jsonObject.put("trafficLight", trafficLight);
            jsonObject.put("time", time);
            jsonObject.put("trafficStatus", trafficStatus);

            if (coords != null) {
                JSONArray coordsArray = new JSONArray();
                for (AILonlat subCoords : coords) {
                    coordsArray.put(subCoords.toJson());
                }
                jsonObject.put("coords", coordsArray);
            }
            return jsonObject;
        }


    }

    /**
     * Whether the route is restricted, plus a text description. toString prints its toJson form
     * and falls back to Object's default text if building the JSON throws.
     */
    public static class RestrictionInfo implements ParcelableConvertListener<RestrictionInfo> {
        private boolean isRestriction;
        private String description;

        @Override
        public RestrictionInfo fromJson(String json) {
            return this;
        }

        @Override
        public JSONObject toJson() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isRestriction", isRestriction);
            jsonObject.put("description", description);
            return jsonObject;
        }

        public boolean isRestriction() {
            return isRestriction;
        }

        public void setRestriction(boolean restriction) {
            isRestriction = restriction;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written as one byte, 1 or 0, which the Parcel constructor turns back into a boolean.
            dest.writeByte((byte) (this.isRestriction ? 1 : 0));
            dest.writeString(this.description);
        }

        protected RestrictionInfo(Parcel in) {
            this.isRestriction = in.readByte() != 0;
            this.description = in.readString();
        }

        public static final Parcelable.Creator<RestrictionInfo> CREATOR = new Parcelable.Creator<RestrictionInfo>() {
            @Override
            public RestrictionInfo createFromParcel(Parcel source) {
                return new RestrictionInfo(source);
            }

            @Override
            public RestrictionInfo[] newArray(int size) {
                return new RestrictionInfo[size];
            }
        };

        public RestrictionInfo() {
        }

        @Override
        public String toString() {
            try {
                JSONObject jsonObject = toJson();
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return super.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    @Override
    public RouteInfo fromJson(String json) {
        return this;
    }

    /**
     * Key names differ from field names: allTime is written as alltime, lightCount as light, the
     * point cache as lonlatLists, and the endpoints as start and end. pointCount and routeLabel
     * are not written.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("routeId", routeId);
        if (strategy != null) {
            jsonObject.put("strategy", strategy.toJson());
        }
        jsonObject.put("allLength", allLength);
        jsonObject.put("alltime", allTime);
        jsonObject.put("tollCost", tollCost);
        jsonObject.put("light", lightCount);
        jsonObject.put("stepCount", stepCount);
        // In org.json, put with a null value removes the key, so a missing start, end or
        // restriction leaves its key out instead of writing null.
        jsonObject.put("start", startPoiInfo == null ? null : startPoiInfo.toJson());
        jsonObject.put("end", endPoiInfo == null ? null : endPoiInfo.toJson());
        jsonObject.put("restriction", restrictionInfo == null ? null : restrictionInfo.toJson());

        // The point list appears only if getLonlatList has already built it.
        if(lonlatList != null) {
            JSONArray lonlatArray = new JSONArray();
            for (AILonlat point : lonlatList) {
                lonlatArray.put(point.toJson());
            }
            jsonObject.put("lonlatLists", lonlatArray);
        }

        if(routeSteps != null) {
            JSONArray routeStepArray = new JSONArray();
            for (RouteStep routeStep : routeSteps) {
                routeStepArray.put(routeStep.toJson());
            }
            jsonObject.put("routeSteps", routeStepArray);
        }

        if(trafficStatuses != null) {
            JSONArray trafficStatuseArray = new JSONArray();
            for (TrafficStatus trafficStatusItem : trafficStatuses) {
                trafficStatuseArray.put(trafficStatusItem.toJson());
            }
            jsonObject.put("trafficStatuses", trafficStatuseArray);
        }

        return jsonObject;
    }

    /**
     * Writes the same scalar fields and keys as toJson but leaves out the point, step and traffic
     * lists, which keeps the text short; on a JSONException it falls back to the superclass's
     * toString.
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("routeId", routeId);
            if (strategy != null) {
                jsonObject.put("strategy", strategy.toJson());
            }
            jsonObject.put("allLength", allLength);
            jsonObject.put("alltime", allTime);
            jsonObject.put("tollCost", tollCost);
            jsonObject.put("light", lightCount);
            jsonObject.put("stepCount", stepCount);
            jsonObject.put("start", startPoiInfo == null ? null : startPoiInfo.toJson());
            jsonObject.put("end", endPoiInfo == null ? null : endPoiInfo.toJson());
            jsonObject.put("restriction", restrictionInfo == null ? null : restrictionInfo.toJson());
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toString();
    }

    /**
     * Returns an empty string when trafficStatuses is null and {} when it is empty; otherwise it
     * returns one object with a trafficStatuses array. The same array is put again on every pass,
     * so the last put holds all items, and an item whose toJson throws is left out while the loop
     * goes on.
     */
    public String getTrafficString() {
        JSONObject jsonObject = new JSONObject();
        if(trafficStatuses != null) {
            JSONArray trafficStatuseArray = new JSONArray();
            for (TrafficStatus trafficStatusItem : trafficStatuses) {
                try {
                    trafficStatuseArray.put(trafficStatusItem.toJson());
                    jsonObject.put("trafficStatuses", trafficStatuseArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            return "";
        }
        return jsonObject.toString();
    }
}
