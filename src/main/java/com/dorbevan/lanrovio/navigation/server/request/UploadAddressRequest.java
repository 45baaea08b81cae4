/*
 * HTTP request that sends a JSON object as its body and parses the reply into an
 * UploadAddressResponse. The endpoint is declared by the path annotation on the nested parameter
 * entity that createParamEntity returns.
 */
package com.dorbevan.lanrovio.navigation.server.request;

import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.lanrovio.navigation.server.response.UploadAddressResponse;
import com.dorbevan.common.entity.BaseParamEntityExt;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadAddressRequest extends HttpRequest {

    private JSONObject requestBody; // request body.

    @Override
    public Object parseResponse(String response) throws JSONException {
        // Delegates to buildResponse so the generic parse hook yields the typed
        // UploadAddressResponse.
        return buildResponse(response);
    }

    public UploadAddressResponse buildResponse(String response) throws JSONException {
        UploadAddressResponse uploadAddressResponse = new UploadAddressResponse();
        uploadAddressResponse.parse(response);
        return uploadAddressResponse;
    }

    @Override
    public ParamEntity createParamEntity() {
        return new UploadAddressRequestParam();
    }

    @Override
    public byte[] getBody() {
        return requestBody.toString().getBytes();
    }


    /**
     * The annotation's host and url together give the address this request is sent to.
     */
    @URLBuilder.Path(host = "http://wx.example/service/", url = "device/v1/process")
    class UploadAddressRequestParam extends BaseParamEntityExt {
    }
}
