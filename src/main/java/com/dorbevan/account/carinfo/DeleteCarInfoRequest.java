/*
 * Sends an HTTP DELETE for one car record, keyed by user ID and VIN, and parses the reply into a
 * DeleteCarInfoResponse. The user ID and VIN are copied into the param entity, which also fixes
 * the car-info endpoint. The token goes out as a header, and the body is an empty JSON object.
 */
package com.dorbevan.account.carinfo;

import android.text.TextUtils;

import com.dorbevan.aibase.http.base.HttpDeleteRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.common.entity.BaseParamEntityExt;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteCarInfoRequest extends HttpDeleteRequest {


    public String vin;
    public String token;
    public String userId;

    /**
     * The parameter order is userId, token, vin, which differs from the field order above. All
     * three are Strings, so a swapped call still compiles.
     */
    public DeleteCarInfoRequest(String userId,String token,String vin) {
        this.token=token;
        this.userId=userId;
        this.vin=vin;

    }

    @Override
    public Object handleResponse(String body) throws JSONException {
        return parseResponse(body);
    }

    public DeleteCarInfoResponse parseResponse(String body) throws JSONException {
        DeleteCarInfoResponse result = new DeleteCarInfoResponse();
        result.parse(body);
        return result;
    }

    @Override
    public ParamEntity getParamEntity() {
        // The entity is built fresh on each call, so changes to vin or userId after construction
        // are still picked up.
        DeleteCarInfoParams p=new DeleteCarInfoParams();
        p.userId=userId;
        p.vin=vin;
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
        // getCookie is read twice, once to test it and once to store it.
        if (!TextUtils.isEmpty(getCookie())) {
            headers.put("Cookie", getCookie());
        }
        // A null or empty token adds no token header at all, rather than an empty one.
        if(!TextUtils.isEmpty(token)){
            headers.put("token",token);
        }
        return headers;
    }

    /**
     * Shares the car-info host and path with the upload and list requests; only the request base
     * class differs.
     */
    @URLBuilder.Path(host = "https://account.company.example/luobo/", url = "account/car-info")
    private class DeleteCarInfoParams extends BaseParamEntityExt {

        public String vin;
        public String userId;
    }
}
