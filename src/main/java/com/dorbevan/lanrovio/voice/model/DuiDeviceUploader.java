/*
 * Wraps a device-info JSON object under a "device" key and pushes it to the DDS agent through
 * updateDeviceInfo. It then reads the agent's device info back, only so it can be logged. A single
 * shared instance is reached through getInstance, which a lazily loaded holder class creates.
 */
package com.dorbevan.lanrovio.voice.model;

import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.exceptions.DDSNotInitCompleteException;
import com.dorbevan.aibase.common.AILog;

import org.json.JSONException;
import org.json.JSONObject;

public class DuiDeviceUploader {

    private static final String TAG = "DuiDeviceUploader";

    public DuiDeviceUploader() {
    }

    public void upload(JSONObject jsonObject) {

        // Null input returns before anything is sent to DDS.
        if (jsonObject == null) {
            return;
        }

        JSONObject devObj = new JSONObject();
        try {
            devObj.put("device", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String sDevice = devObj.toString();
        AILog.d(TAG, "upload to dds ,device = " + sDevice);

        // If DDS has not finished initializing, the exception is only printed, so that upload is
        // dropped with no retry.
        try {
            DDS.getInstance().getAgent().updateDeviceInfo(sDevice);
            String info = DDS.getInstance().getAgent().getDeviceInfo();
            AILog.d(TAG, "get dds ,device = " + info);
        } catch (DDSNotInitCompleteException e) {
            e.printStackTrace();
        }
    }

    public static DuiDeviceUploader getInstance() {
        return SingletonHolder.sInstance;
    }

    private static class SingletonHolder {
        private static final DuiDeviceUploader sInstance = new DuiDeviceUploader();
    }
}
