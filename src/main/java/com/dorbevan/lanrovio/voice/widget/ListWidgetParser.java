/*
 * Converts a list widget JSON string into a ListWidget. Each element of the content array becomes
 * a ContentWidget with title, subtitle, image, label and link strings plus its extras. A top-level
 * extra object becomes list-level extras. Extra values are read as strings and restored to JSON
 * objects or arrays when they parse as such. Any failure stops parsing but still returns the
 * widget built so far, so callers get a non-null result.
 */
package com.dorbevan.lanrovio.voice.widget;

import com.quavador.dui.dsk.duiwidget.ContentWidget;
import com.quavador.dui.dsk.duiwidget.ListWidget;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.voice.PhoneCallFilter;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListWidgetParser {

    public static ListWidget parseListWidget(String json) {
        final ListWidget listWidget = new ListWidget();
        try {
            final JSONObject object = new JSONObject(json);
            final JSONArray array = object.optJSONArray("content");
            // A missing "content" array yields no items; the top-level extras below are still
            // parsed.
            for (int i = 0; array != null && i < array.length(); i++) {
                // getJSONObject throws if an element is not an object; the outer catch then
                // abandons the remaining items and the top-level extras.
                final JSONObject contentwidget = array.getJSONObject(i);

                final ContentWidget contentWidget = new ContentWidget();
                // optString yields an empty string for missing fields, so absent fields become
                // empty strings rather than null.
                contentWidget.setTitle(contentwidget.optString("title"));
                contentWidget.setSubTitle(contentwidget.optString("subTitle"));
                contentWidget.setImageUrl(contentwidget.optString("imageUrl"));
                contentWidget.setLabel(contentwidget.optString("label"));
                contentWidget.setLinkUrl(contentwidget.optString("linkUrl"));

                final JSONObject extra = contentwidget.optJSONObject("extra");
                if (extra != null) {
                    final Iterator<String> it = extra.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        // optString renders nested objects and arrays as their JSON text and
                        // numbers or booleans as plain text; the prefix check then decides whether
                        // to parse again.
                        String value = extra.optString(key);
                        // Example: {"size":2} is restored as a JSONObject and [1,2] as a
                        // JSONArray; 5 stays the string "5"; text such as "{oops" fails to parse
                        // and is kept as the raw string.
                        if (value.startsWith("{")) {
                            try {
                                JSONObject jsonObject = new JSONObject(value);
                                contentWidget.addExtra(key, jsonObject);
                            } catch (Exception e) {
                                contentWidget.addExtra(key, value);
                            }
                        } else if (value.startsWith("[")) {
                            try {
                                JSONArray jsonArray = new JSONArray(value);
                                contentWidget.addExtra(key, jsonArray);
                            } catch (Exception e) {
                                contentWidget.addExtra(key, value);
                            }
                        } else {
                            contentWidget.addExtra(key, value);
                        }
                    }
                }

                listWidget.addContentWidget(contentWidget);
            }

            // Same conversion as the per-item extras, applied to the list itself; an extra that is
            // not an object is skipped.
            if (object.has("extra")) {
                final JSONObject extra = object.optJSONObject("extra");
                if (extra != null) {
                    final Iterator<String> it = extra.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = extra.optString(key);
                        if (value.startsWith("{")) {
                            try {
                                JSONObject jsonObject = new JSONObject(value);
                                listWidget.addExtra(key, jsonObject);
                            } catch (Exception e) {
                                listWidget.addExtra(key, value);
                            }
                        } else if (value.startsWith("[")) {
                            try {
                                JSONArray jsonArray = new JSONArray(value);
                                listWidget.addExtra(key, jsonArray);
                            } catch (Exception e) {
                                listWidget.addExtra(key, value);
                            }
                        } else {
                            listWidget.addExtra(key, value);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // When PhoneCallFilter flags the widget text as call-related, a fixed placeholder is
        // logged instead of the widget text.
        Logger.debug("DuiListWidgetProxy",
                PhoneCallFilter.isCallRelated(listWidget.toString()) ?
                        "formatDuiListWidget2() called with: listWidget = remove local contacts" :
                        "formatDuiListWidget2() called with: listWidget = [" + listWidget + "]");
        // Returned even after an exception, possibly with only some items filled.
        return listWidget;
    }
}
