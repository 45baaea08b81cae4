/*
 * Parses the Kaola activation reply: it logs the raw body and extracts the open id into a public
 * field through the shared parser.
 */
package com.dorbevan.aitelcomm.music.net.kaolafm.response;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.http.base.BaseResponse;
import com.dorbevan.aitelcomm.music.net.MusicListParse;

import org.json.JSONException;

public class KaolaActiveResponse extends BaseResponse {

    public String openId;

    @Override
    public void parse(String response) throws JSONException {
        AILog.d("KaolaHttpAPI", response);
        // The open id is only held in this field; nothing here writes it to preferences.
        openId = MusicListParse.getInstance().getKaolaOpenId(response);
    }
}
