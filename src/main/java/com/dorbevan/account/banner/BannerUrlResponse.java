/*
 * Passes the banner reply to BaseResponse.parseBody, then logs the raw text under the
 * BannerUrlResponse tag. If parseBody throws, the log call is skipped.
 */
package com.dorbevan.account.banner;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONException;

public class BannerUrlResponse extends BaseResponse {


    public void parse(String body) throws JSONException {
        this.parseBody(body);
        Logger.log("BannerUrlResponse",body);
    }


}
