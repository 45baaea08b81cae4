/*
 * Holds the status and message parsed from a logout response's JSON body, which subclasses fill by
 * calling parseHeader from their parse. Parsing matches the login response except that any
 * non-empty errMsg sets status to 1, whatever code it carries. Setters let callers override
 * message and status after parsing.
 */
package com.dorbevan.aibase.http.base;

import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResponseLogout {
    private String serviceMessage;
    /**
     * -1 until a non-empty body is parsed or setServiceStatus is called.
     */
    private int serviceStatus = -1;

    private JSONObject errorObject;
    private String errorMessage;
    public abstract void parse(String body) throws JSONException;

    protected void parseHeader(String body) throws JSONException {
        if (!TextUtils.isEmpty(body)) {
            JSONObject obj = new JSONObject(body);
            serviceMessage = obj.optString("message");
            String header = obj.optString("errMsg");

            if (!TextUtils.isEmpty(header)) {
                // errMsg holds JSON text, so it is parsed again; text that is not a JSON object
                // throws JSONException.
                errorObject = new JSONObject(header);
                errorMessage = errorObject.optString("message");
                // The nested code is ignored, so every error object maps to status 1.
                serviceStatus = 1;
            } else {
                // optInt yields 0 when code is absent or not numeric.
                serviceStatus = obj.optInt("code");
            }
        }
    }

    /**
     * A non-empty message set here is returned by getServiceMessage ahead of any error message.
     */
    public void setServiceMessage(String message) {
        this.serviceMessage = message;
    }

    public String getServiceMessage() {
        // The error message is used only while the top-level message is empty.
        return !TextUtils.isEmpty(errorMessage) && TextUtils.isEmpty(serviceMessage) ?
                errorMessage : serviceMessage;
    }

    public void setServiceStatus(int status) {
        serviceStatus = status;
    }


    public int getServiceStatus() {
        AILog.d("LoginNetWork",this.toString());
        // Logs the whole state every time the status is read.
        return serviceStatus;
    }

    @Override
    public String toString() {
        return "BaseResponseLogin{" +
                "serviceMessage='" + serviceMessage + '\'' +
                ", serviceStatus=" + serviceStatus +
                ", errorObject=" + errorObject +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
