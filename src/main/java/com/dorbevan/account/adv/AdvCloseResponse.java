/*
 * Response for the ad close report: logs the raw body, then lets JsonResponse parse it, and
 * requestCloseAdv dequeues the ad id on success.
 */
package com.dorbevan.account.adv;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.JsonResponse;

import org.json.JSONException;

public class AdvCloseResponse extends JsonResponse {
    @Override
    public void parseResponse(String response) throws JSONException {
        Logger.d("AdvCloseResponse", response);
        super.parseResponse(response);
    }
}
