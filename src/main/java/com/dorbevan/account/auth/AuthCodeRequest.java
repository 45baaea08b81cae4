/*
 * Sends a phone number as a JSON body to the verify-code path and returns the reply as an
 * AuthCodeResponse. The HTTP layer takes the endpoint from the annotated param entity and the body
 * from getBody. It then hands the reply text to handleResponse.
 */
package com.dorbevan.account.auth;

import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.common.entity.BaseParamEntityExt;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthCodeRequest extends HttpRequest {


    public String phoneNumber;
    public AuthCodeRequest(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public Object handleResponse(String body) throws JSONException {
        // The return type is Object to match the base signature, but the value is always an
        // AuthCodeResponse.
        return parseResponse(body);
    }

    public AuthCodeResponse parseResponse(String body) throws JSONException {
        AuthCodeResponse result = new AuthCodeResponse();
        result.parse(body);
        return result;
    }

    @Override
    public ParamEntity getParamEntity() {
        return new AuthCodeRequestParam();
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
        try {
            // A null phoneNumber makes put drop the key, so the body is then just {}.
            jo.put("phoneNum",phoneNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String s=jo.toString();
        return s.getBytes();
    }

    /**
     * Holds only the endpoint annotation; no parameter fields are declared.
     */
    @URLBuilder.Path(host = "https://account.company.example/luobo/", url = "account/verify-code")
    private class AuthCodeRequestParam extends BaseParamEntityExt {

    }
}
