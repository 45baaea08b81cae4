/*
 * Converts JSON arrays of point-like objects into ListWidget2 instances for the voice layer.
 * parsePoiList first renames "name" and "address" to "title" and "subTitle" through
 * normalizeFields. It then maps five known keys onto the item setters and copies every other key
 * into per-item extras. sendEvent takes items already keyed by title and subTitle, plus at most
 * one widget-level extra. It builds the widget with parsePoiListWithExtras and hands it to the
 * voice module under the given name. Parse failures are printed and produce an empty or partial
 * widget instead of propagating.
 */
package com.dorbevan.lanrovio.navigation.dui.poi;

import android.text.TextUtils;

import com.dorbevan.aibase.component.voice.widget.ListWidget2;
import com.dorbevan.modules.ModuleRegistry;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiJsonConverter {

    /**
     * Rewrites each element in place and reserializes the array. For example,
     * {"name":"A","address":"B","dist":"3"} becomes {"dist":"3","title":"A","subTitle":"B"}.
     */
    private static String normalizeFields(String poiList) {
        try {
            // Null or empty input skips parsing and falls through to return "[]".
            if (!TextUtils.isEmpty(poiList)) {
                JSONArray jsonArray = new JSONArray(poiList);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    //normalize name to title
                    object.put("title", object.optString("name"));
                    object.remove("name");
                    //normalize address to subTitle
                    object.put("subTitle", object.optString("address"));
                    object.remove("address");
                }
                return jsonArray.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Also reached after any JSONException. A single bad element therefore discards the whole
        // list, including elements already rewritten.
        return new JSONArray().toString();
    }

    public static ListWidget2 parsePoiList(String poiList) {
        ListWidget2.Builder builder = new ListWidget2.Builder();
        try {
            // normalizeFields always returns a serialized array, at worst "[]", so this parse does
            // not fail on null or empty input.
            JSONArray jsonArray = new JSONArray(normalizeFields(poiList));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                ListWidget2.ListItem listItem = new ListWidget2.ListItem();
                listItem
                        .setTitle(object.optString("title"))
                        .setSubTitle(object.optString("subTitle"))
                        .setImageUrl(object.optString("imageUrl"))
                        .setLabel(object.optString("label"))
                        .setLinkUrl(object.optString("linkUrl"));
                // Every key other than the five handled above becomes an item extra. After
                // normalization "name" and "address" no longer exist, so they never appear among
                // the extras.
                for (Iterator<String> iterator = object.keys(); iterator.hasNext(); ) {
                    String key = iterator.next();
                    if (!TextUtils.equals(key, "title") && !TextUtils.equals(key, "subTitle") && !TextUtils.equals(key, "label") && !TextUtils.equals(key, "imageUrl") && !TextUtils.equals(key, "linkUrl")) {
                        String value = object.getString(key);
                        listItem.putExtra(key, value);
                    }
                }
                builder.addItem(listItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return builder.build();
    }

    public static void sendEvent(String name, String listItems, String extraKey, String extraValue) {
        JSONArray itemsJson = null;
        try {
            // Null, empty or malformed item text all become an empty array. In those cases the
            // callback still receives a widget, just one with no items.
            itemsJson = TextUtils.isEmpty(listItems) ? new JSONArray() : new JSONArray(listItems);
        } catch (JSONException e) {
            e.printStackTrace();
            itemsJson = new JSONArray();
        }
        JSONObject extraJson = new JSONObject();
        try {
            // The widget-level extra is added only when both key and value are non-empty.
            // Otherwise extraJson stays "{}".
            if (!TextUtils.isEmpty(extraKey) && !TextUtils.isEmpty(extraValue)) {
                extraJson.put(extraKey, extraValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No name/address normalization happens on this path. Callers must already use "title" and
        // "subTitle", or those fields land in item extras.
        ModuleRegistry.getVoiceModule().setCallback(name, PoiJsonConverter.parsePoiListWithExtras(itemsJson.toString(), extraJson.toString()));
    }

    private static ListWidget2 parsePoiListWithExtras(String listItems, String extras) {
        ListWidget2.Builder builder = new ListWidget2.Builder();
        try {
            if (!TextUtils.isEmpty(listItems)) {
                JSONArray jsonArray = new JSONArray(listItems);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    ListWidget2.ListItem listItem = new ListWidget2.ListItem();
                    listItem
                            .setTitle(object.optString("title"))
                            .setSubTitle(object.optString("subTitle"))
                            .setImageUrl(object.optString("imageUrl"))
                            .setLabel(object.optString("label"))
                            .setLinkUrl(object.optString("linkUrl"));
                    for (Iterator<String> iterator = object.keys(); iterator.hasNext(); ) {
                        String key = iterator.next();
                        // optString is read for every key before filtering, but only non-standard
                        // keys are stored as extras.
                        String value = object.optString(key);
                        if (!TextUtils.equals(key, "title") && !TextUtils.equals(key, "subTitle")
                                && !TextUtils.equals(key, "label") && !TextUtils.equals(key, "imageUrl")
                                && !TextUtils.equals(key, "linkUrl")) {
                            listItem.putExtra(key, value);
                        }
                    }
                    builder.addItem(listItem);
                }
            }
            // These extras are attached to the builder, so they apply to the widget as a whole,
            // not to individual items.
            if (!TextUtils.isEmpty(extras)) {
                JSONObject jsonObject = new JSONObject(extras);
                for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
                    String key = iterator.next();
                    String value = jsonObject.getString(key);
                    builder.putExtra(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return builder.build();
    }

}
