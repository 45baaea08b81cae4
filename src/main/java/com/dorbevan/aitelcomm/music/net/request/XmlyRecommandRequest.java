/*
 * Fetches a page of recommendations for a device. The constructor stores the device id and paging
 * window, and createParamEntity copies them, with a fixed client type and an empty fields string,
 * into an entity for the recommendations path. The reply is parsed into an AlbumListResponse.
 */
package com.dorbevan.aitelcomm.music.net.request;

import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.GetRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.aitelcomm.music.net.response.AlbumListResponse;

import org.json.JSONException;

/**
 * 获取推荐
 */
public class XmlyRecommandRequest extends GetRequest {

    private String deviceId;
    private int limit;  //返回结果数量
    private int offset;  //查询结果起始位
    /**
     * Always empty, because the constructor sets it and nothing here changes it.
     */
    private String fields;  //可选字段


    /**
     * The argument order is offset, then limit. For example, offset 20 with limit 10 asks for ten
     * results starting at position 20.
     */
    public XmlyRecommandRequest(String deviceId, int offset, int limit) {
        this.deviceId = deviceId;
        this.fields = "";
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public Object parseResult(String response) throws JSONException {
        return parseResponse(response);
    }

    public AlbumListResponse parseResponse(String response) throws JSONException {
        AlbumListResponse response2 = new AlbumListResponse();
        response2.parseResponse(response);
        return response2;
    }

    @Override
    public ParamEntity createParamEntity() {
        // A new entity is filled from the stored fields on each call.
        RecommandReqParam collectionRequestParam = new RecommandReqParam();
        // The same constant client type that the one-key-listen request sends.
        collectionRequestParam.client_os_type = 3;
        collectionRequestParam.device_id = this.deviceId;
        collectionRequestParam.fields = this.fields;
        collectionRequestParam.limit = this.limit;
        collectionRequestParam.offset = this.offset;
        return collectionRequestParam;
    }


    @URLBuilder.Path(host = "http://www.musichub.example/ccs/audioAPI/xmly/", url = "recommendations")
    private class RecommandReqParam extends BaseParamEntity {

        public int client_os_type;
        public String device_id;
        public String fields;
        public int limit;
        public int offset;
    }
}
