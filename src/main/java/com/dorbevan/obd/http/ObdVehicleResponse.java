/*
 * Response type that reuses its parent's JSON parsing unchanged.
 */
package com.dorbevan.obd.http;

public class ObdVehicleResponse extends ObdResponse{

    @Override
    public void setObdName(String json) {
        super.setObdName(json);
    }
}
