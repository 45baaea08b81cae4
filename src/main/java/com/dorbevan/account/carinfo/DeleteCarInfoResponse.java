/*
 * Passes the delete reply to the JsonResponse base parser, then logs the raw text under the
 * DeleteCarInfoResponse tag.
 */
package com.dorbevan.account.carinfo;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.JsonResponse;

import org.json.JSONException;

public class DeleteCarInfoResponse extends JsonResponse {


    @Override
    public void parse(String content) throws JSONException {
        super.parse(content);
        Logger.log("DeleteCarInfoResponse",content);
    }
}
