/*
 * Builds a TextWidget from a JSON object string, taking "text" as the widget's text and every
 * other key as an extra; a JSONException is printed and the partly built widget is returned.
 */
package com.dorbevan.lanrovio.voice.widget;

import android.text.TextUtils;

import com.quavador.dui.dsk.duiwidget.TextWidget;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DuiTextWidgetProxy {

	private static final String TAG_TEXT = "text";

	public static TextWidget formatDuiTextWidget(String properties) {

		TextWidget textWidget = new TextWidget();
		try {
			JSONObject textObjet = new JSONObject(properties);

			Iterator<String> itr = textObjet.keys();
			while (itr.hasNext()) {
				String key = itr.next();
				String value = textObjet.getString(key);
				// A "text" key with an empty value is neither set nor added as an extra.
				if (TextUtils.equals(TAG_TEXT, key) && !TextUtils.isEmpty(value)) {
					textWidget.setText(value);
				} else if (!TextUtils.equals(TAG_TEXT, key)){
					textWidget.addExtra(key, value);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return textWidget;
	}

}
