/*
 * Response type that parses through its parent, then writes a debug log line after parsing.
 */
package com.dorbevan.obd.http;

import com.dorbevan.aibase.common.Logger;

public class ObdHistoryResponse extends ObdResponse {

    @Override
    public void setObdName(String json) {
        super.setObdName(json);
        Logger.d("DataHistoryResponse", "==ObdHistoryResponse==parse==");
    }
}
