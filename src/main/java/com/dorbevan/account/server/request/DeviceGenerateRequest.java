/*
 * Sends a device-generate request whose body is an empty JSON object. The endpoint comes from the
 * annotated inner parameter class. The reply goes to an UploadAddressResponse, which logs it and
 * runs the base result parsing.
 */
package com.dorbevan.account.server.request;

import com.dorbevan.account.server.response.UploadAddressResponse;
import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.common.entity.BaseParamEntityExt;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceGenerateRequest extends HttpRequest {

    /**
     * Nothing adds to this object, so getBody always sends the two bytes {}.
     */
    private JSONObject params = new JSONObject();

    @Override
    public Object handleResponse(String s) throws JSONException {
        return parseResponse(s);
    }


    public UploadAddressResponse parseResponse(String s) throws JSONException {
        UploadAddressResponse response = new UploadAddressResponse();
        response.handleResult(s);
        return response;
    }


    @URLBuilder.Path(host = "http://device.example/service/", url = "device/generate")
    class DeviceGenerateRequestParam extends BaseParamEntityExt {

    }

    @Override
    public ParamEntity getParamEntity() {
        return new DeviceGenerateRequestParam();
    }


    @Override
    public byte[] getBody() {
        return params.toString().getBytes();
    }
}
