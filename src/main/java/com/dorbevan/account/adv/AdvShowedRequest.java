/*
 * Reports which advertisements were shown to a user, with several ids sent in one call. The
 * constructor stores a context, a user id and a list of advertisement ids. buildBody copies the
 * list into a JSON array next to the user id. createParamEntity returns an entity annotated with
 * the show-count endpoint, and parseResponse wraps the reply in an AdvShowedResponse.
 */
package com.dorbevan.account.adv;

import android.content.Context;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.lanrovio.request.BaseAppRequest;
import com.dorbevan.common.entity.BaseUserInfoParamEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvShowedRequest extends BaseAppRequest {

    /**
     * Passed to the user-info parameter entity in createParamEntity; no other method uses it.
     */
    private Context context4;

    public String userId;

    /**
     * Must be non-null, because buildBody calls size() on it. An empty list sends "ids":[].
     */
    public List<String> ids;

    public AdvShowedRequest(Context context, String userId, List<String> ids) {
        this.context4 = context;
        this.userId = userId;
        this.ids = ids;
    }

    public AdvShowedResponse createResponse(String responseData) throws JSONException {
        AdvShowedResponse response = new AdvShowedResponse();
        response.parse(responseData);
        return response;
    }

    @Override
    public ParamEntity createParamEntity() {
        return new AdvShowedParamEntity(context4);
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
    public byte[] getBody() {
        return buildBody();
    }

    @Override
    public Object parseResponse(String responseData) throws JSONException {
        return createResponse(responseData);
    }

    /**
     * Produces {"userid":…,"ids":[…]}. For example, ids ["a","b"] gives "ids":["a","b"]. A
     * JSONException is printed, and the partly built object is still returned.
     */
    private byte[] buildBody() {
        JSONObject content = new JSONObject();
        try {
            content.put("userid", userId);
            JSONArray array = new JSONArray();
            // Copies the list in order by index, so the array keeps the caller's order and any
            // duplicates.
            for (int i = 0; i < ids.size(); i++) {
                array.put(ids.get(i));
            }
            content.putOpt("ids", array);
            // Logs the assembled array so the ids that were sent can be checked in debug output.
            Logger.d("AdvShowedRequest", "getBodyByte() called array  = " + array.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content.toString().getBytes();
    }
    @URLBuilder.Path(host = "http://service.example/", url = "/meebot/api/avertisement/showTimes")
    private class AdvShowedParamEntity extends BaseUserInfoParamEntity {
        public AdvShowedParamEntity(Context context) {
            super(context);
        }
    }

}
