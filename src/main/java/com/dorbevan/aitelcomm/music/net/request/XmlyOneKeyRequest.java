/*
 * Fetches tracks for one one-key-listen channel. The id, device id and limit come from the
 * constructor, createParamEntity adds fixed values, and the reply is parsed into an
 * XmlyRankResponse built from the same id.
 */
package com.dorbevan.aitelcomm.music.net.request;

import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.GetRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.aitelcomm.music.net.response.XmlyRankResponse;

import org.json.JSONException;

public class XmlyOneKeyRequest extends GetRequest {

    private long id;
    private String deviceId;
    private int limit;

    public XmlyOneKeyRequest(long id, String deviceId, int limit) {
        this.id = id;
        this.deviceId = deviceId;
        this.limit = limit;
    }

    @Override
    public Object parseResult(String response) throws JSONException {
        return parseResponse(response);
    }

    public XmlyRankResponse parseResponse(String response) throws JSONException {
        // The id is passed as its decimal string, so 1024 becomes "1024".
        XmlyRankResponse responseXlys = new XmlyRankResponse(id+"");
        responseXlys.parseResponse(response);
        return responseXlys;
    }

    @Override
    public ParamEntity createParamEntity() {
        OneKeyListenParam oneKeyListenParam = new OneKeyListenParam();
        // client_os_type, fields and offset are constants. With offset 0, every request starts
        // from the first result, and limit alone sets how many are asked for.
        oneKeyListenParam.client_os_type = 3;
        oneKeyListenParam.device_id = this.deviceId;
        oneKeyListenParam.fields = "";
        oneKeyListenParam.id = id;
        oneKeyListenParam.limit = limit;
        oneKeyListenParam.offset = 0;
        return oneKeyListenParam;
    }

    @URLBuilder.Path(host = "http://www.musichub.example/ccs/audioAPI/xmly/", url = "one_key_listen/tracks")
    private class OneKeyListenParam extends BaseParamEntity {

        public int client_os_type;
        public String device_id;
        public String fields;
        public long id;
        public int limit;
        public int offset;
    }
}
