/*
 * Requests one page of unpaid orders. The caller sets userId, pageNum and pageSize, which getBody
 * writes into a JSON body and logs. The param entity's Path annotation selects the waitPay
 * endpoint, and parseResult builds an UnpayOrdersResponse. Unlike AllOrdersRequest, it adds no
 * Cookie header of its own.
 */
package com.dorbevan.account.youzan;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.common.entity.BaseParamEntityExt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待付款订单请求
 */
public class UnpaylOrdersRequest extends HttpRequest {
    /**
     * These public fields are read only when buildBody runs, so they must be set before the
     * request is sent.
     */
    public String userId;
    public int pageNum;
    public int pageSize;

    @Override
    public Object parseResult(String json) throws JSONException {
        return parseUnpayOrdersResponse(json);
    }

    @Override
    public String toString() {
        return "UnpaylOrdersRequest{" + "userId='" + userId + '\'' + ", pageNum=" + pageNum + ", pageSize=" + pageSize + '}';
    }

    /**
     * 解析json
     */
    public UnpayOrdersResponse parseUnpayOrdersResponse(String json) throws JSONException {
        UnpayOrdersResponse response = new UnpayOrdersResponse();
        response.parseResponse(json);
        return response;
    }

    @Override
    public ParamEntity createParamEntity() {
        // Only the Path annotation of the inner entity matters here; the paging values go into the
        // body.
        return new UnpaylOrdersRequestParam();
    }

    @URLBuilder.Path(host = "https://lite.vendor.example/", url = "/meebot/order/waitPay_orderInfo")
    private class UnpaylOrdersRequestParam extends BaseParamEntityExt {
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
     * With userId "u2", pageNum 2 and pageSize 10, the body becomes
     * {"userId":"u2","pageNum":2,"pageSize":10}. A null userId is dropped, because put with null
     * removes the key.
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
        // The log line shows the toString form of the fields, not the encoded body.
        Logger.log("UnpaylOrdersRequest", "getBodyByte: " + toString());
        return json.toString().getBytes();
    }
}
