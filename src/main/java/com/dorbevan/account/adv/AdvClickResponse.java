/*
 * Logs the raw reply under its class tag, then passes it unchanged to the JsonResponse parser.
 */
package com.dorbevan.account.adv;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.JsonResponse;

import org.json.JSONException;

public class AdvClickResponse extends JsonResponse {

    @Override
    public void parse(String data) throws JSONException {
        Logger.d("AdvClickResponse", data);
        super.parse(data);
    }
}
