// Stand-in for the Tencent MTA statistics SDK (no registry serves it): JSON helpers.
package com.tencent.wxop.stat.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /** Puts a non-empty value; empty or null values are left out. */
    public static void putString(JSONObject json, String key, String value) {
        if (value == null || value.isEmpty()) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
