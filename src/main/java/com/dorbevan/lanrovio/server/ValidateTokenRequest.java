/*
 * Builds the POST that asks the account service whether a stored user token is still valid, and
 * parses the reply into a ValidateTokenResponse that can clear the local account. The Context
 * given to the constructor is used both to read the device id for the body and to build the
 * response, so it must stay usable for the life of the request. userId and userToken are optional,
 * and the body carries each one only when it is set.
 */
package com.dorbevan.lanrovio.server;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.BasePostRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.aibase.phone.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求{@link com.dorbevan.lanrovio.server.ValidateTokenRequest}
 */

public class ValidateTokenRequest extends BasePostRequest<ValidateTokenResponse> {
    private static final String TAG = "ValidateTokenRequest";

    private Context mContext;
    private String userToken;
    private String userId;

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public ValidateTokenRequest(Context context) {
        mContext = context;
    }

    @Override
    public ValidateTokenResponse parse(String responseString) throws JSONException {
        ValidateTokenResponse verifyTokenResponse = new ValidateTokenResponse(mContext);
        verifyTokenResponse.parse(responseString);
        return verifyTokenResponse;
    }

    @Override
    public ParamEntity getParamEntity() {
        return new TokenRequestParam();
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Starts from an empty map, so the only header this method ever returns is Cookie, and
        // only when the stored cookie is non-empty.
        Map<String, String> mHeader = new HashMap<>();
        if (!TextUtils.isEmpty(getCookie())) {
            mHeader.put("Cookie", getCookie());
        }
        return mHeader;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return getBodyByte();
    }

    @URLBuilder.Path(host = "https://account.vendor.example/luobo/", url = "account/verify-token")
    public class TokenRequestParam extends BaseParamEntity {
        @Override
        public String getCommonParam() {
            return "";
        }
    }

    /**
     * deviceId is always sent, while userId and token are skipped when null or empty; with only a
     * token set, the body holds token plus deviceId.
     */
    private byte[] getBodyByte() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(userId)) {
                jsonObject.put("userId", userId);
            }
            if (!TextUtils.isEmpty(userToken)) {
                jsonObject.put("token", userToken);
            }
            jsonObject.put("deviceId", DeviceUtil.getDeviceId(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString().getBytes();
    }
}
