/*
 * Logs the raw response text under its own tag, then leaves all parsing to JsonResponse, whose
 * code and raw data getTraceDetail reads.
 */
package com.dorbevan.account.track;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.JsonResponse;

import org.json.JSONException;

public class TraceDetailResponse extends JsonResponse {

    @Override
    public void parse(String data) throws JSONException {
        Logger.d("TraceDetailResponse", data);
        super.parse(data);
    }
}
