/*
 * Car-update reply that runs the base header parse and then keeps the whole raw reply text as
 * carData.
 */
package com.dorbevan.car.obd.http;

import com.dorbevan.aibase.common.AILog;

import org.json.JSONException;

public class UpdateCarResponse extends BaseHoneyResponse {

    private static final String TAG = "UpdateCarResponse";
    private String carData;

    public UpdateCarResponse() {

    }

    public String getCarData() {
        return carData;
    }

    public void setCarData(String carData) {
        this.carData = carData;
    }

    @Override
    public void parse(String result) throws JSONException {
        super.parse(result);
        AILog.d(TAG, "==UpdateCarResponse==parse==" + result);
        // The text is stored even when the header parse failed and the status became 9999.
        setCarData(result);
    }
}
