/*
 * Login reply whose text is read as a cookie string rather than JSON. parse takes the value of the
 * first name=value pair and stores it here. It also stores that value, prefixed with
 * beegosessionID=, in the SDK singleton, where the request classes' getHeaders read it.
 */
package com.dorbevan.car.obd.http;

import com.honeywell.obd.net.HoneySDK;
import com.dorbevan.aibase.common.AILog;

import org.json.JSONException;

public class RegisterLoginResponse extends BaseHoneyResponse {

    private static final String TAG = "RegisterLoginResponse";
    private String sessionId;

    public RegisterLoginResponse() {

    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    // The response is a cookie string, not a JSON header, so it is not parsed here
    @Override
    protected void parseHeader(String result) throws JSONException {
        AILog.d(TAG, "==parseHeader==");
    }

    @Override
    public void parse(String result) throws JSONException {
        // This call reaches the no-op override above, so the status stays 100 and the message
        // stays null.
        super.parse(result);
        AILog.d(TAG, "====================");
        String[] str = result.split(";");
        // Example: "sid=abc; Path=/" gives "sid=abc" and then "abc". A first segment with no '='
        // throws ArrayIndexOutOfBoundsException, and a null reply throws at split.
        String session = str[0].split("=")[1];
        AILog.d(TAG, "=====session=====");
        setSessionId(session);
        HoneySDK.getInstance().initSesionId("beegosessionID=" + session);
    }
}
