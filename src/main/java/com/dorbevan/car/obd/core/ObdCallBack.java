/*
 * Result channel for async calls: callback receives the value, error an int code.
 */
package com.dorbevan.car.obd.core;

public interface ObdCallBack<ResultType> {
    void callback(ResultType result);

    void error(int msg);
}
