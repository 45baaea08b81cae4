/*
 * Builds an HTTP request that fetches one user's stored settings from the settings service and
 * turns the reply into a DownloadSettingResponse. The overrides supply the headers, content type,
 * charset and a one-field JSON body. The annotated inner entity carries only the host and the
 * getDetails path. parseBody hands the raw reply text to parseResponse.
 */
package com.dorbevan.account.sync;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadSettingRequest extends HttpRequest {
    public String userId;


    public DownloadSettingRequest(String userId) {
        this.userId = userId;
        Logger.d("DownloadSettingRequest","DownloadSettingRequest() called with: userId = [" + userId + "]");
    }

    @Override
    public Object parseBody(String body) throws JSONException {
        return parseResponse(body);
    }
    @Override
    public Map<String, String> getHeaders() {
        // A Cookie header is added only when the stored cookie is non-empty; otherwise the map
        // goes out empty.
        Map<String, String> map = new HashMap<>();
        if(!TextUtils.isEmpty(getCookie())){
            map.put("Cookie",getCookie());
        }
        return map;
    }

    /**
     * A new response is built for each reply. A body that is not JSON, or that has no numeric
     * code, ends with code -1 through the response's own try block.
     */
    public DownloadSettingResponse parseResponse(String body) throws JSONException {
        DownloadSettingResponse response = new DownloadSettingResponse();
        response.parse(body);
        return response;
    }


    @Override
    public ParamEntity getParamEntity() {
        return new SyncSettingsParamEntity();
    }

    /**
     * The entity's userId field is never filled here; the user id travels in the JSON body built
     * below.
     */
    @URLBuilder.Path(host = "https://lite.service.example/", url = "meebot/meebot-setInfo/getDetails")
    private class SyncSettingsParamEntity extends BaseParamEntity{

        public String userId;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public String getCharset() {
        return "charset=UTF-8";
    }

    @Override
    public byte[] getBody() {
        return buildRequestBody();
    }

    /**
     * Gives {"userId":"u1"} for userId "u1". JSONObject.put with a null value drops the key, so a
     * null userId sends "{}". getBytes uses the platform default charset, which is UTF-8 on
     * Android.
     */
    private byte[] buildRequestBody() {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString().getBytes();
    }
}
