/*
 * Builds a POST to the device-generation endpoint whose body is the text of the content JSON
 * object, and parses the reply into a DeviceGenerateResponse.
 */
package com.dorbevan.lanrovio.server.request;

import com.android.volley.AuthFailureError;
import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.BasePostRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.lanrovio.server.response.DeviceGenerateResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceGenerateRequest extends BasePostRequest<DeviceGenerateResponse> {

    /**
     * Created empty in the constructor; with no keys added, it serializes to {}, which is then the
     * whole body.
     */
    private JSONObject content;


    public DeviceGenerateRequest() {
        content = new JSONObject();


    }

    @Override
    public DeviceGenerateResponse parse(String responseString) throws JSONException {
        DeviceGenerateResponse dataResponse = new DeviceGenerateResponse();
        dataResponse.parse(responseString);
        return dataResponse;
    }

    @Override
    public ParamEntity getParamEntity() {
        return new DeviceGenerateRequestParam();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return content.toString().getBytes();
    }

    /**
     * Adds nothing beyond the path annotation that names the endpoint; getParamEntity makes a new
     * one on each call.
     */
    @URLBuilder.Path(host = "http://wx.vendor.example/service/", url = "device/generate")
    class DeviceGenerateRequestParam extends BaseParamEntity {

    }

}
