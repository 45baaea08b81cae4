/*
 * Parses the reply to a QA upload and keeps its rescode and message as strings. Unlike the delete
 * response, it defines no success check of its own.
 */
package com.dorbevan.account.qa;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class QAResponse extends ApiResponse {

    public String resCode;
    public String message;

    @Override
    public void parse(String response) throws JSONException {
        super.parse(response);

        // Missing keys become empty strings through optString.
        try {
            JSONObject jsonObject = new JSONObject(response);
            resCode = jsonObject.optString("rescode");
            message = jsonObject.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.d("QAResponse", response);
    }
}
