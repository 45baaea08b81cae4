/*
 * Builds the "one key listen" tracks request for one album id and device. The response is parsed
 * into an XmlyRankResponse tagged with that album id. createParam copies the request's fields into
 * an annotated param object, and that object's Path annotation names the endpoint.
 */
package com.dorbevan.media.provider.model.xmly.provider.request.net;

import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.BaseRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;

import org.json.JSONException;

public class XmlyOneKeyRequest extends BaseRequest {
    private int limit;
    private long albumId;
    private String deviceId;

    @Override
    public Object parseResult(String str) throws JSONException {
        return parseTracks(str);
    }

    public XmlyRankResponse parseTracks(String s) throws JSONException {
        // The long album id is turned into its decimal string by concatenation, so 42 becomes
        // "42".
        XmlyRankResponse response = new XmlyRankResponse(albumId + "");
        response.parseResponse(s);
        return response;
    }

    @Override
    public ParamEntity createParam() {
        OneKeyListenParam oneKeyListenParam = new OneKeyListenParam();
        // The OS type is always sent as the fixed value 3, whatever the caller holds.
        oneKeyListenParam.client_os_type = 3;
        oneKeyListenParam.device_id = deviceId;
        oneKeyListenParam.fields = "";
        oneKeyListenParam.id = albumId;
        oneKeyListenParam.limit = limit;
        // The offset is pinned to 0, so each call asks only for the first `limit` tracks and
        // cannot page further.
        oneKeyListenParam.offset = 0;
        return oneKeyListenParam;
    }

    /**
     * The Path annotation supplies the endpoint path and host. The public fields below carry the
     * values set in createParam.
     */
    @URLBuilder.Path(url = "one_key_listen/tracks",
            host = "http://audio.example/ccs/audioAPI/xmly/")
    private class OneKeyListenParam extends BaseParamEntity {
        public int client_os_type;
        public String device_id;
        public String fields;
        public long id;
        public int limit;
        public int offset;
    }
}
