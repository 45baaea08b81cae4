/*
 * Fixes method code 0 and the ObdGetRequest log tag for subclasses that don't override getLogTag.
 */
package com.dorbevan.obd.http;

import com.dorbevan.aibase.http.http.BaseJsonRequest;

/**
 * 车机请求Request
 */

public abstract class ObdGetRequest<T> extends BaseJsonRequest<T> {
    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getLogTag() {
        return "ObdGetRequest";
    }
}
