/*
 * Holds the traffic condition of one stretch: a Status value, a length, a link index and the road
 * pieces it covers. addSimpleRoad builds the piece list step by step and folds a piece into the
 * previous one when both carry the same name. The state travels as a Parcel or as JSON; both store
 * the status as its enum ordinal, and neither carries linkIndex, which equals and hashCode also
 * ignore.
 */
package com.dorbevan.ailbs.bean.traffic;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.listener.ParcelableConvertListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficStatus implements ParcelableConvertListener<TrafficStatus> {
    private final static String TAG = "TrafficStatus";
    private Status status;
    private int length;
    private int linkIndex;
    /**
     * Stays null until addSimpleRoad or readJson adds the first piece.
     */
    private List<SimpleRoadInfo> simpleRoadInfoList;

    public Object fromJson(String json) throws JSONException {
        return readJson(json);
    }

    /**
     * The ordinals of these constants are what Parcel and JSON store, so inserting or reordering
     * constants changes how stored values decode.
     */
    public enum Status {
        UNKNOWN, GOOD, SLOW, BAD, WORST, UNSELECT, PASS
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public Status getStatus() {
        return status;
    }

    public int getLength() {
        return length;
    }

    public int getLinkIndex() {
        return linkIndex;
    }

    public void setLinkIndex(int linkIndex) {
        this.linkIndex = linkIndex;
    }

    public List<SimpleRoadInfo> getSimpleRoadList() {
        return simpleRoadInfoList;
    }

    public void addSimpleRoad(SimpleRoadInfo simpleRoadInfo) {
        if (this.simpleRoadInfoList == null) {
            this.simpleRoadInfoList = new ArrayList<>();
        }

        Logger.debug(TAG, "road name = " + simpleRoadInfo.getName() + ", len=" + simpleRoadInfo.getLength()
                + ", road status=" + getStatus());

        // 与上一段同名的路段合并长度，无名道路除外
        if (this.simpleRoadInfoList.size() > 0) {
            SimpleRoadInfo lastSimpleRoadInfo = this.simpleRoadInfoList.get(this.simpleRoadInfoList.size() - 1);
            // TextUtils.equals treats two null names as the same road, so they merge too.
            if (lastSimpleRoadInfo != null && TextUtils.equals(simpleRoadInfo.getName(), lastSimpleRoadInfo.getName())) {
                if (!TextUtils.equals(simpleRoadInfo.getName(), "无名道路")) {
                    // Example: a last piece "X" of length 100 followed by "X" of length 50 becomes
                    // one piece of length 150; the earlier object is changed in place and the new
                    // one is not stored.
                    final int new_len = lastSimpleRoadInfo.getLength() + simpleRoadInfo.getLength();
                    lastSimpleRoadInfo.setLength(new_len);
                    return;
                }
            }
        }
        // Reached for the first piece, for a differently named piece, or for a piece named 无名道路.
        this.simpleRoadInfoList.add(simpleRoadInfo);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null status is written as -1, which the Parcel constructor maps back to null.
        dest.writeInt(this.status != null ? this.status.ordinal() : -1);
        dest.writeInt(this.length);
        dest.writeTypedList(this.simpleRoadInfoList);
    }

    public TrafficStatus() {
    }

    /**
     * Reads status, length and pieces in writeToParcel's order; linkIndex stays 0.
     */
    protected TrafficStatus(Parcel in) {
        int tmpStatus = in.readInt();
        this.status = tmpStatus == -1 ? null : Status.values()[tmpStatus];
        this.length = in.readInt();
        this.simpleRoadInfoList = in.createTypedArrayList(SimpleRoadInfo.CREATOR);
    }

    public static final Parcelable.Creator<TrafficStatus> CREATOR = new Parcelable.Creator<TrafficStatus>() {
        @Override
        public TrafficStatus createFromParcel(Parcel source) {
            return new TrafficStatus(source);
        }

        @Override
        public TrafficStatus[] newArray(int size) {
            return new TrafficStatus[size];
        }
    };

    public JSONObject toJson() throws JSONException {
        JSONObject trafficJsonObject = new JSONObject();
        // status must be non-null here, because its ordinal is taken directly.
        trafficJsonObject.put("status", status.ordinal());
        trafficJsonObject.put("length", length);

        if (simpleRoadInfoList != null) {
            JSONArray simpleRoadInfoArray = new JSONArray();
            for (SimpleRoadInfo simpleRoadInfo : simpleRoadInfoList) {
                JSONObject simpleRoadInfoJsonObject = simpleRoadInfo.toJson();
                simpleRoadInfoArray.put(simpleRoadInfoJsonObject);
            }
            trafficJsonObject.put("simpleRoads", simpleRoadInfoArray);
        }
        return trafficJsonObject;
    }

    public TrafficStatus readJson(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);

        // A missing status reads as 0, which is UNKNOWN; a number outside the Status range makes
        // the values() lookup throw ArrayIndexOutOfBoundsException.
        status = Status.values()[jsonObject.optInt("status")];
        length = jsonObject.optInt("length");

        JSONArray simpleRoadInfoArray = jsonObject.optJSONArray("simpleRoads");

        // Parsed pieces are appended to any existing list without the name merging of
        // addSimpleRoad; an absent array leaves the list unchanged.
        if (simpleRoadInfoArray != null) {
            for (int i = 0; i < simpleRoadInfoArray.length(); i++) {
                JSONObject simpleRoadJsonObject = simpleRoadInfoArray.optJSONObject(i);
                if (simpleRoadInfoList == null) {
                    simpleRoadInfoList = new ArrayList<>();
                }
                SimpleRoadInfo simpleRoadInfo = (SimpleRoadInfo) new SimpleRoadInfo().fromJson(simpleRoadJsonObject);
                simpleRoadInfoList.add(simpleRoadInfo);
            }
        }
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (null == o) {
            return false;
        }

        if (this == o) {
            return true;
        }

        if (!(o instanceof TrafficStatus)) {
            return false;
        }

        final TrafficStatus p = (TrafficStatus) o;
        // The lists are compared with List.equals, which uses SimpleRoadInfo.equals on each
        // element, that is, on length and name.
        return this.getLength() == p.getLength() &&
                this.getStatus() == p.getStatus() &&
                (this.getSimpleRoadList() == p.getSimpleRoadList()
                        || (this.getSimpleRoadList() != null && this.getSimpleRoadList().equals(p.getSimpleRoadList())));
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares.
        return Objects.hash(status, length, simpleRoadInfoList);
    }

    @Override
    public String toString() {
        try {
            JSONObject jsonObject = this.toJson();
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
