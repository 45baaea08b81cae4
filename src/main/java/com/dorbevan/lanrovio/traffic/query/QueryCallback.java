/*
 * Receives the outcome of an asynchronous traffic query: the parsed result or an error code.
 */
package com.dorbevan.lanrovio.traffic.query;

public interface QueryCallback {
    void onSuccess(int status, String message, Object bean);

    void onFailure(int errorCode);
}
