/*
 * Requests tracks for a string of ids with device id, limit and offset. The reply is parsed into
 * an EmptyResponse. createParam copies the current fields into an annotated param object whose
 * Path names the tracks endpoint.
 */
package com.dorbevan.media.provider.model.xmly.provider.request.net;

import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.BaseRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;

import org.json.JSONException;

public class XmlyTracksRequest extends BaseRequest {
    private String ids;
    private String deviceId;
    private int limit;
    private int offset;


    @Override
    public Object parseResult(String str) throws JSONException {
        return parseTracks(str);
    }

    public EmptyResponse parseTracks(String s) throws JSONException {
        // Only the base parsing of EmptyResponse runs, so no track list is built from the reply
        // here.
        EmptyResponse emptyResponse = new EmptyResponse();
        emptyResponse.parseResponse(s);
        return emptyResponse;
    }

    @Override
    public ParamEntity createParam() {
        TracksReqParam tracksReqParam = new TracksReqParam();
        // ids goes out unchanged as one string; any joining of several ids must happen before it
        // is set.
        tracksReqParam.ids = ids;
        tracksReqParam.client_os_type = 3;
        tracksReqParam.device_id = deviceId;
        tracksReqParam.limit = limit;
        // fields is always sent empty and the OS type always 3, whatever else the request holds.
        tracksReqParam.fields = "";
        tracksReqParam.offset = offset;
        return tracksReqParam;
    }

    /**
     * Unlike the other param classes here this one is not private. The annotation still supplies
     * its path and host.
     */
    @URLBuilder.Path(url = "tracks", host = "http://audio.example/ccs/audioAPI/xmly/")
    class TracksReqParam extends BaseParamEntity {
        public int client_os_type;
        public String device_id;
        public String fields;
        public String ids;
        public int limit;
        public int offset;
    }
}
