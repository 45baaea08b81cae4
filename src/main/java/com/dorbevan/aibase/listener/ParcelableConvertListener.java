package com.dorbevan.aibase.listener;

import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支持序列化接口。
 */
public interface ParcelableConvertListener<T> extends Parcelable {
    /**
     * Fills this object from its JSON text and returns it; a class without JSON form keeps itself.
     */
    default Object fromJson(String json) throws JSONException {
        return this;
    }

    default JSONObject toJson() throws JSONException {
        return null;
    }
}
