/*
 * Forwards dialog-system messages to the matching VoiceMessageManager notification, chosen by
 * exact message name. Dialog start and dialog end parse the data as JSON and pass on one field
 * each. Jump, input text, output text and list widget pass the raw data string through. Any other
 * message name is only logged.
 */
package com.dorbevan.lanrovio.navigation.command;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DuiMessageDispatcher {

    public static void dispatch(String message, String data) {
        Logger.i("DuiMessage-Navi", "message==>" + message + ",data==>" + data);
        if (TextUtils.equals(message, "sys.dialog.start")) {
            try {
                // Malformed data throws here, which prints the stack trace and skips the
                // notification. optString returns an empty string when "reason" is absent.
                JSONObject jsonObject = new JSONObject(data);
                String reason = jsonObject.optString("reason");
                VoiceMessageManager.getInstance().notifyDialogStarted(reason);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(message, "sys.dialog.end")) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // optInt returns 0 when "errId" is missing or not numeric, so a missing code looks
                // the same as an explicit 0.
                int errId = jsonObject.optInt("errId");
                VoiceMessageManager.getInstance().notifyDialogEnded(errId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(message, "sys.dialog.jump")) {
            VoiceMessageManager.getInstance().notifyDialogFinish(data);
        } else if (TextUtils.equals(message, "context.input.text")) {
            VoiceMessageManager.getInstance().notifyInputText(data);
        } else if (TextUtils.equals(message, "context.output.text")) {
            VoiceMessageManager.getInstance().notifyPartialText(data);
        } else if (TextUtils.equals(message, "context.widget.list")) {
            VoiceMessageManager.getInstance().notifyListWidget(data);
        }
    }
}
