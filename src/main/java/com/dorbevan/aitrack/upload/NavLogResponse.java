/*
 * Parses the upload reply with the base JSON parser, logs the raw body, and accepts two code
 * values as success.
 */
package com.dorbevan.aitrack.upload;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONException;

public class NavLogResponse extends BaseResponse {

    public void parse(String body) throws JSONException {
        super.parseJson(body);
        Logger.info("NavLogResponse", "parse: " + body);
    }

    /**
     *  2000，00 都代表成功。
     */
    @Override
    public boolean isSuccess() {
        return "2000".equals(code) || "00".equals(code);
    }

}
