/*
 * Fetches a user's car information with a GET that puts userId in the query string and
 * authenticates with Cookie and token headers; GetAllCarInfoResponse parses the reply. The nested
 * param class reads the outer userId when the URL is built, so userId must be set before the
 * request is queued. The body is an empty JSON object.
 */
package com.dorbevan.lanrovio.server;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.dorbevan.aibase.http.base.BaseGetRequest;
import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAllCarInfoRequest extends BaseGetRequest<GetAllCarInfoResponse> {

    @URLBuilder.Path(url = "account/car-info", host = "https://account.vendor.example/luobo/")
    private class GetCarInfoParams extends BaseParamEntity {

        @Override
        public String getCommonParam() {
            // String concatenation turns a null userId into the text "userId=null".
            return "userId=" + userId;
        }
    }

    /**
     * Public and mutable; getCommonParam and getHeaders read these fields when they run.
     */
    public String userId;
    public String token;
    
    public GetAllCarInfoRequest(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }


    @Override
    public GetAllCarInfoResponse parse(String responseString) throws JSONException {
        GetAllCarInfoResponse response = new GetAllCarInfoResponse();
        response.parse(responseString);
        return response;
    }

    @Override
    public ParamEntity getParamEntity() {
        return new GetCarInfoParams();
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    @Override
    public String getBodyContentEncoding() {
        return "charset=UTF-8";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The body is the empty JSON object "{}", encoded with the platform default charset.
        return getBodyByte();
    }

    private byte[] getBodyByte() {
        JSONObject jsonObject = new JSONObject();

        return jsonObject.toString().getBytes();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> header = new HashMap<>();
        // Each header is added only when non-empty, so with no cookie and no token the map is
        // empty rather than holding blank headers.
        if (!TextUtils.isEmpty(getCookie())) {
            header.put("Cookie", getCookie());
        }
        if (!TextUtils.isEmpty(token)) {
            header.put("token", token);
        }
        return header;
    }
}
