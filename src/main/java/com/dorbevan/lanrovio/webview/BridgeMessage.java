package com.dorbevan.lanrovio.webview;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A native answer to a JS call, matched to the JS callback by responseId.
 */
public class BridgeMessage {
    private final String responseId;
    private final String responseData;

    public BridgeMessage(String responseId, String responseData) {
        this.responseId = responseId;
        this.responseData = responseData;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("responseId", responseId);
            json.put("responseData", responseData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
