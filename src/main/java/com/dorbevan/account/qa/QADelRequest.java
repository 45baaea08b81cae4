/*
 * Builds the HTTP request that deletes some of a user's QA entries. getBody turns the user id and
 * the QA ids into a JSON body. The annotation on the empty inner parameter class gives the delete
 * endpoint. handleResponse wraps the reply text in a QADelResponse. Each override supplies one
 * piece to the HttpRequest base class.
 */
package com.dorbevan.account.qa;

import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.common.entity.BaseParamEntityExt;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除qa的数据
 */
public class QADelRequest extends HttpRequest {

    public String userId;
    public List<String> qaIds;

    /**
     * The list is kept by reference, so changes made to it before getBody runs will show up in the
     * body.
     */
    public QADelRequest(String userId, List<String> qaIds) {
        this.userId = userId;
        this.qaIds = qaIds;
    }

    @Override
    public String getCharset() {
        return "charset=UTF-8";
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public byte[] getBody() {
        return toJsonBytes();
    }

    @Override
    public ParamEntity getParamEntity() {
        // The parameter object has no fields; its class annotation is what carries the endpoint
        // path.
        return new QAParams();
    }


    @Override
    public Object handleResponse(String s) throws JSONException {
        return parseResponse(s);
    }

    @URLBuilder.Path(host = "https://chat.example/", url = "user/qa/delete")
    private class QAParams extends BaseParamEntityExt {

    }


    public QADelResponse parseResponse(String s) throws JSONException {
        QADelResponse response = new QADelResponse();
        response.parse(s);
        return response;
    }

    /**
     * For ids a and b the body is {"userId":…,"QAs":[{"qaId":"a"},{"qaId":"b"}]}, with keys in any
     * order. A null or empty list still sends "QAs":[]. A null userId drops that key, because
     * org.json's put with null removes it.
     */
    private byte[] toJsonBytes() {
        // 构建一个JSONObject对象，封装数据
        JSONObject top = new JSONObject();
        try {
            top.put("userId", userId);
            JSONArray jlist = new JSONArray();
            // 添加需要删除的数据
            if (qaIds != null && qaIds.size() > 0) {
                for (String qaId : qaIds) {
                    JSONObject js = new JSONObject();
                    js.put("qaId", qaId);
                    jlist.put(js);
                }
            }
            top.put("QAs", jlist);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.d("dev_user", "json :" + top.toString());
        return top.toString().getBytes();
    }

}
