/*
 * Sends a scanned barcode string and the user id to the device-type lookup and turns the reply
 * into a GetDeviceTypeResponse. The Context given to the constructor is not used to build the
 * request; it is passed to each response so parsing can save a device template. Headers carry the
 * cookie when one is set, and the JSON body holds only the values that are non-empty.
 */
package com.dorbevan.device.bind.request;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.common.entity.BaseParamEntityExt;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * A getting device info
 */

public class GetDeviceTypeRequest extends HttpRequest {

    // 设备/根据二维码信息扫码获取设备信息
    @URLBuilder.Path(host = "https://account.vendor.example/luobo/", url = "device/publicversion/getdevicetype")
    public class InfoParams extends BaseParamEntityExt {
    }

    private String userId;
    private String barCodeString;
    private Context context;

    @Override
    public Object parseResponse(String resp) {
        return createResponse(resp);
    }

    public GetDeviceTypeResponse createResponse(String res) {
        GetDeviceTypeResponse response = new GetDeviceTypeResponse(context);
        response.parse(res);
        return response;
    }

    public GetDeviceTypeRequest(Context context, String userId, String barCodeString) {
        super();
        this.context = context;
        this.userId = userId;
        this.barCodeString = barCodeString;
    }

    @Override
    public ParamEntity createParamEntity() {
        return new InfoParams();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // The header is skipped when the cookie is null or empty; unlike DeviceInfoModifyRequest,
        // this map starts empty instead of coming from super.getHeaders().
        if (!TextUtils.isEmpty(getCookie())) {
            headers.put("Cookie",getCookie());
        }
        return headers;
    }

    @Override
    public byte[] getPostData() {
        return buildJsonBody();
    }

    private byte[] buildJsonBody() {
        final String key_barcode = "barCodeString";
        final String key_userId = "userId";
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            // Null or empty values are left out entirely, so with both empty the body is just {}.
            if (!TextUtils.isEmpty(barCodeString))
                jsonObject.put(key_barcode, barCodeString);
            if (!TextUtils.isEmpty(userId))
                jsonObject.put(key_userId, userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Removes every backslash from the serialized text, including the escape org.json puts
        // before '/', so a barcode "a/b" goes out as a/b rather than a\/b; a backslash that was
        // part of the barcode itself is removed as well.
        String jsonStr = jsonObject.toString().replaceAll("\\\\", "");
        Logger.i("GetDeviceTypeRequest:", jsonStr);
        return jsonStr.getBytes();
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
