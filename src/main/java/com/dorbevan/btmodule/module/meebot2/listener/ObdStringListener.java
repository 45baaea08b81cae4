/*
 * Callback interface with a single method that hands its implementer one string value.
 */
package com.dorbevan.btmodule.module.meebot2.listener;

public interface ObdStringListener {
    void onValue(String value);
}
