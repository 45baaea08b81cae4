/*
 * Converts a JSON array of POI objects into the list-widget shape by renaming keys in each
 * element; input that fails to parse yields null.
 */
package com.dorbevan.lanrovio.navigation.dui.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DuiWidgetUtils {

	public static final String TAG = "DuiWidgetUtils";

	/**
	 * 将POI列表转换为列表控件格式：name改为title，address改为subtitle
	 */
	public static String formatListWidget(String poiList) {
		// Stays null if parsing fails, so callers get null rather than partial output.
		String msg = null;
		try {
			JSONArray jsonArray = new JSONArray(poiList);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				// optString gives an empty string when the key is absent, so {"address":"X"}
				// becomes {"title":"","subtitle":"X"}.
				object.put("title", object.optString("name"));
				object.remove("name");
				object.put("subtitle", object.optString("address"));
				object.remove("address");
			}
			msg = jsonArray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}
}
