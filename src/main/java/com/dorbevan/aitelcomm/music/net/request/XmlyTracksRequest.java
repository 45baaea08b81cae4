/*
 * Builds the paged track-list request and turns its JSON reply into a MusicInfoListResponse. The
 * constructor stores ids, device id, limit and offset. getParamEntity copies them into a
 * TracksReqParam, whose class annotation supplies the host and path. parse hands the reply text to
 * parseTracks.
 */
package com.dorbevan.aitelcomm.music.net.request;

import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.BaseRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.aitelcomm.music.net.response.MusicInfoListResponse;

import org.json.JSONException;

public class XmlyTracksRequest extends BaseRequest {

    private String ids;
    private String deviceId;
    private int limit;
    private int offset;

    /**
     * Leaves ids and deviceId null and limit and offset at zero, so a request built this way sends
     * those defaults.
     */
    public XmlyTracksRequest() {
    }

    public XmlyTracksRequest(String ids, String deviceId, int limit, int offset) {
        this.ids = ids;
        this.deviceId = deviceId;
        this.limit = limit;
        this.offset = offset;
    }

    @Override
    public Object parse(String text) throws JSONException {
        return parseTracks(text);
    }

    /**
     * A JSONException from parseResponse is not caught here and reaches the caller of parse.
     */
    public MusicInfoListResponse parseTracks(String json) throws JSONException {
        MusicInfoListResponse res = new MusicInfoListResponse();
        res.parseResponse(json);
        return res;
    }

    @Override
    public ParamEntity getParamEntity() {
        // client_os_type and fields are the same for every request; only the four constructor
        // values vary between requests.
        TracksReqParam reqParam = new TracksReqParam();
        reqParam.ids = ids;
        reqParam.client_os_type = 3;
        reqParam.device_id = deviceId;
        reqParam.limit = limit;
        reqParam.fields = "";
        reqParam.offset = offset;
        return reqParam;
    }



    @URLBuilder.Path(host = "http://www.music-service.example/ccs/audioAPI/xmly/", url = "tracks")
    class TracksReqParam extends BaseParamEntity {
        public String ids;
        public int client_os_type;
        public String device_id;
        public int limit;
        public String fields;
        public int offset;
    }
}
