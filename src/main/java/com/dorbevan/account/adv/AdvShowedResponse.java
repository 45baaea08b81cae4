/*
 * Response for the ad show report: logs the raw body, then lets JsonResponse parse it, and
 * requestShowedAdvs dequeues the group on success.
 */
package com.dorbevan.account.adv;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.JsonResponse;

import org.json.JSONException;

public class AdvShowedResponse extends JsonResponse {

    @Override
    public void parseResponse(String response) throws JSONException {
        Logger.d("AdvShowedResponse", response);
        super.parseResponse(response);
    }
}
