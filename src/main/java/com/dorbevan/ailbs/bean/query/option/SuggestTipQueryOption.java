/*
 * Collects a keyword, city and coordinate for a search-suggestion query. Keyword and city use
 * chained setters, while latitude and longitude use plain void setters. Only keyword and city go
 * into toJson and toString. All four fields travel through writeToParcel and the Parcel
 * constructor in the same order.
 */
package com.dorbevan.ailbs.bean.query.option;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.SeparableOption;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestTipQueryOption extends SeparableOption<String> {

    private String keyword;
    private String city;
    /**
     * Latitude and longitude start at 0.0 and are not part of the JSON form, so fromJson leaves
     * them unchanged.
     */
    private double latitude;
    private double longitude;

    public static final Parcelable.Creator<SuggestTipQueryOption> CREATOR = new Parcelable.Creator<SuggestTipQueryOption>() {
        @Override
        public SuggestTipQueryOption createFromParcel(Parcel source) {
            return new SuggestTipQueryOption(source);
        }

        @Override
        public SuggestTipQueryOption[] newArray(int size) {
            return new SuggestTipQueryOption[size];
        }
    };

    public SuggestTipQueryOption() {
    }

    protected SuggestTipQueryOption(Parcel in) {
        this.keyword = in.readString();
        this.city = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    /**
     * Stores the keyword as given; unlike the point-of-interest options, it is not passed through
     * KeywordFilter.filter.
     */
    public SuggestTipQueryOption keywork(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SuggestTipQueryOption city(String city) {
        this.city = city;
        return this;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getCity() {
        return city;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String[] getSeparableCondition() {
        // Splits on a literal "|": "tea|coffee" gives ["tea", "coffee"]; a null keyword throws
        // NullPointerException.
        return getKeyword().split("\\|");
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // An empty keyword or city appears as the literal string "null".
            jsonObject.put("keyword", TextUtils.isEmpty(keyword) ? "null" : keyword);
            if(TextUtils.isEmpty(city)){
                jsonObject.put("city", "null");
            } else {
                jsonObject.put("city", city);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("keyword", keyword);
        json.put("city", city);
        return json;
    }

    @Override
    public QueryOption fromJson(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        // Missing keys read back as "", and toJson omits a null value, so null comes back as "".
        keyword = jsonObject.optString("keyword");
        city = jsonObject.optString("city");
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: superclass state, keyword, city, latitude, longitude.
        super.writeToParcel(dest, flags);
        dest.writeString(this.keyword);
        dest.writeString(this.city);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }
}
