/*
 * Parses wake word settings from a JSON array of objects into parallel arrays indexed by entry,
 * and writes single configs back to JSON. The three parse methods differ in which keys they read,
 * and each replaces the arrays it fills, so index i of names, pinyins and thresholds refers to the
 * same entry. toJsonArray runs each config through toJson, which reads the singular name, pinyin
 * and threshold fields plus the greetings matrix rather than the parsed arrays.
 */
package com.dorbevan.aibase.component.voice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WakeWordConfig {
    public static final String[] WAKE_WORDS = new String[]{"嗨", "我在", "来了", "在", "什么事", "啥事", "你说", "请吩咐", "肿么啦", "咋啦"};
    public String[] names;
    public String[][] greetings;
    public String[] pinyins;
    public String[] actions;
    public String[] thresholds;
    public String pinyin;
    public String name;
    public String threshold;

    public void parseWordList(String wordListStr) {
        try {
            JSONArray array = new JSONArray(wordListStr);
            int len = array.length();
            // An empty array returns before any field is touched, so arrays from an earlier parse
            // stay in place.
            if (len <= 0) {
                return;
            }
            // Fields are replaced before the loop; if a JSONException stops parsing midway, the
            // later slots stay null.
            names = new String[len];
            pinyins = new String[len];
            actions = new String[len];
            thresholds = new String[len];
            greetings = new String[len][];
            JSONObject temp;
            for (int i = 0; i < len; i++) {
                // An element that is not a JSON object throws ClassCastException, which the
                // JSONException catch does not handle.
                temp = (JSONObject) array.get(i);
                // optString gives "" for a missing key, so absent fields become empty strings
                // rather than null.
                names[i] = temp.optString("name");
                pinyins[i] = temp.optString("pinyin");
                thresholds[i] = temp.optString("threshold");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void parseWordListWithGreeting(String wordListStr) {
        try {
            JSONArray array = new JSONArray(wordListStr);
            int len = array.length();
            if (len <= 0) {
                return;
            }
            names = new String[len];
            pinyins = new String[len];
            actions = new String[len];
            thresholds = new String[len];
            greetings = new String[len][];
            JSONObject temp;
            for (int i = 0; i < len; i++) {
                temp = (JSONObject) array.get(i);
                names[i] = temp.optString("name");
                pinyins[i] = temp.optString("pinyin");
                actions[i] = temp.optString("action");
                thresholds[i] = temp.optString("threshold");
                // Each greeting array is copied into a row of its own length, so rows of greetings
                // can differ in size.
                JSONArray greetingArray = temp.optJSONArray("greeting");
                int greetingSize = greetingArray.length();
                greetings[i] = new String[greetingSize];
                for (int j = 0; j < greetingSize; j++) {
                    greetings[i][j] = greetingArray.getString(j);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void parseWordListCompact(String wordListStr) {
        try {
            JSONArray array = new JSONArray(wordListStr);
            int len = array.length();
            if (len <= 0) {
                return;
            }
            // Only names, pinyins and thresholds are replaced here; actions and greetings keep
            // whatever an earlier call left.
            names = new String[len];
            pinyins = new String[len];
            thresholds = new String[len];
            JSONObject temp;
            for (int i = 0; i < len; i++) {
                temp = (JSONObject) array.get(i);
                names[i] = temp.optString("name");
                pinyins[i] = temp.optString("pinyin");
                thresholds[i] = temp.optString("threshold");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String toJsonArray(WakeWordConfig[] data) {
        JSONArray result = new JSONArray();
        for (WakeWordConfig config : data) {
            JSONObject json = toJson(config);
            result.put(json);
        }
        return result.toString();
    }

    public static JSONObject toJson(WakeWordConfig config) {
        JSONObject result = new JSONObject();
        try {
            // A null name, pinyin or threshold leaves that key out of the result.
            result.put("name", config.name);
            result.put("pinyin", config.pinyin);
            result.put("threshold", config.threshold);
            JSONArray greetingArray = new JSONArray();
            // A null greetings matrix gives an empty "greeting" array, and a null row becomes an
            // empty inner array, so the outer index still lines up with the rows.
            if (config.greetings != null) {
                for (int i = 0; i < config.greetings.length; i++) {
                    JSONArray g = new JSONArray();
                    if (config.greetings[i] != null) {
                        for (int j = 0; j < config.greetings[i].length; j++) {
                            g.put(config.greetings[i][j]);
                        }
                    }
                    greetingArray.put(g);
                }
            }
            result.put("greeting", greetingArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
