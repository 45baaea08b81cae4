/*
 * Builds an authenticated POST that sends one car's details as a JSON body and turns the reply
 * into an UploadCarInfoResponse. The caller supplies userId and token through the constructor. The
 * car fields are then filled through the setters or directly. The request framework calls
 * getParamEntity for the endpoint path, getBody for the payload and parse for the reply.
 */
package com.dorbevan.lanrovio.server;

import com.android.volley.AuthFailureError;
import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.BasePostRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传用户的车信息的code
 */

public class UploadCarInfoRequest extends BasePostRequest<UploadCarInfoResponse> {
    /**
     * Car fields are public and start null; any that is still null when the body is built is left
     * out of the body rather than sent as null.
     */
    public String cjmc;
    public String cx;
    public String engineNum;
    public String scnf;
    public String vin;
    public String xsmc;
    public String token;
    public String userId;

    public UploadCarInfoRequest(String userId, String token) {
        this.token = token;
        this.userId = userId;
    }

    public void setCjmc(String cjmc) {
        this.cjmc = cjmc;
    }

    public void setCx(String cx) {
        this.cx = cx;
    }

    public void setEngineNum(String engineNum) {
        this.engineNum = engineNum;
    }

    public void setScnf(String scnf) {
        this.scnf = scnf;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setXsmc(String xsmc) {
        this.xsmc = xsmc;
    }

    @Override
    public UploadCarInfoResponse parse(String responseString) throws JSONException {
        UploadCarInfoResponse verifyTokenResponse = new UploadCarInfoResponse();
        verifyTokenResponse.parse(responseString);
        return verifyTokenResponse;
    }

    @Override
    public ParamEntity getParamEntity() {
        return new UploadCarInfoParmas();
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

    /**
     * Carries only the endpoint path through its annotation, and getParamEntity builds a fresh one
     * on every call; getCommonParam returns an empty string in place of the base class's common
     * parameter string.
     */
    @URLBuilder.Path(host = "https://account.vendor.example/luobo/", url = "account/car-info")
    private class UploadCarInfoParmas extends BaseParamEntity {
        @Override
        public String getCommonParam() {
            return "";
        }
    }

    private byte[] getBodyByte() {
        // Android's JSONObject.put removes the key when the value is null, so unset fields never
        // appear; for example, with only token, userId and vin set, the body holds just those
        // three keys.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("userId", userId);
            jsonObject.put("cjmc", cjmc);
            jsonObject.put("cx", cx);
            jsonObject.put("engineNum", engineNum);
            jsonObject.put("scnf", scnf);
            jsonObject.put("vin", vin);
            jsonObject.put("xsmc", xsmc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString().getBytes();
    }
}
