/*
 * Holds wake-word data parsed from JSON as parallel arrays, where index i of each array describes
 * the i-th JSON object. commandFromJson reads the format written by
 * CommandModel.formatCommandWords and fills all five arrays. shortcutFromJson reads the
 * ShortcutWordModel format and fills only names, pinyins and thresholds.
 */
package com.dorbevan.voice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WakeupModel {
	
	public String[] names;
	public String[] pinyins;
	public String[] actions;
	public String[] thresholds;
	public String[][] greetings;
	
	public void commandFromJson(String jsonString) {
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			int len = jsonArray.length();
			// An empty array "[]" leaves every field as it was: null on a fresh instance, or the
			// previous call's data.
			if(len > 0) {
				names = new String[len];
				pinyins = new String[len];
				actions = new String[len];
				thresholds = new String[len];
				greetings = new String[len][];
				for (int i = 0; i < len; i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					names[i] = jsonObject.optString("name");
					pinyins[i] = jsonObject.optString("pinyin");
					actions[i] = jsonObject.optString("action");
					thresholds[i] = jsonObject.optString("threshold");
					// Rows are jagged, so each entry gets a greetings row sized to its own array.
					// HOMEPAGE yields four strings and VOLUME_UP yields none.
					JSONArray greetingArray = jsonObject.optJSONArray("greeting");
					int greetingLen = greetingArray.length();
					greetings[i] = new String[greetingLen];
					for (int j = 0; j < greetingLen; j++) {
						greetings[i][j] = greetingArray.getString(j);
					}
				}
			}
		} catch (JSONException e) {
			// A parse failure is only logged. Arrays already allocated stay partly filled, with
			// later slots null.
			e.printStackTrace();
		}
	}
	
	/**
	 * actions and greetings are not assigned here. After an earlier commandFromJson call they keep
	 * that call's data, which may differ in length from names.
	 */
	public void shortcutFromJson(String jsonString) {
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			int len = jsonArray.length();
			if(len > 0) {
				names = new String[len];
				pinyins = new String[len];
				thresholds = new String[len];
				for (int i = 0; i < len; i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					names[i] = jsonObject.optString("name");
					pinyins[i] = jsonObject.optString("pinyin");
					thresholds[i] = jsonObject.optString("threshold");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
