/*
 * Turns one raw server reply into a JSON message and a numeric status, which callers read
 * afterwards through the getters. parseHeader must run first. The status starts at 100 and stays
 * there for empty input or for a reply without an Errcode field. Any failure while parsing sets it
 * to 9999.
 */
package com.dorbevan.car.obd.http;

import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResponseObd {

    private JSONObject serviceMessage;
    private int serviceStatus = 100;

    public BaseResponseObd() {

    }

    public abstract void parse(String result) throws JSONException;

    protected void parseHeader(String result) throws JSONException {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String errcode = jsonObject.optString("Errcode");
                serviceMessage = jsonObject;
                if (!errcode.isEmpty()) {
                    // A non-numeric Errcode throws here and falls into the catch, which sets 9999,
                    // but serviceMessage has already been stored above.
                    serviceStatus = Integer.parseInt(errcode);
                    AILog.e("ObdNetWork", "errcode :====" + errcode);
                } else {
                    AILog.e("ObdNetWork", "errcode is not parse :====" + errcode);
                }
            } catch (Exception e) {
                serviceStatus = 9999;
            }
        }
    }

    public JSONObject getServiceMessage() {
        // Calling this before a successful parse, or after invalid JSON, also rewrites the status
        // to 9999, so the order of calls matters.
        if (null == serviceMessage) {
            serviceStatus = 9999;
        }
        return serviceMessage;
    }

    public int getServiceStatus() {
        AILog.d("ObdNetWork", toString());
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
