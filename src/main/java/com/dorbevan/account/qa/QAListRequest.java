/*
 * Requests one page of a user's QA list. getParamEntity copies the user id and paging values into
 * a parameter object, and that object's class annotation gives the list endpoint. handleResponse
 * parses the reply into a QAListResponse. No JSON body is built here; the values travel only as
 * fields of the parameter object.
 */
package com.dorbevan.account.qa;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.common.entity.BaseParamEntityExt;

import org.json.JSONException;

/**
 * 获取qa接口
 */

public class QAListRequest extends com.dorbevan.aibase.http.base.ParamsRequest {

    public String userId;
    /**
     * -1 is only the field default, because the constructor overwrites both paging fields.
     */
    public int pageIndex = -1;// 当前页数
    public int pageCount = -1;// 每页要获取的数量

    public QAListRequest(String userId, int pageIndex, int pageCount) {
        this.userId = userId;
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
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
    public Object handleResponse(String s) throws JSONException {
        return parseResponse(s);
    }

    @Override
    public ParamEntity getParamEntity() {
        // The outer values go into the lowercase fields pageindex and pagecount of the parameter
        // object. The debug log below shows exactly what was copied.
        QAListParams param = new QAListParams();
        param.userId = userId;
        param.pageindex = pageIndex;
        param.pagecount = pageCount;

        Logger.d("QAListRequest", "userId:" + userId + "--pageindex" + pageIndex + "--pagecount:" + pageCount);
        return param;
    }

    @URLBuilder.Path(host = "https://chat.example/", url = "user/qa/list")
    private class QAListParams extends BaseParamEntityExt {
        public String userId;
        public int pageindex;
        public int pagecount;
    }

    public QAListResponse parseResponse(String s) throws JSONException {
        QAListResponse response = new QAListResponse();
        response.parse(s);
        return response;
    }
}
