/*
 * Base parameter object passed to BaseQuery.query, timeout and QueryTimeoutTask. It declares no
 * fields, so fromJson returns the same instance unchanged, toJson yields null, and parceling
 * writes and reads nothing.
 */
package com.dorbevan.ailbs.bean.query;

import android.os.Parcel;

import com.dorbevan.aibase.listener.ParcelableConvertListener;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryOption implements ParcelableConvertListener<QueryOption> {

    @Override
    public QueryOption fromJson(String jsonString) throws JSONException {
        return this;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return null;
    }

    public QueryOption() {
    }

    protected QueryOption(Parcel in) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
