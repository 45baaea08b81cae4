/*
 * POST request that asks the account server for a verification code for one phone number. The body
 * is the JSON object {"phoneNum": mobile}, sent as application/json. The endpoint comes from the
 * URLBuilder.Path annotation on the inner parameter entity, and parse turns the reply into an
 * AuthCodeResponse, which reads only the common header.
 */
package com.dorbevan.lanrovio.server;

import com.android.volley.AuthFailureError;
import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.BasePostRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthCodeRequest extends BasePostRequest<AuthCodeResponse> {

    public String mobile;

    public AuthCodeRequest(String mobile){

        this.mobile = mobile;

    }

    @Override
    public AuthCodeResponse parse(String response) throws JSONException {

        AuthCodeResponse authCodeResponse = new AuthCodeResponse();
        authCodeResponse.parse(response);
        return authCodeResponse;

    }

    @Override
    public ParamEntity getParamEntity() {

        return new AuthCodeRequestParam();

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
        try {
            // The key is written as a literal and equals Config.TAG.LOGIN_MOBILE and
            // MOBILE_NUMBER. If mobile is null, put removes the key, so the body becomes {}.
            jsonObject.put("phoneNum",mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // getBytes uses the platform default charset, which on Android is UTF-8 and matches the
        // declared encoding.
        return jsonObject.toString().getBytes();
    }

    @URLBuilder.Path(host = "https://account.vendor.example/luobo/", url = Config.Server.VERIFYCODE)
    private class AuthCodeRequestParam extends BaseParamEntity {

        @Override
        public String getCommonParam() {
            // Contributes no common parameters, so the phone number travels only in the JSON body.
            return "";
        }

    }

}
