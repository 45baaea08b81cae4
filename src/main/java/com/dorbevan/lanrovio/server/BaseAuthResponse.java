/*
 * Login-side response base whose parse reads only the common header of the reply text.
 */
package com.dorbevan.lanrovio.server;

import com.dorbevan.aibase.http.base.BaseResponseLogin;

import org.json.JSONException;

public class BaseAuthResponse extends BaseResponseLogin {
    @Override
    public void parse(String response) throws JSONException {

        parseHeader(response);

    }
}
