/*
 * Fetches user info by phone number. InfoParams carries no fields and only supplies the user-info
 * endpoint through its annotation. getBody sends the phone number as JSON, and getHeaders adds the
 * cookie when one is present. The reply goes to a UserInfoHandler built with the stored context,
 * and its onResponse does the parsing.
 */
package com.dorbevan.account.userinfo;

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
import org.json.JSONObject;

/*******************************************************************************
 * 文件说明: Provide get userInfo from network
 *
 *******************************************************************************/

public class UserInfoRequest extends HttpRequest<UserInfoHandler> {
    private static String TAG = "UserInfoRequest";

    private String phoneNum;
    private Context context = null;

    @Override
    public UserInfoHandler parseResponse(String response) {
        return createResponse(response);
    }

    /**
     * The result is the handler itself, returned after onResponse has run on the raw response.
     */
    public UserInfoHandler createResponse(String response) {
        UserInfoHandler res = new UserInfoHandler(context);
        res.onResponse(response);
        return res;
    }

    public UserInfoRequest(Context context, String phoneNum) {
        this.context = context;
        this.phoneNum = phoneNum;
        Logger.d(TAG, "Construct UserInfoRequest");
    }

    @Override
    public ParamEntity getParams() {
        return new InfoParams();
    }
    @Override
    public byte[] getBody() {
        // Produces, for example, {"phoneNum":"p"}; org.json's put drops the key when phoneNum is
        // null, which gives {}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phoneNum", phoneNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString().getBytes();
    }

    @URLBuilder.Path(host = "https://account.example/luobo/",
            url = "account/publicversion/user-info")
    public class InfoParams extends BaseParamEntityExt {
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public String getCharset() {
        return "charset=UTF-8";
    }

    @Override
    public Map<String, String> getHeaders() {
        // Only the cookie is sent as a header, and only when it is non-empty; no token header is
        // added.
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(getCookie())) {
            map.put("Cookie", getCookie());
        }
        return map;
    }

}
