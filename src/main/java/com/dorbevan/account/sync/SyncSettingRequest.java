/*
 * Uploads a user's settings string to the settings service. userId and setInfo go in a JSON body,
 * with a Cookie header when one is stored. The reply is parsed with DownloadSettingResponse, so
 * success means a numeric "code" of 0. The annotated inner entity supplies the add-or-modify path,
 * and its fields stay unfilled because the data travels in the body.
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

public class SyncSettingRequest extends HttpRequest {
    public String userId;
    /**
     * Opaque settings text sent unchanged under "setInfo"; the constructor logs it in full under
     * the label uploadStr.
     */
    public String setInfo;


    public SyncSettingRequest(String userId, String setInfo) {
        this.userId = userId;
        this.setInfo = setInfo;
        Logger.d("SyncSettingRequest","SyncSettingRequest() called with: userId = [" + userId + "], uploadStr = [" + setInfo + "]");
    }

    @Override
    public Object parseBody(String body) throws JSONException {
        return parseResponse(body);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = new HashMap<>();
        if(!TextUtils.isEmpty(getCookie())){
            map.put("Cookie",getCookie());
        }
        return map;
    }

    /**
     * The download response type is reused; an upload reply is judged only by its code field.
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

    @URLBuilder.Path(host = "https://lite.service.example/", url = "meebot/meebot-setInfo/addOrModify")
    private class SyncSettingsParamEntity extends BaseParamEntity{

        public String userId;
        public String uploadStr;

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
     * putOpt skips setInfo when it is null, and put drops userId when that is null. For example,
     * userId "u1" with setInfo null sends {"userId":"u1"}.
     */
    private byte[] buildRequestBody() {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
            object.putOpt("setInfo",setInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString().getBytes();
    }
}
