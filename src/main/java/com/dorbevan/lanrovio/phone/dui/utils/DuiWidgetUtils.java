/*
 * Builds the two JSON strings that the voice module's list-widget feedback call takes, a list
 * array and an extra-data object, and sends them, or, in formatListWidgetExtra, only builds the
 * object. Both send overloads fall back to an empty array when the list text is empty or does not
 * parse, so a send still happens; they differ only in how the extra object is filled.
 */
package com.dorbevan.lanrovio.phone.dui.utils;

import android.text.TextUtils;

import com.dorbevan.module.AppModuleDelegate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DuiWidgetUtils {
    public static final String TAG = "DuiWidgetUtils";

    public static void sendDuiListWidgetFeedbackWithKeyValue(String nativeApi, String listData, String key, String value) {
        JSONArray jsonArray = null;
        try {
            // Null or empty text gives "[]"; text that fails to parse is logged and also replaced
            // by an empty array below, rather than stopping the send.
            if (TextUtils.isEmpty(listData)) {
                jsonArray = new JSONArray();
            } else {
                jsonArray = new JSONArray(listData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            jsonArray = new JSONArray();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // The pair is added only when both parts are non-empty, so key "a" with value "" sends
            // "{}".
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                jsonObject.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppModuleDelegate.getVoiceModule().sendListWidgetFeedback(nativeApi, jsonArray.toString(), jsonObject.toString());
    }

    public static void sendDuiListWidgetFeedbackWithKeyValue(String nativeApi, String listData, String[] key, String[] value) {
        JSONArray jsonArray = null;
        try {
            if (TextUtils.isEmpty(listData)) {
                jsonArray = new JSONArray();
            } else {
                jsonArray = new JSONArray(listData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            jsonArray = new JSONArray();
        }
        JSONObject jsonObject = new JSONObject();
        if (key != null && value != null) {
            try {
                // Pairs are put in order; a JSONException ends the loop but keeps the pairs
                // already added, and a repeated key keeps its last value.
                for (int i = 0; i < key.length; i++) {
                    jsonObject.put(key[i], value[i]);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AppModuleDelegate.getVoiceModule().sendListWidgetFeedback(nativeApi, jsonArray.toString(), jsonObject.toString());
    }

    /**
     * Same pair loop as the array send overload, but the object is returned instead of sent; null
     * arrays give an empty object.
     */
    public static JSONObject formatListWidgetExtra(String[] key, String[] value){
        JSONObject jsonObject = new JSONObject();
        if (key != null && value != null) {
            try {
                for (int i = 0; i < key.length; i++) {
                    jsonObject.put(key[i], value[i]);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }
}
