/*
 * Uploads a batch of question-and-answer records for one user. getBody turns the user id and each
 * QaRequestInfo into a JSON body. The annotated inner parameter class gives the upload endpoint.
 * handleResponse parses the reply into a QAResponse. The body has the same top-level shape as the
 * delete request, a userId key plus a QAs array, but each entry carries six fields instead of one
 * id.
 */
package com.dorbevan.account.qa;

import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.lanrovio.bean.QaRequestInfo;
import com.dorbevan.common.entity.BaseParamEntityExt;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传qa的数据
 */
public class QARequest extends HttpRequest {

    public String userId;
    public List<QaRequestInfo> qaInfos;

    public QARequest(String userId, List<QaRequestInfo> qaInfos) {
        this.userId = userId;
        this.qaInfos = qaInfos;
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
        return new QAParams();
    }

    @Override
    public Object handleResponse(String s) throws JSONException {
        return parseResponse(s);
    }

    @URLBuilder.Path(host = "https://chat.example/", url = "user/qa/upload")
    private class QAParams extends BaseParamEntityExt {

    }


    public QAResponse parseResponse(String s) throws JSONException {
        QAResponse response = new QAResponse();
        response.parse(s);
        return response;
    }

    /**
     * Each record becomes one object whose keys match its six getters, from question through
     * recordId_a. One record gives {"userId":…,"QAs":[{six keys}]}, and a null or empty list sends
     * an empty QAs array.
     */
    private byte[] toJsonBytes() {
        // 构建一个JSONObject对象，封装数据
        JSONObject top = new JSONObject();
        try {
            top.put("userId", userId);
            JSONArray jlist = new JSONArray();
            // 添加需要上传的数据
            if (qaInfos != null && qaInfos.size() > 0) {
                for (QaRequestInfo requestInfo : qaInfos) {
                    JSONObject js = new JSONObject();
                    // A getter that returns null leaves its key out of the entry, since org.json's
                    // put with a null value removes the key.
                    js.put("question", requestInfo.getQuestion());
                    js.put("answer", requestInfo.getAnswer());
                    js.put("question_original", requestInfo.getQuestion_original());
                    js.put("answer_original", requestInfo.getAnswer_original());
                    js.put("recordId_q", requestInfo.getRecordId_q());
                    js.put("recordId_a", requestInfo.getRecordId_a());
                    jlist.put(js);
                }
            }
            top.put("QAs", jlist);
        } catch (JSONException e) {
            // After a failed put, the body still holds the entries added before the exception.
            e.printStackTrace();
        }

        return top.toString().getBytes();
    }

}
