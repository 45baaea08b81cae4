/*
 * Turns a list of CustomAudioInfo into a JSONArray with one object per entry holding its name,
 * type and path.
 */
package com.dorbevan.aibase.component.voice;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoiceItemJson {
    public static JSONArray toJsonArray(List<CustomAudioInfo> data) {
        JSONArray result = new JSONArray();
        // A null or empty list gives an empty array, never null.
        if (data != null && data.size() > 0) {
            for (CustomAudioInfo info : data) {
                result.put(toJson(info));
            }
        }
        return result;
    }

    private static JSONObject toJson(CustomAudioInfo info) {
        JSONObject result = new JSONObject();
        try {
            // A null getter result leaves that key out, since JSONObject.put with a null value
            // removes the mapping.
            result.put("name", info.getName());
            result.put("type", info.getType());
            result.put("path", info.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
