/*
 * Keeps one cumulative status map that updateKeyValue and uploadJson merge entries into. Each
 * commit sends the whole map, wrapped under a "status" key, to the DDS agent via updateDeviceInfo.
 * The map is never cleared, so every upload carries all keys set so far, and a later value for a
 * key overwrites the earlier one. publishStickyTopic is static and does not touch the map; it
 * sends a sticky-message request through the local router instead. Callers reach the shared
 * instance through getInstance.
 */
package com.dorbevan.lanrovio.voice.model;

import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.exceptions.DDSNotInitCompleteException;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.lanrovio.voice.service.DDSServiceApplication;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.MaActionResult;
import com.dorbevan.macore.router.RouterRequestUtil;

import io.reactivex.functions.Consumer;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DuiStatusUploader {
    private static final String TAG = "DuiStatusUploader";
    /**
     * Accumulated status entries, shared by every update and upload call on the singleton.
     */
    private JSONObject mJSONObject = new JSONObject();
    /**
     * Serialized form of the most recent payload passed to upload.
     */
    private String mLastUpdate = "";

    public DuiStatusUploader() {
    }

    /**
     * With commit false the value is only staged and goes out with the next committed call. For
     * example, updateKeyValue("a","1",false) followed by uploadKeyValue("b","2") sends
     * {"status":{"a":"1","b":"2"}}.
     */
    public void updateKeyValue(String key, String value, boolean commmit) {

        AILog.d(TAG, String.format("updateKeyValue: key=%s,value=%s", key, value));

        try {
            mJSONObject.put(key, value);
            if (commmit) {
                upload(mJSONObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void uploadKeyValue(String key, String value) {
        updateKeyValue(key, value, true);
    }

    /**
     * Merges every top-level key of the parsed string, keeping the original value types, then
     * uploads once. Malformed JSON throws before any merge and nothing is sent. An input of "{}"
     * still re-sends the current map.
     */
    public void uploadJson(String json) {
        AILog.d(TAG, "uploadJson: all **** " + json);

        try {
            JSONObject allstatus = new JSONObject(json);
            Iterator keys = allstatus.keys();
            String key;
            while (keys.hasNext()) {
                key = (String) keys.next();
                mJSONObject.put(key, allstatus.get(key));
                AILog.d(TAG, String.format("uploadJson,item: key=%s,value=%s", key, allstatus.get(key)));
            }
            upload(mJSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the given map under "status" and hands the string to DDS. Failures are only printed.
     */
    private void upload(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        JSONObject devObj = new JSONObject();
        try {
            devObj.put("status", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String sDevice = devObj.toString();
        // Recorded before the DDS call, so it holds the attempted payload even when DDS is not
        // ready.
        mLastUpdate = sDevice;
        AILog.d(TAG, "upload to dds ,info = " + sDevice);

        try {
            DDS.getInstance().getAgent().updateDeviceInfo(sDevice);
        } catch (DDSNotInitCompleteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发布一个粘性的消息，
     *
     * @param topic   标签
     */
    public static void publishStickyTopic(String topic, String value, String value_reqid) {
        // Routed to the "voice" provider in the com.dorbevan.lite:voice process as an "rpc" action
        // with type publish_sticky. Both result and error are discarded, so callers get no
        // delivery feedback.
        try {
            LocalRouter.getInstance(DDSServiceApplication.getMaApplication()).
                    rxRoute(DDSServiceApplication.getMaApplication(), RouterRequestUtil.
                            obtain(DDSServiceApplication.getMaApplication()).domain("com.dorbevan.lite:voice").
                            provider("voice").data("type", "publish_sticky").data("topic", topic).
                            data("value", value).data("value_reqid", value_reqid).action("rpc")).subscribe(new Consumer<MaActionResult>() {
                @Override
                public void accept(MaActionResult maActionResult) throws Exception {
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                }
            });
        } catch (Exception E) {
            E.printStackTrace();
        }
    }


    /**
     * Returns the single instance, created the first time SingletonHolder is loaded.
     */
    public static DuiStatusUploader getInstance() {
        return SingletonHolder.sInstance;
    }

    private static class SingletonHolder {
        private static final DuiStatusUploader sInstance = new DuiStatusUploader();
    }
}
