/*
 * Builds the logout call: the body is JSON with userId and the device id, the token travels as a
 * "token" header, and the endpoint comes from the LogoutParam annotation. The reply is parsed into
 * a fresh LogoutResponse.
 */
package com.dorbevan.account.login;

import android.content.Context;

import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.aibase.phone.DeviceUtil2;
import com.dorbevan.common.entity.BaseParamEntityExt;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logout of a user; the token goes in the header.
 */
public class LogoutRequest extends HttpRequest<LogoutResponse> {

    private final Context context;
    private final String userId;
    private final String token;

    public LogoutRequest(Context context, String userId, String token) {
        this.context = context;
        this.userId = userId;
        this.token = token;
    }

    @Override
    public LogoutResponse parseBody(String body) throws JSONException {
        // Parsing uses none of this request's fields.
        LogoutResponse response = new LogoutResponse();
        response.parse(body);
        return response;
    }

    @Override
    public ParamEntity getParamEntity() {
        return new LogoutParam();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = new HashMap<>();
        // A null token is still put, since HashMap accepts null values.
        map.put("token", token);
        return map;
    }

    @Override
    public byte[] getBody() {
        JSONObject object = new JSONObject();
        try {
            // Putting a null value into a JSONObject removes the key, so a null userId leaves it
            // out of the body.
            object.put("userId", userId);
            object.put("deviceId", DeviceUtil2.getDeviceId(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString().getBytes();
    }

    /**
     * Host and path of the logout call are declared on this parameter class.
     */
    @URLBuilder.Path(host = "https://account.example/luobo/", url = "account/user-logout")
    public class LogoutParam extends BaseParamEntityExt {
    }
}
