/*
 * Keeps the raw reply text: setObdName forwards it to the parent, logs it, then stores it in
 * content, which isEmpty returns as a string.
 */
package com.dorbevan.obd.http;

import com.dorbevan.aibase.common.Logger;

/**
 * 网络请求--车辆信息响应
 */

public class QueryCarResponse extends ObdResponse {
    private String content;

    public String isEmpty() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void setObdName(String obdName) {
        super.setObdName(obdName);
        Logger.d("QueryCarResponse", "==QueryCarResponse==parse==" + obdName);
        setContent(obdName);
    }
}
