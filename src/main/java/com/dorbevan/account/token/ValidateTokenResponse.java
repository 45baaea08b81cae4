/*
 * Wraps the JSON reply to a token check, logging the raw body before JsonResponse parses it; the
 * context passed in is only stored.
 */
package com.dorbevan.account.token;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.JsonResponse;

import org.json.JSONException;

public class ValidateTokenResponse extends JsonResponse {


    private Context context;

    public ValidateTokenResponse(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public void parse(String content) throws JSONException {
        Logger.d("ValidateTokenResponse", content);
        super.parse(content);
    }
}
