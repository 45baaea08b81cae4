/*
 * Builds the GET that exchanges an authorization code for an access token with an external OAuth
 * endpoint, and parses the reply into a WxAccessTokenResponse. Callers set appid, secret, code and
 * grant_type through setWxAccessParam before sending.
 */
package com.dorbevan.lanrovio.server;

import com.dorbevan.aibase.http.base.BaseGetRequest;
import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;

import org.json.JSONException;

public class WxAccessTokenRequest extends BaseGetRequest<WxAccessTokenResponse> {

    /**
     * Created once per request and returned by getParamEntity on every call, so the values last
     * set through setWxAccessParam are the ones the request carries.
     */
    private WxAccessTokenRequest.WxAccessParam mWxAccessParam;

    public WxAccessTokenRequest() {
        mWxAccessParam = new WxAccessTokenRequest.WxAccessParam();
    }

    public void setWxAccessParam(String appid, String secret, String code,String grant_type) {
        mWxAccessParam.appid = appid;
        mWxAccessParam.secret = secret;
        mWxAccessParam.code = code;
        mWxAccessParam.grant_type = grant_type;
    }

    @Override
    public WxAccessTokenResponse parse(String responseString) throws JSONException {
        WxAccessTokenResponse verifyTokenResponse = new WxAccessTokenResponse();
        verifyTokenResponse.parse(responseString);
        return verifyTokenResponse;
    }

    @Override
    public ParamEntity getParamEntity() {
        return mWxAccessParam;
    }

    @URLBuilder.Path(host = "https://api.weixin.qq.com/sns/", url = "oauth2/access_token")
    public class WxAccessParam extends BaseParamEntity {
        public String appid;
        public String secret;
        public String code;
        public String grant_type;
        public String ent = "-1";
    }


}
