/*
 * Sends an update of a device's details for a user. The constructor takes the user id and device
 * info, the optional withFirmwareVersion and withMacAddress setters can be chained before the
 * request runs, and getPostData builds the JSON body from whatever has been set. Replies are
 * parsed into DeviceInfoModifyResponse, and the URL comes from the Path annotation on ReqParam.
 */
package com.dorbevan.device.fmtx;

import android.text.TextUtils;

import com.dorbevan.aibase.bean.BaseDeviceInfo;
import com.dorbevan.aibase.bean.BlueDeviceInfo;
import com.dorbevan.aibase.bean.MeebotOneDeviceInfo;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.common.entity.BaseParamEntityExt;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息
 */

public class DeviceInfoModifyRequest extends HttpRequest {

    private static String logTag = "DeviceInfoModifyRequest";

    @Override
    public Object parseResponse(String resp) throws JSONException {
        return createResponse(resp);
    }

    public DeviceInfoModifyResponse createResponse(String res) throws JSONException {
        DeviceInfoModifyResponse response = new DeviceInfoModifyResponse();
        response.parse(res);
        return response;
    }

    // 设备/更新设备信息
    @URLBuilder.Path(host = "https://account.vendor.example/luobo/", url = "device/publicversion/updatedeviceInfo")
    public class ReqParam extends BaseParamEntityExt {
    }

    private String userId;
    private BaseDeviceInfo deviceInfo;
    private String firmwareVersion;
    private String macAddress;

    public DeviceInfoModifyRequest(String userId, BaseDeviceInfo deviceInfo) {
        super();
        this.userId = userId;
        this.deviceInfo = deviceInfo;
    }

    /**
     * Returns this so it chains after the constructor; leaving it unset or passing null keeps fm
     * out of the body.
     */
    public DeviceInfoModifyRequest withFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
        return this;
    }

    public DeviceInfoModifyRequest withMacAddress(String macAddress) {
        this.macAddress = macAddress;
        return this;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds to the map that super.getHeaders() returns, so that map must be mutable; the Cookie
        // is added only when non-empty.
        Map<String, String> headers = super.getHeaders();
        if (!TextUtils.isEmpty(getCookie())) {
            headers.put("Cookie",getCookie());
        }
        return headers;
    }

    @Override
    public ParamEntity createParamEntity() {
        return new ReqParam();
    }

    @Override
    public byte[] getPostData() {
        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("userId", userId);
            // deviceInfo must be non-null: getDeviceType on null throws NullPointerException,
            // which the JSONException catch does not cover.
            jsonBody.put("deviceType", deviceInfo.getDeviceType());

            // Only null is skipped, so an empty firmware string is still sent as fm.
            if (firmwareVersion != null) {
                jsonBody.put("fm", firmwareVersion);
            }
            if (deviceInfo instanceof MeebotOneDeviceInfo) {
                MeebotOneDeviceInfo meebotDevice = (MeebotOneDeviceInfo) deviceInfo;
                String mode = meebotDevice.getMode();
                if (mode != null) {
                    jsonBody.put("model", mode);
                }
            }

            // A MAC set through withMacAddress is dropped for any device that is not a
            // BlueDeviceInfo, for example a NormalDeviceInfo; the device's own address is never
            // read here.
            if (deviceInfo instanceof BlueDeviceInfo) {
                // 只有蓝牙设备才有macaddress
                if (macAddress != null) {
                    jsonBody.put("macAddress", macAddress);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String body = jsonBody.toString();
        Logger.d(logTag, "body is:" + body);
        return body.getBytes();

    }

    @Override
    public String contentType() {
        return "application/json";
    }

    @Override
    public String charset() {
        return "charset=UTF-8";
    }
}
