/*
 * Describes the HTTP call that overwrites a saved address at the address/update path. getBody
 * sends the user id, app code, version and every address field including its id, and parse wraps
 * the reply in an AddressUpdateResponse. The payload matches AddressDeleteRequest key for key;
 * only the endpoint and response type differ.
 */
package com.dorbevan.account.address;

import com.blankj.utilcode.util.AppUtils;
import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.common.db.model.Address;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressUpdateRequest extends HttpRequest {

    public String userId;
    public Address address;
    public String appCode;
    public String version;

    public AddressUpdateRequest(String userId, Address address) {
        this.userId = userId;
        this.address = address;
        this.appCode = "RA00002";
        // The app's integer version code as text, captured once at construction.
        this.version = String.valueOf(AppUtils.getAppVersionCode());
    }

    @Override
    public ParamEntity getParamEntity() {
        // A fresh entity on each call; only its Path annotation carries data, and its fields stay
        // null.
        return new AddressUpdateEntity();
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
    public Object parse(final String s) throws JSONException {
        return parseResponse(s);
    }

    @URLBuilder.Path(host = "https://lite.service.example/meebot/", url = "address/update")
    private class AddressUpdateEntity extends BaseParamEntity {
        public String userId;
        public String appcode;
        public String version;
    }

    /**
     * address must be non-null because each getter is called on it. A JSONException is printed and
     * swallowed, so a failure leaves a body with only the earlier keys.
     */
    private byte[] buildRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("appcode", appCode);
            jsonObject.put("version", version);
            jsonObject.put("id", address.getId());
            jsonObject.put("address", address.getAddress());
            jsonObject.put("alias", address.getAlias());
            jsonObject.put("favorite", address.getFavorite());
            jsonObject.put("latitude", address.getLatitude());
            jsonObject.put("longitude", address.getLongitude());
            jsonObject.put("name", address.getName());
            jsonObject.put("lastUpdateTime", address.getLastUpdateTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // String.getBytes() uses the platform default charset, UTF-8 on Android, which agrees with
        // getCharset.
        return jsonObject.toString().getBytes();
    }

    /**
     * Any JSONException from parseJson propagates out through parse.
     */
    public AddressUpdateResponse parseResponse(final String s) throws JSONException {
        AddressUpdateResponse response = new AddressUpdateResponse();
        response.parseJson(s);
        return response;
    }

}
