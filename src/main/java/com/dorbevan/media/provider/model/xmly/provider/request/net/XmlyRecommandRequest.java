/*
 * Requests album recommendations with device id, fields, limit and offset, and parses the reply
 * into an AlbumListResponse. createParam reads the current field values each time it is called.
 * parseResult hands the raw text to parseRecommend.
 */
package com.dorbevan.media.provider.model.xmly.provider.request.net;

import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.BaseRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;

import org.json.JSONException;

public class XmlyRecommandRequest extends BaseRequest {

    private String deviceId;
    private String fields;
    private int limit;
    private int offset;

    @Override
    public Object parseResult(String str) throws JSONException {
        return parseRecommend(str);
    }

    public AlbumListResponse parseRecommend(String s) throws JSONException {
        // A fresh response per parse keeps each result's album list separate from earlier calls.
        AlbumListResponse response = new AlbumListResponse();
        response.parseResponse(s);
        return response;
    }

    @Override
    public ParamEntity createParam() {
        // offset and limit pass straight through for paging. For example, offset 20 with limit 10
        // asks for the third page of ten, while the OS type is fixed at 3.
        RecommandReqParam recommandReqParam = new RecommandReqParam();
        recommandReqParam.client_os_type = 3;
        recommandReqParam.device_id = deviceId;
        recommandReqParam.fields = fields;
        recommandReqParam.limit = limit;
        recommandReqParam.offset = offset;
        return recommandReqParam;
    }

    @URLBuilder.Path(url = "recommendations", host = "http://audio.example/ccs/audioAPI/xmly/")
    private class RecommandReqParam extends BaseParamEntity {
        public int client_os_type;
        public String device_id;
        public String fields;
        public int limit;
        public int offset;
    }

}
