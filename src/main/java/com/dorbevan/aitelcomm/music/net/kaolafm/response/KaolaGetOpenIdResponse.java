/*
 * Parses a Kaola open-id reply the same way as the activation reply: it logs the raw body and
 * extracts the open id with getKaolaOpenId.
 */
package com.dorbevan.aitelcomm.music.net.kaolafm.response;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.http.base.BaseResponse;
import com.dorbevan.aitelcomm.music.net.MusicListParse;

import org.json.JSONException;

public class KaolaGetOpenIdResponse extends BaseResponse {

    public String openId;

    @Override
    public void parse(String response) throws JSONException {
        AILog.d("KaolaHttpAPI", response);
        openId = MusicListParse.getInstance().getKaolaOpenId(response);
    }
}
