/*
 * Fetches one user's theme background data. It sends {"userid":...} as a JSON body with explicit
 * Content-Type and Accept headers. getParamEntity also copies the id into an InfoParams entity
 * whose annotation gives the backgroundInfo path. VisualThemeGetResponse keeps the reply text
 * whole.
 */
package com.dorbevan.account.theme;

import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.common.entity.BaseParamEntityExt;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：获取车启界面主题数据上传
 */

public class VisualThemeGetRequest extends HttpRequest {

    public String userid;


    public VisualThemeGetRequest(String userid) {
        this.userid = userid;
    }

    @Override
    public Object parseBody(String body) {
        return parseResponse(body);
    }


    public VisualThemeGetResponse parseResponse(String body) {
        VisualThemeGetResponse response = new VisualThemeGetResponse();
        response.parse(body);
        return response;
    }


    @Override
    public ParamEntity getParamEntity() {
        InfoParams infoParams = new InfoParams();
        infoParams.userid = userid;
        return infoParams;
    }

    @Override
    public byte[] getBody() {
        return buildRequestBody();
    }

    /**
     * The key is lowercase "userid", unlike the settings requests' "userId". A null userid drops
     * the key and sends "{}".
     */
    private byte[] buildRequestBody() {
        JSONObject object = new JSONObject();
        try {
            object.put("userid", userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString().getBytes();
    }

    /**
     * No cookie is attached here, unlike the settings requests, and the content type is set as a
     * plain header.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = new HashMap<>();
        map.put("Content-Type", "application/json");
        map.put("Accept", "*/*");
        return map;
    }

    @URLBuilder.Path(host = "https://lite.service.example/", url = "meebot/background/backgroundInfo")
    public class InfoParams extends BaseParamEntityExt {
        public String userid;
    }
}
