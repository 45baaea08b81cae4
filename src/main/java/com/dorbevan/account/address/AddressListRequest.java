/*
 * Describes the HTTP call that fetches a user's saved addresses from the address/item path. The
 * body carries only the user id, app code and version as JSON, and parse wraps the reply text in
 * an AddressListResponse.
 */
package com.dorbevan.account.address;

import com.blankj.utilcode.util.AppUtils;
import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressListRequest extends HttpRequest {

    public String userId;
    public String appCode;
    public String version;

    public AddressListRequest(String userId) {
        this.userId = userId;
        this.appCode = "RA00002";
        this.version = String.valueOf(AppUtils.getAppVersionCode());
    }

    @Override
    public ParamEntity getParamEntity() {
        // The entity's Path annotation supplies the endpoint; its fields are not set here.
        return new AddressPullEntity();
    }

    @Override
    public byte[] getBody() {
        return buildRequestBody();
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
    public Object parse(String s) throws JSONException {
        return parseResponse(s);
    }

    @URLBuilder.Path(host = "https://lite.service.example/meebot/", url = "address/item")
    private class AddressPullEntity extends BaseParamEntity {
        public String userId;
        public String appcode;
        public String version;
    }


    /**
     * The JSON key is lowercase "userid" while the field is userId. A JSONException is printed and
     * skipped, leaving only the keys added so far.
     */
    private byte[] buildRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("appcode", appCode);
            jsonObject.put("version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString().getBytes();
    }

    /**
     * Any JSONException from parseJson propagates out through parse.
     */
    public AddressListResponse parseResponse(String s) throws JSONException {
        AddressListResponse response = new AddressListResponse();
        response.parseJson(s);
        return response;
    }


}
