/*
 * History reply that keeps the base header parsing and logs a marker once it finishes. The JSON
 * body is reached through getServiceMessage.
 */
package com.dorbevan.car.obd.http;

import com.dorbevan.aibase.common.AILog;

import org.json.JSONException;

public class DataHistoryResponse extends BaseHoneyResponse {

    private static final String TAG = "DataHistoryResponse";

    public DataHistoryResponse() {
    }

    @Override
    public void parse(String result) throws JSONException {
        super.parse(result);
        AILog.d(TAG, "==ObdHistoryResponse==parse==");
    }
}
