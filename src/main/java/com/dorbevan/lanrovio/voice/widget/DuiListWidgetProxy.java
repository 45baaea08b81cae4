/*
 * Converts a JSON array string into a ListWidget holding one ContentWidget per array element. Both
 * overloads read five known fields with optString and pass every other key to that entry's extras.
 * The two-argument form also copies the keys of a separate JSON object onto the list itself. A
 * JSONException is printed and the widget built so far is returned, so callers may get a partly
 * filled or empty list.
 */
package com.dorbevan.lanrovio.voice.widget;

import android.text.TextUtils;

import com.quavador.dui.dsk.duiwidget.ContentWidget;
import com.quavador.dui.dsk.duiwidget.ListWidget;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DuiListWidgetProxy {

    /**
     * Keys that map to fixed ContentWidget setters; any other key in an element goes to its extras
     * instead.
     */
    private static final String TAG_TITLE = "title";
    private static final String TAG_SUBTITLE = "subtitle";
    private static final String TAG_LABEL = "label";
    private static final String TAG_IMAGEURL = "imageurl";
    private static final String TAG_LINKURL = "linkurl";

    /**
     * 格式化list数据，填充控件
     */
    public static ListWidget formatDuiListWidget(String properties) {

        // Created before parsing so that a JSONException still leaves a non-null result.
        ListWidget listWidget = new ListWidget();
        try {
            JSONArray array = new JSONArray(properties);

            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws if an element is not an object, which ends the loop;
                // entries already added stay in the list.
                JSONObject contentJson = array.getJSONObject(i);

                Iterator<String> itr = contentJson.keys();
                ContentWidget contentWidget = new ContentWidget();
                // optString gives an empty string for an absent key, so every setter is called
                // even when the field is missing.
                contentWidget.setTitle(contentJson.optString(TAG_TITLE));
                contentWidget.setSubTitle(contentJson.optString(TAG_SUBTITLE));
                contentWidget.setLabel(contentJson.optString(TAG_LABEL));
                contentWidget.setImageUrl(contentJson.optString(TAG_IMAGEURL));
                contentWidget.setLinkUrl(contentJson.optString(TAG_LINKURL));
                while (itr.hasNext()) {
                    String key = itr.next();
                    // getString turns a non-string value, such as a number or a nested object,
                    // into its text form.
                    String value = contentJson.getString(key);
                    // Known keys were already applied above, so they are skipped rather than
                    // copied into extras as well: {"title":"A","price":"5"} gives title "A" and
                    // the single extra price=5.
                    if (TextUtils.equals(key, TAG_TITLE) || TextUtils.equals(key, TAG_SUBTITLE)
                            || TextUtils.equals(key, TAG_LABEL) || TextUtils.equals(key, TAG_IMAGEURL)
                            || TextUtils.equals(key, TAG_LINKURL)) {
                        continue;
                    }
                    contentWidget.addExtra(key, value);
                }
                listWidget.addWidget(contentWidget);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listWidget;
    }

    /**
     * 格式化list数据，填充控件
     */
    public static ListWidget formatDuiListWidget(String properties, String extraProperties) {

        ListWidget listWidget = new ListWidget();
        try {
            JSONArray array = new JSONArray(properties);

            for (int i = 0; i < array.length(); i++) {
                JSONObject contentJson = array.getJSONObject(i);

                Iterator<String> itr = contentJson.keys();
                ContentWidget contentWidget = new ContentWidget();
                contentWidget.setTitle(contentJson.optString(TAG_TITLE));
                contentWidget.setSubTitle(contentJson.optString(TAG_SUBTITLE));
                contentWidget.setLabel(contentJson.optString(TAG_LABEL));
                contentWidget.setImageUrl(contentJson.optString(TAG_IMAGEURL));
                contentWidget.setLinkUrl(contentJson.optString(TAG_LINKURL));
                while (itr.hasNext()) {
                    String key = itr.next();
                    String value = contentJson.getString(key);
                    if (TextUtils.equals(key, TAG_TITLE) || TextUtils.equals(key, TAG_SUBTITLE)
                            || TextUtils.equals(key, TAG_LABEL) || TextUtils.equals(key, TAG_IMAGEURL)
                            || TextUtils.equals(key, TAG_LINKURL)) {
                        continue;
                    }
                    contentWidget.addExtra(key, value);
                }
                listWidget.addWidget(contentWidget);
            }

            // List-level extras are parsed only when the second string is non-empty. This step is
            // inside the same try block, so a bad properties array skips it too.
            if(!TextUtils.isEmpty(extraProperties)) {
                JSONObject extraJsonObject = new JSONObject(extraProperties);

                Iterator<String> itr = extraJsonObject.keys();
                while (itr.hasNext()) {
                    String key = itr.next();
                    String value = extraJsonObject.getString(key);
                    // These extras go on the ListWidget itself, not on any of its entries.
                    listWidget.addExtra(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listWidget;
    }
}
