/*
 * Parses the device-type reply. On code "00" it turns the deviceInfo field into a BaseDeviceInfo
 * through DeviceInfoParser and saves it as a template keyed by its equip model, using the Context
 * given at construction; on "01" it keeps the msg text. Callers read the outcome through getCode,
 * getDeviceInfo and getMessage.
 */
package com.dorbevan.device.bind.request;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.aibase.bean.BaseDeviceInfo;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.CodeResponse;
import com.dorbevan.device.parser.DeviceInfoParser;
import com.dorbevan.basepref.BasePrefProvider;

import org.json.JSONObject;

/**
 * Response of GetDeviceTypeRequest
 */

public class GetDeviceTypeResponse extends CodeResponse {
    private BaseDeviceInfo deviceInfo; // 解析设备信息
    /**
     * Both strings start as "" and are only overwritten by optString, so getCode and getMessage
     * never return null, even when parsing fails.
     */
    private String code = "";
    private String message = "";  // 错误信息
    private Context context;

    public GetDeviceTypeResponse(Context context) {
        this.context = context;
    }

    /**
     * @param result - the response text to parse.
     */
    @Override
    public void parse(String result) {
        super.setRawResponse(result);
        try {
            Logger.v("GetDeviceTypeResponse", "scan qrcode response >>>: " + result);
            JSONObject jsonObject = new JSONObject(result);
            code = jsonObject.optString("code");
            // A missing or empty code ends parsing early, leaving deviceInfo null and message
            // empty.
            if (TextUtils.isEmpty(code)) {
                return;
            }
            switch (code) {
                case "00":
                    String json = jsonObject.optString("deviceInfo");
                    deviceInfo = DeviceInfoParser.parseDevice(json);
                    if (deviceInfo != null)
                        BasePrefProvider.saveDeviceTemplate(context, deviceInfo.getEquipModel(), deviceInfo);
                    Logger.v("GetDeviceTypeResponse", "scan qrcode deviceInfo = " + json);
                    break;
                case "01":
                    message = jsonObject.optString("msg");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any failure, such as invalid JSON or an exception from the parser or the save, is
            // only printed; fields set before it keep their values.
            e.printStackTrace();
        }
    }

    /**
     * 解析出的设备信息
     */
    public BaseDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
