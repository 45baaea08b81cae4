/*
 * Requests one page of all orders. The caller sets userId, pageNum and pageSize on this object,
 * and getBody writes them into a JSON body and logs them. A Cookie header is sent when one is
 * available, and parseResult turns the reply into an AllOrdersResponse.
 */
package com.dorbevan.account.youzan;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.common.entity.BaseParamEntityExt;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部订单请求
 */
public class AllOrdersRequest extends HttpRequest {
    /**
     * These three public fields are read when the body is built, so they must be set before the
     * request is sent.
     */
    public String userId;
    public int pageNum;
    public int pageSize;

    @Override
    public Object parseResult(String json) throws JSONException {
        return parseAllOrdersResponse(json);
    }

    @Override
    public String toString() {
        return "AllOrdersRequest{" + "userId='" + userId + '\'' + ", pageNum=" + pageNum + ", pageSize=" + pageSize + '}';
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns an empty map when getCookie gives null or an empty string, so the Cookie header
        // is added only when there is a value.
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(getCookie())) {
            headers.put("Cookie", getCookie());
        }
        return headers;
    }


    /**
     * 解析json
     */
    public AllOrdersResponse parseAllOrdersResponse(String json) throws JSONException {
        AllOrdersResponse response = new AllOrdersResponse();
        response.parseResponse(json);
        return response;
    }

    @Override
    public ParamEntity createParamEntity() {
        // The inner entity supplies the endpoint through its Path annotation; the paging values
        // travel in the body built below.
        return new AllOrdersRequestParam();
    }

    @URLBuilder.Path(host = "https://lite.vendor.example/", url = "/meebot/order/orderInfo")
    private class AllOrdersRequestParam extends BaseParamEntityExt {
        public String userId;
        public int pageNum;
        public int pageSize;

    }

    /**
     * 获取请求Body的Content Type
     */
    @Override
    public String getContentType() {
        return "application/json";
    }

    /**
     * 获取请求Body的Charset
     */
    @Override
    public String getCharset() {
        return "charset=UTF-8";
    }

    /**
     * 获取请求Body
     */
    @Override
    public byte[] getBody() {
        return buildBody();
    }

    /**
     * For userId "u1", pageNum 1 and pageSize 20, the body is
     * {"userId":"u1","pageNum":1,"pageSize":20}. A null userId is left out, since JSONObject.put
     * with a null value removes the key.
     */
    private byte[] buildBody() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("pageNum", pageNum);
            json.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the field values through toString rather than the JSON text itself.
        Logger.log("AllOrdersRequest", "getBodyByte: " + toString());
        return json.toString().getBytes();
    }
}
