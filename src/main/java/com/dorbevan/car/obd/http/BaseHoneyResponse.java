/*
 * Response base whose parse reads only the shared JSON header through parseHeader, leaving
 * subclasses to add their own payload handling.
 */
package com.dorbevan.car.obd.http;

import org.json.JSONException;

public class BaseHoneyResponse extends BaseResponseObd {

    @Override
    public void parse(String result) throws JSONException {
        parseHeader(result);
    }
}
