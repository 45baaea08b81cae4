/*
 * Logout-side counterpart of BaseAuthResponse: parse reads only the common header of the reply.
 */
package com.dorbevan.lanrovio.server;

import com.dorbevan.aibase.http.base.BaseResponseLogout;

import org.json.JSONException;

public class BaseAuthResponseLogout extends BaseResponseLogout {
    @Override
    public void parse(String response) throws JSONException {

        parseHeader(response);

    }
}
