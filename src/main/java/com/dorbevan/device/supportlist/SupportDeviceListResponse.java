/*
 * Holds the parsed reply to the supported-device list request. parseDeviceList reads msg, code and
 * the deviceList array, and hands the array to DeviceInfoParser. It saves the raw text to
 * preferences when the code signals success.
 */
package com.dorbevan.device.supportlist;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.dorbevan.aibase.bean.BaseDeviceInfo;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.BaseResponse;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.device.parser.DeviceInfoParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @ClassName: SupportDeviceListResponse
 * @Package: com.dorbevan.device.supportlist
 */
public class SupportDeviceListResponse extends BaseResponse {

    private boolean parsed = false;

    public void parseDeviceList(String result) throws JSONException {
        // The base parse runs even when result is empty; the method then returns before code
        // changes, leaving it at "-1" and isSuccess false.
        super.parseResult(result);
        Logger.d("SupportDeviceListResponse", "parse() called with: result = [" + result + "]");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        JSONObject resObject = new JSONObject(result);
        msg = resObject.optString("msg");
        code = resObject.optString("code");
        JSONArray devices = resObject.optJSONArray("deviceList");
        // A missing or empty deviceList keeps the current list, which is empty on a fresh
        // instance.
        if (devices != null && devices.length() > 0){
            mDevices = DeviceInfoParser.parseList(devices.toString());
        }
        // The raw body is stored only after it parses with a success code, so a failed
        // response keeps the previously stored list.
        if (isSuccess()) {
            BasePrefProvider.setSupportDevices(Utils.getApp(),result);
        }
    }

    private String msg = "";

    /**
     * Starts at "-1" so an unparsed response is not a success.
     */
    private String code = "-1";

    private ArrayList<BaseDeviceInfo> mDevices = new ArrayList<>();

    @Override
    public int getCode() {
        // Example: "00" gives 0 and counts as success, while a non-numeric code gives -1.
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public boolean isSuccess() {
        return code != null && code.equals("00");
    }

    public ArrayList<BaseDeviceInfo> getDevices() {
        return mDevices;
    }

}
