/*
 * Device-list reply; parse keeps only the base header result, that is the status and the message.
 */
package com.dorbevan.car.obd.http;

import org.json.JSONException;

public class ObdListResponse extends BaseHoneyResponse {

    public ObdListResponse() {
    }

    @Override
    public void parse(String result) throws JSONException {
        super.parse(result);
    }
}
