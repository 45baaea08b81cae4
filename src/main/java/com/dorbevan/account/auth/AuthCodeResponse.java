/*
 * Passes the verify-code reply to the JsonResponse base parser, then logs the raw text under the
 * AuthCodeResponse tag.
 */
package com.dorbevan.account.auth;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.JsonResponse;

import org.json.JSONException;

public class AuthCodeResponse extends JsonResponse {

    public AuthCodeResponse() {

    }

    @Override
    public void parse(String content) throws JSONException {
        super.parse(content);
        Logger.log("AuthCodeResponse",content);
    }
}
