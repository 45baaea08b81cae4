/*
 * DELETE-type request to the car-info endpoint for one user and VIN. userId and vin are supplied
 * as the inner entity's common parameter string. The body is always an empty JSON object, and the
 * cookie and user token travel as headers when present. The reply is parsed into a
 * DeleteCarInfoResponse, which reads only the common header.
 */
package com.dorbevan.lanrovio.server;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.dorbevan.aibase.http.base.BaseDeleteRequest;
import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteCarInfoRequest extends BaseDeleteRequest<DeleteCarInfoResponse> {

    public String token;

    public String userId;

    public String carVin;

    public DeleteCarInfoRequest(String userId, String token, String vin){

        this.userId = userId;
        this.token = token;
        this.carVin = vin;

    }

    @Override
    public DeleteCarInfoResponse parse(String response) throws JSONException {

        DeleteCarInfoResponse deleteCarInfoResponse = new DeleteCarInfoResponse();
        deleteCarInfoResponse.parse(response);
        return deleteCarInfoResponse;

    }

    @Override
    public ParamEntity getParamEntity() {
        return new DeleteCarInfoParams();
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
        return getBodyByte();
    }

    private byte[] getBodyByte(){
        JSONObject jsonObject = new JSONObject();
        // Always "{}": no fields are added, so the request's data reaches the server only through
        // the parameter string and headers.
        return jsonObject.toString().getBytes();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Headers start from an empty map rather than the superclass's, so only Cookie and token
        // can be sent. Each one is skipped when null or empty.
        Map<String, String> headers = new HashMap<>();

        if(!TextUtils.isEmpty(getCookie())){
            headers.put("Cookie", this.getCookie());
        }

        if(!TextUtils.isEmpty(token)){
            headers.put(Config.TAG.USER_TOKEN,token);
        }
        return headers;
    }

    @URLBuilder.Path(host = "https://account.vendor.example/luobo/", url = Config.Server.DELETECARINFO)
    private class DeleteCarInfoParams extends BaseParamEntity{

        @Override
        public String getCommonParam() {
            // Plain concatenation with no encoding applied here: userId 42 and vin ABC give
            // "userId=42&vin=ABC", and a null field appears as the text "null".
            return Config.TAG.LOGIN_ID + "=" + userId + "&"
                    + Config.TAG.CAR_VIN + "=" + carVin;
        }

    }

}
