/*
 * Base for app HTTP requests that hands the HttpRequest hooks for parameters and parsing to
 * createParamEntity and parseResult, and builds the header map for each request. The headers start
 * with fixed JSON content headers and an optional cookie. When a context has been set, account,
 * device, version and vehicle values read from shared stores are added.
 */
package com.dorbevan.lanrovio.request;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.aibase.AiBaseManager;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.phone.DeviceUtil2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public abstract class BaseAppRequest<T> extends HttpRequest<T> {
    /**
     * Must be assigned before headers are built; while it is null, only the content headers and
     * the cookie are sent.
     */
    public Context context;
    @Override
    public ParamEntity getParamEntity() {
        return createParamEntity();
    }

    @Override
    public T parseResponse(String json) throws JSONException {
        return parseResult(json);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "*/*");
        if (!TextUtils.isEmpty(getCookie())) {
            headers.put("Cookie", getCookie());
        }
        // Without a context, the account, device, version and vehicle headers are all skipped.
        if (context == null) {
            return headers;
        }
        // Each optional header is added only when its source value is non-empty; userId carries
        // getToken() and token carries getRefreshToken().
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

        String appCode = AiBaseManager.getInstance().getVehicleId();
        if (!TextUtils.isEmpty(appCode)) {
            headers.put("appcode", appCode);
        }
        return headers;
    }
}
