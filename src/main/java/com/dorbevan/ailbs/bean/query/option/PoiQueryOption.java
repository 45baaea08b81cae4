/*
 * Collects the parameters of a city-scoped point-of-interest search (keyword, city, page number,
 * page capacity and caller data) through chained setters. Keywords joined by "|" can be split into
 * separate conditions with getSeparableCondition. The option converts to and from JSON and
 * Parcels. The JSON form carries keyword, city and paging but not userData, while the Parcel form
 * carries all five fields.
 */
package com.dorbevan.ailbs.bean.query.option;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorbevan.aibase.common.KeywordFilter;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.SeparableOption;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiQueryOption extends SeparableOption<String> {
    private String keyword;
    private String city;
    private int pagenum = 0;
    /**
     * Starts on the first page with 12 results, unless the setters or fromJson overwrite these
     * values.
     */
    private int pagecapacity = 12;
    private String userData;

    public static final Parcelable.Creator<PoiQueryOption> CREATOR = new Parcelable.Creator<PoiQueryOption>() {
        @Override
        public PoiQueryOption createFromParcel(Parcel source) {
            return new PoiQueryOption(source);
        }

        @Override
        public PoiQueryOption[] newArray(int size) {
            return new PoiQueryOption[size];
        }
    };

    public PoiQueryOption() {
    }

    /**
     * The keyword is taken as stored and is not passed through KeywordFilter.filter a second time.
     */
    protected PoiQueryOption(Parcel in) {
        this.keyword = in.readString();
        this.city = in.readString();
        this.pagenum = in.readInt();
        this.pagecapacity = in.readInt();
        this.userData = in.readString();
    }

    /**
     * Only non-empty keywords go through KeywordFilter.filter. Null and "" are stored unchanged.
     */
    public PoiQueryOption keywork(String keyword) {
        this.keyword = keyword;
        if (!TextUtils.isEmpty(this.keyword)) {
            this.keyword = KeywordFilter.filter(this.keyword);
        }
        return this;
    }

    public PoiQueryOption city(String city) {
        this.city = city;
        return this;
    }

    public PoiQueryOption pageNum(int pagenum) {
        this.pagenum = pagenum;
        return this;
    }

    public PoiQueryOption pageCapacity(int pagecapacity) {
        this.pagecapacity = pagecapacity;
        return this;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getCity() {
        return city;
    }

    public int getPageNum() {
        return pagenum;
    }

    public int getPageCapacity() {
        return pagecapacity;
    }

    public String getUserData() {
        return userData;
    }

    public PoiQueryOption userData(String userData) {
        this.userData = userData;
        return this;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // An empty keyword or city is shown as the literal string "null"; userData is omitted.
            jsonObject.put("keyword", TextUtils.isEmpty(keyword) ? "null" : keyword);
            jsonObject.put("city", TextUtils.isEmpty(city) ? "null" : city);
            jsonObject.put("pagenum", pagenum);
            jsonObject.put("pagecapacity", pagecapacity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public String[] getSeparableCondition() {
        // Splits on a literal "|": "hotel|bank" gives ["hotel", "bank"]. Needs a non-null keyword,
        // or it throws NullPointerException.
        return getKeyword().split("\\|");
    }

    /**
     * A null keyword or city is left out, since JSONObject.put removes the key for a null value;
     * fromJson then reads it back as "".
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("keyword", keyword);
        json.put("city", city);
        json.put("pagenum", pagenum);
        json.put("pagecapacity", pagecapacity);

        return json;
    }

    @Override
    public QueryOption fromJson(String json) throws JSONException {
        // Missing keys read as "" for strings and 0 for the page fields. So an absent pagecapacity
        // becomes 0, not the default 12. The keyword is assigned directly and skips the
        // KeywordFilter.filter step in keywork.
        JSONObject jsonObject = new JSONObject(json);
        keyword = jsonObject.optString("keyword");
        city = jsonObject.optString("city");
        pagenum = jsonObject.optInt("pagenum");
        pagecapacity = jsonObject.optInt("pagecapacity");

        // userData keeps whatever value it had before the call, since the JSON carries none.
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order keyword, city, page number, page capacity, user data must match the reads in
        // the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.keyword);
        dest.writeString(this.city);
        dest.writeInt(this.pagenum);
        dest.writeInt(this.pagecapacity);
        dest.writeString(this.userData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
