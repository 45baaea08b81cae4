/*
 * Base for car-side requests whose header map repeats the app request's cookie, account, device
 * and version headers, but sends no content-type, accept or appcode headers. The constructor fills
 * the context from the application, so the context-dependent headers are present unless a caller
 * clears it.
 */
package com.dorbevan.lanrovio.request;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.base.BaseRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.phone.DeviceUtil2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public abstract class BaseCarRequest<T> extends BaseRequest<T> {

    public Context context;

    public BaseCarRequest() {
        // Application context from Utils, so getHeaders adds the device and version headers
        // without any setup by the caller.
        this.context = Utils.getApp();
    }

    @Override
    public ParamEntity getParamEntity() {
        // Returns no parameter entity at this level; parseResponse below likewise yields null
        // unless a subclass overrides it.
        return null;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(getCookie())) {
            headers.put("Cookie", getCookie());
        }
        if (context == null) {
            return headers;
        }
        String userId = MmkvAccountPreferences.getInstance().getToken();
        if (!TextUtils.isEmpty(userId)) {
            headers.put("userId", userId);
        }
        String token = MmkvAccountPreferences.getInstance().getRefreshToken();
        if (!TextUtils.isEmpty(token)) {
            headers.put("token", token);
        }
        String deviceId = DeviceUtil2.getDeviceId(context);
        if (!TextUtils.isEmpty(deviceId)) {
            headers.put("deviceId", deviceId);
        }
        String versionCode = String.valueOf(DeviceUtil2.getAppVersionCode(context));
        if (!TextUtils.isEmpty(versionCode)) {
            headers.put("vers", versionCode);
        }
        return headers;
    }

    @Override
    public T parseResponse(String json) throws JSONException {
        return null;
    }
}
