/*
 * Car-update reply that only runs the base header parsing, which exposes the status and the
 * message.
 */
package com.dorbevan.car.obd.http;

import org.json.JSONException;

public class ModifyCarResponse extends BaseHoneyResponse {

    public ModifyCarResponse() {

    }

    @Override
    public void parse(String result) throws JSONException {
        super.parse(result);
    }
}
