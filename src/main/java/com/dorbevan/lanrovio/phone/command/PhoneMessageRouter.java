/*
 * Turns dialog and context topics from the voice system into VoiceMessageManager notifications.
 * Dialog start and end payloads are parsed as JSON to pull out a single field. Jump, input-text
 * and output-text payloads are passed on unchanged. Unknown topics do nothing.
 */
package com.dorbevan.lanrovio.phone.command;

import android.text.TextUtils;

import com.dorbevan.lanrovio.voice.VoiceMessageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneMessageRouter {

    public static void route(String topic, String data) {
        if(TextUtils.equals(topic,"sys.dialog.start")) {
            try {
                // If the payload is not valid JSON, the stack trace is printed and no start
                // notification is sent. A missing reason is passed as "".
                JSONObject json = new JSONObject(data);
                String reason = json.optString("reason");
                VoiceMessageManager.getInstance().notifyDialogStarted(reason);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if(TextUtils.equals(topic,"sys.dialog.end")) {
            try {
                JSONObject json = new JSONObject(data);
                // optInt gives 0 when errId is absent or not numeric, so the listener receives 0
                // in those cases.
                int errId = json.optInt("errId");
                VoiceMessageManager.getInstance().notifyDialogEnded(errId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if(TextUtils.equals(topic,"sys.dialog.jump")) {
            VoiceMessageManager.getInstance().notifyDialogFinish(data);
        } else if(TextUtils.equals(topic,"context.input.text")) {
            VoiceMessageManager.getInstance().notifyInputText(data);
        } else if(TextUtils.equals(topic,"context.output.text")) {
            VoiceMessageManager.getInstance().notifyPartialText(data);
        }
    }
}
