/*
 * Fetches all car records for one user with a GET to the car-info endpoint and parses the reply
 * into a GetAllCarInfoResponse. There is no constructor taking values, so callers must set the
 * public token and userId fields before the request is built. getParamEntity and getHeaders read
 * those fields at call time.
 */
package com.dorbevan.account.carinfo;

import android.text.TextUtils;

import com.dorbevan.aibase.http.base.HttpGetRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.common.entity.BaseParamEntityExt;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAllCarInfoRequest extends HttpGetRequest {


    /**
     * If left null, getHeaders sends no token header.
     */
    public String token;
    public String userId;

    @Override
    public Object handleResponse(String body) throws JSONException {
        return parseResponse(body);
    }

    public GetAllCarInfoResponse parseResponse(String body) throws JSONException {
        GetAllCarInfoResponse result = new GetAllCarInfoResponse();
        result.parse(body);
        return result;
    }

    @Override
    public ParamEntity getParamEntity() {
        // A new entity is made per call, and userId is copied as is, including null.
        GetCarInfoParams p=new GetCarInfoParams();
        p.userId=userId;
        return p;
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

        return buildBody();
    }

    private byte[] buildBody() {
        JSONObject jo=new JSONObject();
        return jo.toString().getBytes();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // Uses the same header rules as DeleteCarInfoRequest: the cookie and the token are each
        // added only when non-empty.
        if (!TextUtils.isEmpty(getCookie())) {
            headers.put("Cookie", getCookie());
        }
        if(!TextUtils.isEmpty(token)){
            headers.put("token",token);
        }
        return headers;
    }

    /**
     * userId is this entity's only field; the endpoint is the same one the delete and upload
     * requests use.
     */
    @URLBuilder.Path(host = "https://account.company.example/luobo/", url = "account/car-info")
    private class GetCarInfoParams extends BaseParamEntityExt {

        public String userId;
    }
}
