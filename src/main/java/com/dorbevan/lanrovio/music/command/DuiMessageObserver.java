/*
 * Maps dialog-system message names to VoiceMessageManager notifications. The two dialog start/end
 * messages parse data as JSON to pull out a single field. The jump, input-text, output-text and
 * list-widget messages pass data through unchanged, and any other message is only logged. Matching
 * uses TextUtils.equals, so a null message matches no branch instead of throwing.
 */
package com.dorbevan.lanrovio.music.command;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DuiMessageObserver {

    /**
     * 观察并处理消息
     *
     * @param message 消息
     * @param data    数据
     */
    public static void handleMessage(String message, String data) {
        Logger.log("DuiMessage-Music", "message==>" + message + ",data==>" + data);
        if (TextUtils.equals(message, "sys.dialog.start")) {
            // The empty default is never passed on: reason is only used inside the try, after the
            // parse has succeeded.
            String reason = "";
            try {
                // A missing "reason" gives an empty string. Malformed data throws before
                // notifyDialogStarted, so no start is reported.
                reason = new JSONObject(data).optString("reason");
                VoiceMessageManager.getInstance().notifyDialogStarted(reason);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(message, "sys.dialog.end")) {
            int errId = 0;
            try {
                // A missing "errId" reads as 0. On a parse failure notifyDialogEnded is never
                // called.
                errId = new JSONObject(data).optInt("errId");
                VoiceMessageManager.getInstance().notifyDialogEnded(errId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(message, "sys.dialog.jump")) {
            // A dialog jump is reported through notifyDialogFinish with the raw data, not parsed.
            VoiceMessageManager.getInstance().notifyDialogFinish(data);
        } else if (TextUtils.equals(message, "context.input.text")) {
            VoiceMessageManager.getInstance().notifyInputText(data);
        } else if (TextUtils.equals(message, "context.output.text")) {
            VoiceMessageManager.getInstance().notifyPartialText(data);
        } else if (TextUtils.equals(message, "context.widget.list")) {
            // Unmatched messages fall through here with no notification.
            VoiceMessageManager.getInstance().notifyListWidget(data);
        }
    }

}
