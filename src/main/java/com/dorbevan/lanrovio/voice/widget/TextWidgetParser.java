/*
 * Converts a text widget JSON string into a TextWidget. It sets the text, then copies each extra
 * entry, turning string values that parse as JSON objects or arrays back into those types and
 * keeping the rest as strings.
 */
package com.dorbevan.lanrovio.voice.widget;

import android.text.TextUtils;

import com.quavador.dui.dsk.duiwidget.TextWidget;
import com.dorbevan.aibase.common.Logger;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class TextWidgetParser {

    public static TextWidget parseTextWidget(String json) {
        final TextWidget textWidget = new TextWidget();
        try {
            final JSONObject textwidget = new JSONObject(json);
            final String text = textwidget.optString("text");
            // A missing or empty text field leaves the TextWidget's own text unset.
            if (!TextUtils.isEmpty(text)) {
                textWidget.setText(text);
            }

            if (textwidget.has("extra")) {
                final JSONObject extra = textwidget.optJSONObject("extra");
                if (extra != null) {
                    final Iterator<String> it = extra.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = extra.optString(key);
                        // Example: an extra {"a":1} is stored as a JSONObject, while "[x" fails to
                        // parse and is stored as the string "[x".
                        if (value.startsWith("{")) {
                            try {
                                JSONObject jsonObject = new JSONObject(value);
                                textWidget.addExtra(key, jsonObject);
                            } catch (Exception e) {
                                textWidget.addExtra(key, value);
                            }
                        } else if (value.startsWith("[")) {
                            try {
                                JSONArray jsonArray = new JSONArray(value);
                                textWidget.addExtra(key, jsonArray);
                            } catch (Exception e) {
                                textWidget.addExtra(key, value);
                            }
                        } else {
                            textWidget.addExtra(key, value);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // For malformed input, the error is printed and an empty TextWidget is still logged
            // and returned.
            e.printStackTrace();
        }
        Logger.debug("DuiTextWidgetProxy", "formatDuiTextWidget2() called with: TextWidget = [" + textWidget + "]");
        return textWidget;
    }
}
