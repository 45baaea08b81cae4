/*
 * Reshapes a JSON array of song or album objects for list widgets. The name field is renamed to
 * title and the artist or description field to subtitle, leaving every other key untouched. The
 * result is the rewritten array string, or null when parsing fails.
 */
package com.dorbevan.lanrovio.music.dui.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DuiWidgetUtils {

    public static final String TAG = "DuiWidgetUtils";
    public static String formatListWidget(String poiJsonStr) {
        // Stays null if anything fails, even a single non-object element, because one try covers
        // the whole loop.
        String widgetDataJson = null;

        try {
            JSONArray jsonArray = new JSONArray(poiJsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject poi = jsonArray.getJSONObject(i);
                // The value is read before the remove. A missing key becomes "", so title and
                // subtitle are always present; {"songName":"A","artist":"B","musicId":1} becomes
                // {"musicId":1,"title":"A","subtitle":"B"}.
                poi.put("title", poi.optString("songName"));
                poi.remove("songName");
                poi.put("subtitle", poi.optString("artist"));
                poi.remove("artist");
            }

            widgetDataJson = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return widgetDataJson;
    }

    public static String formatAlbumListWidget(String poiJsonStr) {
        String widgetDataJson = null;

        try {
            JSONArray jsonArray = new JSONArray(poiJsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject poi = jsonArray.getJSONObject(i);
                // Same rename as formatListWidget, using albumName and albumDesc as the sources.
                poi.put("title", poi.optString("albumName"));
                poi.remove("albumName");
                poi.put("subtitle", poi.optString("albumDesc"));
                poi.remove("albumDesc");
            }

            widgetDataJson = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return widgetDataJson;
    }

}
