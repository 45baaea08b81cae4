/*
 * Routes dialog-system messages to the VoiceMessageManager singleton. Dialog start and end carry
 * JSON data that is parsed for a reason or an error id. Jump, input text and output text pass
 * their raw data string straight through. Unmatched messages are ignored, and a JSON parse failure
 * only prints a stack trace.
 */
package com.dorbevan.lanrovio.traffic.dui;

import android.text.TextUtils;

import com.dorbevan.lanrovio.voice.VoiceMessageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DuiMessageObserver {
	
	public static void onMessage(String message, String data) {
		if (TextUtils.equals(message, "sys.dialog.start")) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				String reason = jsonObject.optString("reason");
				VoiceMessageManager.getInst().notifyDialogStart(reason);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if (TextUtils.equals(message, "sys.dialog.end")) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				// optInt yields 0 when errId is absent, so a missing field is reported as 0.
				int errId = jsonObject.optInt("errId");
				VoiceMessageManager.getInst().notifyDialogEnd(errId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		if (TextUtils.equals(message, "sys.dialog.jump")) {
			VoiceMessageManager.getInst().notifyDialogJump(data);
		}else if (TextUtils.equals(message, "context.input.text")) {
			VoiceMessageManager.getInst().notifyInput(data);
		}else if (TextUtils.equals(message, "context.output.text")) {
			VoiceMessageManager.getInst().notifyOutput(data);
		}
	}
}
