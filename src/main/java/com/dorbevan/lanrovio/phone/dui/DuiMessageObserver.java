/*
 * Forwards dialog lifecycle and text events to the VoiceMessageManager singleton. Start and end
 * events are parsed as JSON to pull out a single field. Jump, input and output events pass their
 * raw data string through, and any other message is ignored.
 */
package com.dorbevan.lanrovio.phone.dui;

import android.text.TextUtils;

import com.dorbevan.lanrovio.voice.VoiceMessageManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Module Message listener
 * - Dialog
 */

public class DuiMessageObserver {
    private static final String TAG = "DuiMessageObserver-Phone";


    public static void onMessage(String message, String data) {
        if (TextUtils.equals(message, "sys.dialog.start")) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // optString gives "" when "reason" is absent; malformed JSON skips the
                // notification and is only logged.
                String reason = jsonObject.optString("reason");

                VoiceMessageManager.getInst().notifyDialogStart(reason);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(message, "sys.dialog.end")) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // optInt gives 0 when "errId" is absent or not numeric.
                int errId = jsonObject.optInt("errId");

                VoiceMessageManager.getInst().notifyDialogEnd(errId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(TextUtils.equals(message, "sys.dialog.jump")){
            // These three events forward data unparsed, so receivers get the original string.
            VoiceMessageManager.getInst().notifyDialogJump(data);
        }else if(TextUtils.equals(message, "context.input.text")){
            VoiceMessageManager.getInst().notifyInput(data);
        }else if(TextUtils.equals(message, "context.output.text")){
            VoiceMessageManager.getInst().notifyOutput(data);
        }
    }
}
