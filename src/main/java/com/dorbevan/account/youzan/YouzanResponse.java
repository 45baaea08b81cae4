/*
 * Base reply type for the Youzan calls; its parseResponse only delegates to the inherited
 * parseJson of BaseResult.
 */
package com.dorbevan.account.youzan;

import com.dorbevan.aibase.http.base.BaseResult;

import org.json.JSONException;

/**
 * 有赞响应
 */
public class YouzanResponse extends BaseResult {
    public void parseResponse(String json) throws JSONException {
        super.parseJson(json);
    }
}
