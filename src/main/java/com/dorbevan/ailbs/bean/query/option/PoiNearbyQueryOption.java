/*
 * Collects the parameters of a nearby point-of-interest search: keyword, centre location, radius,
 * page number, page capacity and caller data, each set through a chained setter. Keywords joined
 * by "|" can be split into separate search conditions with getSeparableCondition. The fields
 * travel between processes through writeToParcel and the Parcel constructor, which handle them in
 * the same order. toString gives a JSON-shaped summary for display.
 */
package com.dorbevan.ailbs.bean.query.option;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorbevan.aibase.common.KeywordFilter;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.SeparableOption;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiNearbyQueryOption extends SeparableOption<String> {

    private String keyword = null;

    private AILonlat location = null;

    /**
     * Defaults are radius 50000, page 0 and 12 results per page, and they apply only when the
     * matching setter is not called.
     */
    private int radius = 50000;

    private int pagenum = 0;

    private int pagecapacity = 12;

    /**
     * Opaque caller data; it is carried through the Parcel but left out of toString.
     */
    private String userData;

    public static final Parcelable.Creator<PoiNearbyQueryOption> CREATOR = new Parcelable.Creator<PoiNearbyQueryOption>() {
        @Override
        public PoiNearbyQueryOption createFromParcel(Parcel source) {
            return new PoiNearbyQueryOption(source);
        }

        @Override
        public PoiNearbyQueryOption[] newArray(int size) {
            return new PoiNearbyQueryOption[size];
        }
    };

    public PoiNearbyQueryOption() {
    }

    /**
     * The keyword is taken as stored and is not passed through KeywordFilter.filter a second time.
     */
    protected PoiNearbyQueryOption(Parcel in) {
        this.keyword = in.readString();
        this.location = in.readParcelable(AILonlat.class.getClassLoader());
        this.radius = in.readInt();
        this.pagenum = in.readInt();
        this.pagecapacity = in.readInt();
        this.userData = in.readString();
    }

    public PoiNearbyQueryOption keyword(String keyword) {
        this.keyword = keyword;
        // Null and empty keywords are stored unchanged. Only non-empty ones are passed through
        // KeywordFilter.filter.
        if(!TextUtils.isEmpty(this.keyword))
            this.keyword = KeywordFilter.filter(this.keyword);
        return this;
    }

    public PoiNearbyQueryOption location(AILonlat location) {
        this.location = location;
        return this;
    }

    public PoiNearbyQueryOption radius(int radius) {
        this.radius = radius;
        return this;
    }

    public PoiNearbyQueryOption pageNum(int pagenum) {
        this.pagenum = pagenum;
        return this;
    }

    public PoiNearbyQueryOption pageCapacity(int pagecapacity) {
        this.pagecapacity = pagecapacity;
        return this;
    }

    public String getKeyword() {
        return keyword;
    }

    public AILonlat getLocation() {
        return location;
    }

    public int getRadius() {
        return radius;
    }

    public int getPageNum() {
        return pagenum;
    }

    public int getPageCapacity() {
        return pagecapacity;
    }

    /**
     * Reads the city from the location, so location must be set first; with a null location this
     * throws NullPointerException.
     */
    public String getCity() {
        return this.location.getCity();
    }

    public String getUserData() {
        return userData;
    }

    public PoiNearbyQueryOption userData(String userData) {
        this.userData = userData;
        return this;
    }

    @Override
    public String toString() {
        // An empty keyword and a null location are written as the literal string "null"; userData
        // is not included.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("keyword", TextUtils.isEmpty(keyword) ? "null" : keyword);
            jsonObject.put("location", location == null ? "null" : location.toString());
            jsonObject.put("radius", radius);
            jsonObject.put("pagenum", pagenum);
            jsonObject.put("pagecapacity", pagecapacity);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    @Override
    public String[] getSeparableCondition() {
        // Splits the keyword on a literal "|", escaped because split takes a regex: "cafe|bank"
        // gives ["cafe", "bank"]. A null keyword throws NullPointerException, "" gives [""], and
        // trailing empty parts are dropped, so "cafe|" gives ["cafe"].
        return getKeyword().split("\\|");
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public QueryOption fromJson(String json) {
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // After the superclass state, the subclass fields go in this order: keyword, location,
        // radius, page number, page capacity, user data. The Parcel constructor reads them back in
        // the same order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.keyword);
        dest.writeParcelable(this.location, flags);
        dest.writeInt(this.radius);
        dest.writeInt(this.pagenum);
        dest.writeInt(this.pagecapacity);
        dest.writeString(this.userData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
