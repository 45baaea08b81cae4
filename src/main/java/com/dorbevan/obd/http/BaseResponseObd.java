/*
 * Keeps a parsed JSON response object and a status code taken from its Errcode field. The status
 * starts at 100 and changes only after a parse attempt or a read of a missing message. A subclass
 * passes raw JSON to the protected parser, and callers then read the object and the status through
 * the public getters.
 */
package com.dorbevan.obd.http;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;

import org.json.JSONObject;

public abstract class BaseResponseObd {

    private int serviceStatus = 100;//默认错误码

    private JSONObject serviceMessage;

    protected void setObdMacAddr(String json) {
        // Null or empty input leaves both the status and the stored object unchanged.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            String errcode = jsonObject.optString("Errcode");
            // The object is stored before the code is checked, so an absent Errcode still keeps
            // the JSON and leaves status at 100.
            serviceMessage = jsonObject;
            if (!errcode.isEmpty()) {
                // A non-numeric Errcode such as "abc" throws here and lands in the catch, giving
                // status 9999 while the JSON stays stored.
                serviceStatus = Integer.parseInt(errcode);
                Logger.i("ObdNetWork", "errcode :====" + errcode);
            } else {
                Logger.i("ObdNetWork", "errcode is not parse :====" + errcode);
            }
        } catch (Exception e) {
            // Both invalid JSON and a non-numeric code end here.
            serviceStatus = 9999;
            return;
        }
    }

    public JSONObject getObdName() {
        if (serviceMessage == null) {
            // Reading before any successful parse also marks the status as 9999.
            serviceStatus = 9999;
        }
        return serviceMessage;
    }

    public int getObdMacAddr() {
        Logger.d("ObdNetWork", toString() );
        return serviceStatus;
    }

    @Override
    public String toString() {
        return "BaseResponseObd{" +
                "serviceMessage=" + serviceMessage +
                ", serviceStatus=" + serviceStatus +
                '}';
    }
}
