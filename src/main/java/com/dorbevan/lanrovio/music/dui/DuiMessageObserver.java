/*
 * Forwards dialog lifecycle and context messages from the voice system to VoiceMessageManager,
 * with one notify method per message type; types that match none of them are ignored.
 */
package com.dorbevan.lanrovio.music.dui;

import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DuiMessageObserver {
    private static final String TAG = "DuiMessage-Music";

    public static void onMessage(String messageType, String data) {
        AILog.d(TAG, "message==>" + messageType + ",data==>" + data);
        // Start and end messages carry JSON: a missing reason becomes an empty string and a
        // missing errId becomes 0. Data that fails to parse is logged and nothing is notified.
        if (TextUtils.equals(messageType, "sys.dialog.start")) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String reason = jsonObject.optString("reason");
                VoiceMessageManager.getInst().notifyDialogStart(reason);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(messageType, "sys.dialog.end")) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                int errorId = jsonObject.optInt("errId");
                VoiceMessageManager.getInst().notifyDialogEnd(errorId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(messageType, "sys.dialog.jump")) {
            // The remaining types pass the raw data string on without parsing it.
            VoiceMessageManager.getInst().notifyDialogJump(data);
        } else if (TextUtils.equals(messageType, "context.input.text")) {
            VoiceMessageManager.getInst().notifyInput(data);
        } else if (TextUtils.equals(messageType, "context.output.text")) {
            VoiceMessageManager.getInst().notifyOutput(data);
        } else if (TextUtils.equals(messageType, "context.widget.list")) {
            VoiceMessageManager.getInst().notifyListWidget(data);
        }
    }
}
