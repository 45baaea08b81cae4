/*
 * Builds a JSON object from the current running status, with an active value in one variant, and
 * hands it to ClientInfoModel under the "status" key.
 */
package com.dorbevan.lanrovio.qa;

import android.util.Log;

import com.dorbevan.common.StorageConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class BackrunningTask {

    private static final String TAG = BackrunningTask.class.getSimpleName() ;

    public static void  updateBackrunningTask(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("backrunning", StorageConfig.RunningStatus.getRunningStatus());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // uploadStatusInfo merges cached status fields into this object in place, so an "active"
        // value cached by an earlier call is added back and the log below prints the merged
        // result.
        ClientInfoModel.getInstance().uploadStatusInfo(jsonObject);

        Log.d(TAG, "updateBackrunnigTask: uploadTaskStatus->:" + jsonObject.toString());
    }

    public static void updateActiveBackrunningTask(String value){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("backrunning", StorageConfig.RunningStatus.getRunningStatus());
            jsonObject.put("active",value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ClientInfoModel.getInstance().uploadStatusInfo(jsonObject);

        Log.d(TAG, "updateBackrunnigTask active : uploadTaskStatus->:" + jsonObject.toString());

    }
}
