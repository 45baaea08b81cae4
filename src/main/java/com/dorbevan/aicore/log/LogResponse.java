/*
 * Parses the upload reply, reading only its header fields through the inherited parseHeader.
 */
package com.dorbevan.aicore.log;

import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONException;

public class LogResponse extends BaseResponse {
    @Override
    public void parse(String result) throws JSONException {
        parseHeader(result);
    }

}
