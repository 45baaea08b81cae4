/*
 * Callback contract that delivers either a typed result or an integer error code.
 */
package com.dorbevan.obd.callback;

public interface ResultCallback<ResultType> {

    void onSuccess(ResultType result);

    void onFailure(int errCode);
}
