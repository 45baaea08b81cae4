/*
 * Parses the Youzan token reply through YouzanResponse, then logs the raw JSON; the log runs only
 * when the parent parse did not throw.
 */
package com.dorbevan.account.youzan;

import com.dorbevan.aibase.common.Logger;

import org.json.JSONException;

/**
 * 有赞Token响应
 */
public class YouzanTokenResponse extends YouzanResponse {

    @Override
    public void parseResponse(String json) throws JSONException {
        super.parseResponse(json);
        Logger.log("YouzanTokenResponse", json);
    }
}
