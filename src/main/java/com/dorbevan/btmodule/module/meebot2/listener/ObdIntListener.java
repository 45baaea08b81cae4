/*
 * Callback interface with a single method that hands its implementer an integer status code.
 */
package com.dorbevan.btmodule.module.meebot2.listener;

/**
 *整形的回调接口
 */
public interface ObdIntListener {
    void onCode(int statusCode);
}
