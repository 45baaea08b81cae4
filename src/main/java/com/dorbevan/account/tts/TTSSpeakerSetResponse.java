/*
 * Logs the raw reply of the speaker-select call, then leaves all parsing to JsonResponse.
 */
package com.dorbevan.account.tts;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.JsonResponse;

import org.json.JSONException;

public class TTSSpeakerSetResponse extends JsonResponse {

    @Override
    public void parseResponse(String response) throws JSONException {
        Logger.d("TTSSpeakerSetResponse", response);
        super.parseResponse(response);
    }
}
