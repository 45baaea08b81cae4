/*
 * Bind reply that performs only the base header parsing into a status and a JSON message.
 */
package com.dorbevan.car.obd.http;

import org.json.JSONException;

public class ObdBindResponse extends BaseHoneyResponse {

    public ObdBindResponse() {
        
    }

    @Override
    public void parse(String result) throws JSONException {
        super.parse(result);
    }
}
