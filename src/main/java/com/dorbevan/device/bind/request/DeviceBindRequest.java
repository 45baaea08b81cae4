/*
 * Builds the device-bind call: the constructor stores the user id, device info and scan flag, and
 * getPostData turns them into a JSON body whose fields depend on the runtime type of the device
 * info. parseResponse hands the reply text to a new DeviceBindResponse. The request URL comes from
 * the Path annotation on the BindParam entity that createParamEntity returns, and the body is
 * declared as JSON in UTF-8.
 */
package com.dorbevan.device.bind.request;

import com.dorbevan.aibase.bean.BaseDeviceInfo;
import com.dorbevan.aibase.bean.BlueDeviceInfo;
import com.dorbevan.aibase.bean.MeebotOneDeviceInfo;
import com.dorbevan.aibase.bean.NormalDeviceInfo;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.common.entity.BaseParamEntityExt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备绑定请求
 */

public class DeviceBindRequest extends HttpRequest {

    private static String logTag = "DeviceBindRequest";

    @Override
    public Object parseResponse(String resp) throws JSONException {
        return createResponse(resp);
    }

    /**
     * Gives callers the typed response; because parse catches its own errors, a malformed reply
     * still yields a response object, just with null code and message.
     */
    public DeviceBindResponse createResponse(String res) throws JSONException {
        DeviceBindResponse response = new DeviceBindResponse();
        response.parse(res);
        return response;
    }

    // 设备/绑定
    @URLBuilder.Path(host = "https://account.vendor.example/luobo/", url = "device/publicversion/updatebindDevice")
    public class BindParam extends BaseParamEntityExt {
    }

    private String userId;
    private BaseDeviceInfo deviceInfo;
    private boolean scanCode;

    /**
     * Nothing is checked here; deviceInfo is first dereferenced in getPostData.
     */
    public DeviceBindRequest(String userId, BaseDeviceInfo deviceInfo, boolean scanCode) {
        this.userId = userId;
        this.deviceInfo = deviceInfo;
        this.scanCode = scanCode;
    }

    @Override
    public ParamEntity createParamEntity() {
        BindParam param = new BindParam();
        Logger.d(logTag, "getParamEntity = " + param.getCommonParam());
        return param;
    }

    @Override
    public byte[] getPostData() {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
            object.put("platInfo", "android");
            // deviceInfo must be non-null: getDeviceType on null throws NullPointerException,
            // which the JSONException catch below does not handle.
            object.put("deviceType", deviceInfo.getDeviceType());

            // 1表示扫码，2表示非扫码
            object.put("scanCodeProcess", scanCode ? 1 : 2);

            // The MeebotOneDeviceInfo check sits inside this branch, so model and fm are added
            // only for a device that is also a BlueDeviceInfo; a device that is neither Blue nor
            // Normal is sent with just the four common fields.
            if (deviceInfo instanceof BlueDeviceInfo) {
                BlueDeviceInfo blueDeviceInfo = (BlueDeviceInfo) this.deviceInfo;
                object.put("bleName", blueDeviceInfo.getBleName());//蓝牙ble名字
                object.put("classicName", blueDeviceInfo.getClassicName());
                object.put("macAddress", blueDeviceInfo.getMacAddr());

                if (this.deviceInfo instanceof MeebotOneDeviceInfo) {
                    MeebotOneDeviceInfo meebotDevice = (MeebotOneDeviceInfo) this.deviceInfo;
                    object.put("model", meebotDevice.getMode());
                    object.put("fm",meebotDevice.getFmFrequency());
                }


            } else if (deviceInfo instanceof NormalDeviceInfo) {
                NormalDeviceInfo normalDeviceInfo = (NormalDeviceInfo) this.deviceInfo;
                object.put("sn", normalDeviceInfo.getSerialNumber());
            }

        } catch (JSONException e) {
            // A failed put is only printed, and the body is still sent with whatever fields were
            // added before it.
            e.printStackTrace();
        }
        String jsonString = object.toString();
        Logger.d(logTag, jsonString);
        return jsonString.getBytes();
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
