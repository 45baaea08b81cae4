/*
 * HTTP request for the road-condition service. TrafficQueryHelper sets a JSON body, and the
 * framework reads it through getBody. The target comes from the param entity's path annotation.
 * parseResponse turns the reply text into a TrafficResponse.
 */
package com.dorbevan.lanrovio.traffic.server.request;

import com.android.volley.DefaultRetryPolicy;
import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.lanrovio.traffic.server.response.TrafficResponse;
import com.dorbevan.common.entity.BaseParamEntityExt;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficRequest extends HttpRequest {

    private JSONObject body;

    public TrafficRequest() {
        super();
        // Volley retry policy: a 10000 ms timeout and one retry. With backoff multiplier 1.0 the
        // retry's timeout grows to 20000 ms, so one send may take two attempts.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 1, 1.0f);
        setRetryPolicy(retryPolicy);
    }

    @Override
    public Object parseResponse(String response) throws JSONException{
        return parseTrafficResponse(response);
    }

    /**
     * 设置body体
     */
    public void setBody(JSONObject body) {
        this.body = body;
    }

    /**
     * 序列化body体
     */
    private byte[] serializeBody() {
        byte[] myData = null;
        // Without setBody, getBody returns null.
        if (null != body) {
            // getBytes uses the platform default charset.
            myData = body.toString().getBytes();
        }
        return myData;
    }

    /**
     * 创建参数实体
     */
    @Override
    public ParamEntity createParamEntity() {
        // A fresh param entity is made on each call; its class annotation supplies host and path.
        return new TrafficRequestParam();
    }

    /**
     * 返回值的Json解析
     */
    public TrafficResponse parseTrafficResponse(String response) throws JSONException{
        TrafficResponse loginRespondInfo = new TrafficResponse();
        // parse throws JSONException on text that is not a JSON object, and it propagates out of
        // parseResponse.
        loginRespondInfo.parse(response);
        return loginRespondInfo;
    }

    /**
     * 参数实体
     */
    @URLBuilder.Path(host = "http://www.traffic-service.example/ccs/", url = "traffic/v1/road_condition")
    private class TrafficRequestParam extends BaseParamEntityExt {
    }

    @Override
    public byte[] getBody() {
        return serializeBody();
    }
}
