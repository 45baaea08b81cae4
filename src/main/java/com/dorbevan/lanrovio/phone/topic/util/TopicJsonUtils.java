/*
 * Turns a JSON array string plus key/value extras into a ListWidget2 and hands it to the voice
 * module under a topic. publishWithParam and publishWithParams each parse the input into a
 * JSONArray and build a JSONObject of extras. They then serialise both back to strings and pass
 * them to parseTopicMessage, which rebuilds the widget item by item. pairsToJson builds the same
 * index-paired object as publishWithParams but returns it instead of publishing.
 */
package com.dorbevan.lanrovio.phone.topic.util;

import android.text.TextUtils;

import com.dorbevan.aibase.component.voice.widget.ListWidget2;
import com.dorbevan.modules.ModuleRegistry;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicJsonUtils {

    /**
     * An empty or unparseable jsonString leaves details as an empty array, which serialises to
     * "[]" and yields a widget with no items. The single extra is added only when both param and
     * value are non-empty.
     */
    public static void publishWithParam (String topic, String jsonString, final String param, final String value) {
        JSONArray details = new JSONArray();
        try {
            if (TextUtils.isEmpty(jsonString)) {
                details = new JSONArray();
            } else {
                details = new JSONArray(jsonString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject listExtra = new JSONObject();
        try {
            if (!TextUtils.isEmpty(param) && !TextUtils.isEmpty(value)) {
                listExtra.put(param, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ModuleRegistry.getVoiceModule().setCallback(topic, parseTopicMessage(details.toString(), listExtra.toString()));
    }

    public static void publishWithParams(String topic, String jsonString, final String[] params, final String[] values) {
        JSONArray details = new JSONArray();
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                details = new JSONArray(jsonString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject listExtra = new JSONObject();
        // Extras are added only when both arrays are non-null. Each params[i] is paired with
        // values[i] over the length of params, and a JSONException ends the loop but keeps the
        // pairs already put.
        if (params != null && values != null) {
            try {
                 for (int i = 0; i< params.length; i++) {
                    listExtra.put(params[i], values[i]);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ModuleRegistry.getVoiceModule().setCallback(topic, parseTopicMessage(details.toString(), listExtra.toString()));
    }

    /**
     * Returns an empty object when either array is null; otherwise it pairs entries by index, as
     * publishWithParams does.
     */
    public static JSONObject pairsToJson(String[] params, String[] values) {
        JSONObject jsonObject = new JSONObject();

        if (params != null && values != null) {
            try {
                for (int i = 0; i< params.length; i++) {
                    jsonObject.put(params[i], values[i]);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Each array element must be a JSON object. getJSONObject throws for anything else, and the
     * catch then skips that element, every later one and all list extras, building the widget from
     * the items already added.
     */
    private static ListWidget2 parseTopicMessage(String details, String listExtra) {
        ListWidget2.Builder builder = new ListWidget2.Builder();
        try {
            if (!TextUtils.isEmpty(details)) {
                JSONArray list = new JSONArray(details);
                for (int i = 0; i < list.length(); i++) {
                    JSONObject data = list.getJSONObject(i);
                    ListWidget2.ListItem item = new ListWidget2.ListItem();
                    // optString yields "" for absent keys, so every item gets all five standard
                    // fields, left empty where the data lacks them.
                    item.setTitle(data.optString("title"))
                            .setSubTitle(data.optString("subTitle"))
                            .setImageUrl(data.optString("imageUrl"))
                            .setLabel(data.optString("label"))
                            .setLinkUrl(data.optString("linkUrl"));
                    // Every key except the standard item fields is kept as an extra
                    Iterator<String> keys = data.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = data.optString(key);
                        // For {"title":"A","id":7}, title is already set above and skipped here,
                        // while id becomes the item extra "7"; non-string values are stored as
                        // their string form.
                        if (TextUtils.equals(key, "title")
                                || TextUtils.equals(key, "subTitle")
                                || TextUtils.equals(key, "label")
                                || TextUtils.equals(key, "imageUrl")
                                || TextUtils.equals(key, "linkUrl")) {
                            continue;
                        }
                        item.putExtra(key, value);
                    }
                    builder.addItem(item);
                }
            }

            // Extras come from the serialised listExtra object; "{}" is non-empty text, so it is
            // parsed and simply adds nothing.
            if (!TextUtils.isEmpty(listExtra)) {
                JSONObject dataExtras = new JSONObject(listExtra);
                Iterator<String> keys = dataExtras.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // getString returns the value as text, so numeric or boolean extras reach the
                    // builder as strings.
                    String value = dataExtras.getString(key);
                    builder.putExtra(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return builder.build();
    }
}
