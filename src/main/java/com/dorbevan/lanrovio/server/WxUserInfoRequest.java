/*
 * Builds the GET that fetches a profile from an external userinfo endpoint, using the token and id
 * stored on a UserInfo. setUserInfo must be called before sending: it fills both parameter values
 * and keeps the UserInfo. parse hands that same object to the response, so the reply is written
 * into it.
 */
package com.dorbevan.lanrovio.server;

import com.dorbevan.aibase.http.base.BaseGetRequest;
import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.common.db.model.UserInfo;

import org.json.JSONException;

public class WxUserInfoRequest extends BaseGetRequest<WxUserInfoResponse> {

    private WxUserInfoParam mWxUserInfoParam;
    private UserInfo userInfo;

    public WxUserInfoRequest() {
        mWxUserInfoParam = new WxUserInfoParam();
    }

    @Override
    public WxUserInfoResponse parse(String responseString) throws JSONException {
        WxUserInfoResponse userInfoResponse = new WxUserInfoResponse();
        userInfoResponse.setUserInfo(userInfo);
        userInfoResponse.parse(responseString);
        return userInfoResponse;

    }

    @Override
    public ParamEntity getParamEntity() {
        return mWxUserInfoParam;
    }

    /**
     * Reads getWxtoken and getWxid at once, so later changes to the UserInfo's token or id do not
     * reach the request parameters.
     */
    public void setUserInfo(UserInfo userInfo){
        this.userInfo=userInfo;
        mWxUserInfoParam.access_token=userInfo.getWxtoken();
        mWxUserInfoParam.openid=userInfo.getWxid();
    }

    @URLBuilder.Path(host = "https://api.weixin.qq.com/sns/", url = "userinfo")
    public class WxUserInfoParam extends BaseParamEntity {

        public String access_token;
        public String openid;


    }


}
