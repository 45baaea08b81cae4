/*
 * Reads the global configuration through a synchronous bus RPC and extracts single settings from
 * its JSON. Each method makes its own "get" call on /local_keys/global_config, so the methods
 * share no state and each sees the current value. A JSON parse failure is caught and yields the
 * default, 0 or false.
 */
package com.quavador.dui.dds.utils;

import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.dui.BusClient;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalConfigUtil {
    /**
     * Returns module.type, defaulting to 0. An absent or empty reply leaves res as "", whose parse
     * throws JSONException, so the result is 0. Example: {"module":{"type":1,"aecenable":false}}
     * gives 0, while the same object with aecenable true or missing gives 1.
     */
    public static int getModuleType(BusClient busClient) {
        int moduleType = 0;
        try {
            BusClient.RPCResult rpcResult = busClient.call("/local_keys/global_config", "get");
            String res = "";
            if (rpcResult != null && rpcResult.retval != null && !TextUtils.isEmpty(new String(rpcResult.retval))) {
                res = new String(rpcResult.retval);
            }
            AILog.i("GlobalConfigUtil", res);
            JSONObject jsonObj = new JSONObject(res);
            if (jsonObj.has("module")) {
                moduleType = jsonObj.optJSONObject("module").optInt("type", 0);
                //当 type 为 1 且 aec 关闭的情况下，moduleType 返回 0
                if (moduleType == 1 && !jsonObj.optJSONObject("module").optBoolean("aecenable", true)) {
                    moduleType = 0;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return moduleType;
    }

    /**
     * 是否开启 oneShot
     */
    public static boolean isOneShotEnabled(BusClient busClient) {
        //是否开启 oneShot
        boolean isOneShotEnabled = false;
        try {
            BusClient.RPCResult rpcResult = busClient.call("/local_keys/global_config", "get");
            String res = "";
            if (rpcResult != null && rpcResult.retval != null && !TextUtils.isEmpty(new String(rpcResult.retval))) {
                res = new String(rpcResult.retval);
            }
            AILog.i("GlobalConfigUtil", res);

            JSONObject jsonObj = new JSONObject(res);
            // Both dm and dm.oneShot must be present. optBoolean("enable") returns false when the
            // key is missing or not boolean-like.
            if (jsonObj.has("dm") && jsonObj.optJSONObject("dm").optJSONObject("oneShot") != null)
                isOneShotEnabled = jsonObj.optJSONObject("dm").optJSONObject("oneShot").optBoolean("enable");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isOneShotEnabled;
    }
}
