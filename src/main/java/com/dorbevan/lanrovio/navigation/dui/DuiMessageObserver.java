/*
 * Routes DUI dialog notifications by message name to VoiceMessageManager. Dialog start and end
 * payloads are parsed as JSON to extract a reason string or an errId int, while jump, input text,
 * output text and list-widget messages pass the raw data string on unchanged; any other message is
 * only logged.
 */
package com.dorbevan.lanrovio.navigation.dui;

import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DUI消息通知监听
 */
public class DuiMessageObserver {
	private static final String TAG = "DuiMessage-Navi";

	public static void onMessage(String message, String data) {

		AILog.d(TAG, "message==>" + message + ",data==>" + data);

		if (TextUtils.equals(message, "sys.dialog.start")) {
			try {
				// A payload that is not valid JSON is caught and printed, so notifyDialogStart is
				// not called for it.
				JSONObject o = new JSONObject(data);
				String reason = o.optString("reason");
				VoiceMessageManager.getInst().notifyDialogStart(reason);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (TextUtils.equals(message, "sys.dialog.end")) {
			try {
				JSONObject o = new JSONObject(data);
				// optInt yields 0 when errId is absent or not numeric, so a missing id reaches
				// notifyDialogEnd as 0.
				int reason = o.optInt("errId");
				VoiceMessageManager.getInst().notifyDialogEnd(reason);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (TextUtils.equals(message, "sys.dialog.jump")
				) {
			VoiceMessageManager.getInst().notifyDialogJump(data);
		} else if (TextUtils.equals(message, "context.input.text")) {
			VoiceMessageManager.getInst().notifyInput(data);
		} else if (TextUtils.equals(message, "context.output.text")) {
			VoiceMessageManager.getInst().notifyOutput(data);
		} else if (TextUtils.equals(message, "context.widget.list")) {
			VoiceMessageManager.getInst().notifyListWidget(data);
		}
	}

}
