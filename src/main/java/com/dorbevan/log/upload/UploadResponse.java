/*
 * Parses an upload reply through the base parser and counts code "2000" or "00" as success.
 */
package com.dorbevan.log.upload;

import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONException;

public class UploadResponse extends BaseResponse {

    public void parse(String result) throws JSONException {
        super.parseBase(result);
    }

    @Override
    public boolean isSuccess() {
        return "2000".equals(code) || "00".equals(code);
    }
}
