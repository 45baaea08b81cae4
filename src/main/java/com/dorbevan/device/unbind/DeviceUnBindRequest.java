/*
 * Builds the request that unbinds a device type from a user. The constructor keeps the user id and
 * the device's type, and getBody sends them as a JSON object. getHeaders adds the session cookie,
 * and parse wraps the reply in an UnBindResponse.
 */
package com.dorbevan.device.unbind;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dorbevan.aibase.bean.BaseDeviceInfo;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.lanrovio.request.BaseAppRequest;
import com.dorbevan.common.entity.BaseParamEntityExt;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @ClassName: DeviceUnBindRequest
 * @Package: com.dorbevan.device.unbind
 */

public class DeviceUnBindRequest extends BaseAppRequest {
    private String TAG = "DeviceUnBindRequest";

    @Override
    public Object parseResponse(String json) throws JSONException {
        return parse(json);
    }

    private String userId;

    private int deviceType;

    /**
     * Only the device type is copied, so later changes to the bean do not reach the request;
     * device must not be null.
     */
    public DeviceUnBindRequest(String uId, @NonNull BaseDeviceInfo device){
        this.userId = uId;
        deviceType = device.getDeviceType();
    }

    public UnBindResponse parse(String result) throws JSONException {
        UnBindResponse res = new UnBindResponse();
        res.parse(result);
        return res;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // The Cookie header is added only when getCookie returns non-empty text, and it is put
        // into the map returned by the base class.
        if (!TextUtils.isEmpty(getCookie())){
            headers.put("Cookie", getCookie());
        }
        return headers;
    }

    @Override
    public ParamEntity createParamEntity() {
        return new ReqParam();
    }

    @Override
    public byte[] getBody() {
        // Example body: {"userId":"u1","deviceType":3}; a null userId leaves that key out, since
        // JSONObject.put with a null value removes the key.
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", userId);
            obj.put("deviceType", deviceType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = obj.toString();
        Logger.d(TAG, "body is:"+body);
        return body.getBytes();
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public String getCharset() {
        return "charset=UTF-8";
    }

    @URLBuilder.Path(host = "https://account.service.example/app/", url = "device/publicversion/unbindmeebot")
    public class ReqParam extends BaseParamEntityExt {}
}
