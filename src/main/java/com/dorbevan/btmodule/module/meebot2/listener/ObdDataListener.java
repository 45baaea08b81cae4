/*
 * Callback interface whose three methods deliver received data, one as a string and two as byte
 * arrays.
 */
package com.dorbevan.btmodule.module.meebot2.listener;

public interface ObdDataListener {
    void onStringData(String stringData);
    void onBytesData(byte[] rawInfo);
    void onRawBytes(byte[] bytes);
}
