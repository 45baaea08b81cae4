/*
 * Describes the request for the supported-device list. The path annotation on the inner param
 * entity gives the address, and getBody sends a small JSON object naming the app and its version.
 * parseResponse turns the reply into a SupportDeviceListResponse.
 */
package com.dorbevan.device.supportlist;

import com.blankj.utilcode.util.AppUtils;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.lanrovio.request.BaseAppRequest;
import com.dorbevan.common.entity.BaseParamEntityExt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @ClassName: SupportDeviceListRequest
 * @Package: com.dorbevan.device.supportlist
 */
public class SupportDeviceListRequest extends BaseAppRequest {

    /**
     * Returns the typed response as Object to fit the base class; parse does the work.
     */
    @Override
    public Object parseResponse(String json) throws JSONException {
        return parse(json);
    }

    /**
     * A new response is built for each call, and a JSONException from parseDeviceList reaches the caller.
     */
    public SupportDeviceListResponse parse(String result) throws JSONException {
        SupportDeviceListResponse res = new SupportDeviceListResponse();
        res.parseDeviceList(result);
        return res;
    }

    /**
     * The annotation on this empty entity carries the host and path used for the call; the entity
     * adds no fields of its own.
     */
    @URLBuilder.Path(host = "https://account.service.example/app/",url = "device/publicversion/supportedDevices")
    private class CommonDeviceParamEntity extends BaseParamEntityExt {
    }

    @Override
    public ParamEntity createParamEntity() {
        return new CommonDeviceParamEntity();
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

    /**
     * A JSONException from put is only printed, so the body then holds whatever keys were added
     * before it.
     */
    private byte[] buildBody() {
        JSONObject object = new JSONObject();
        try {
            object.put("appcode", "YOUR_APP_CODE");
            // The value from AppUtils.getAppVersionCode() is sent as its decimal string, not as a JSON number.
            object.put("vers", String.valueOf(AppUtils.getAppVersionCode()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString().getBytes();
    }
}
